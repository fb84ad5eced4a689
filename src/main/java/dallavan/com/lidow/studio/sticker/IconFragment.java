/*
 * Shows one sticker category in a grid. The category number is read from the "icon_sticker"
 * argument, mapped to one of twelve AppUtils lists, and handed to an IconAdapter together with the
 * click listener from newInstance. The exit button pops the back stack.
 */
package dallavan.com.lidow.studio.sticker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import dallavan.com.lidow.adapter.editor.IconAdapter;
import dallavan.com.lidow.fragment.BaseFragment;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.Logger;

import com.picture.photoeditor.lidow.R;

import java.util.ArrayList;

public class IconFragment extends BaseFragment implements View.OnClickListener {
    private GridView gridView;
    /**
     * Stays 0 when no arguments were supplied.
     */
    private int iconType = 0;
    private IconAdapter.OnIconClickListener listener = null;

    public static IconFragment newInstance(Bundle bundle, IconAdapter.OnIconClickListener listener) {
        IconFragment fragment = new IconFragment();
        fragment.listener = listener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icon, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews();
        // Without arguments no adapter is set and the grid stays empty.
        if (getArguments() != null) {
            iconType = getArguments().getInt("icon_sticker");
            loadCategory(iconType);
        }
    }

    private void loadIcons(ArrayList<String> stickerList) {
        Logger.log("initRecyclerView " + AppUtils.stickerList1.size());
        // setListener returns the adapter, so the listener is attached before the grid receives
        // it.
        IconAdapter adapter = new IconAdapter(getActivity(), stickerList).setListener(listener);
        gridView.setAdapter(adapter);
    }

    // Categories are numbered 1 to 12
    private void loadCategory(int category) {
        // For example, category 3 loads stickerList3; any value without a case, including the
        // default 0, leaves the grid without an adapter.
        switch (category) {
            case 1:
                loadIcons(AppUtils.stickerList1);
                break;
            case 2:
                loadIcons(AppUtils.stickerList2);
                break;
            case 3:
                loadIcons(AppUtils.stickerList3);
                break;
            case 4:
                loadIcons(AppUtils.stickerList4);
                break;
            case 5:
                loadIcons(AppUtils.stickerList5);
                break;
            case 6:
                loadIcons(AppUtils.stickerList6);
                break;
            case 7:
                loadIcons(AppUtils.stickerList7);
                break;
            case 8:
                loadIcons(AppUtils.stickerList8);
                break;
            case 9:
                loadIcons(AppUtils.stickerList9);
                break;
            case 10:
                loadIcons(AppUtils.stickerList10);
                break;
            case 11:
                loadIcons(AppUtils.stickerList11);
                break;
            case 12:
                loadIcons(AppUtils.stickerList12);
                break;
        }
    }


    private void bindViews() {
        gridView = (GridView) getView().findViewById(R.id.sticker_gridview);
        getView().findViewById(R.id.btn_icon_exit).setOnClickListener(this);
    }

    /**
     * Only the exit button registers this listener, so every click pops the top back stack entry.
     */
    @Override
    public void onClick(View v) {
        getFragmentManager().popBackStack();
    }
}
