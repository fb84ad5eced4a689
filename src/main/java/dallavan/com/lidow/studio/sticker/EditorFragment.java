/*
 * Shows a horizontal strip built by EditorAdapter inside fragment_editer and passes the adapter
 * the EditorAdapter.EditorListener given to newInstance. The listener lives in a plain field, not
 * in the arguments bundle, so only the instance built by newInstance has it. hideBottomBar lets
 * the host hide the bottom bar once the view exists.
 */
package dallavan.com.lidow.studio.sticker;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import dallavan.com.lidow.adapter.editor.EditorAdapter;

import com.picture.photoeditor.lidow.R;

public class EditorFragment extends Fragment {
    private RecyclerView recyclerView;
    private RelativeLayout bottomBar;
    private EditorAdapter.EditorListener stickerListener;

    /**
     * The bundle becomes the arguments, though nothing in this class reads them.
     */
    public static EditorFragment newInstance(Bundle bundle, EditorAdapter.EditorListener stickerListener) {
        EditorFragment fragment = new EditorFragment();
        fragment.stickerListener = stickerListener;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editer, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews relies on getView(), which is set only after onCreateView returns, so binding
        // has to happen here.
        bindViews();
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        EditorAdapter adapter = new EditorAdapter(getActivity()).setListener(stickerListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Works only after onViewCreated; before that bottomBar is still null.
     */
    public void hideBottomBar(){
        bottomBar.setVisibility(View.GONE);
    }

    private void bindViews() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.editer_rview);
        bottomBar = (RelativeLayout) getView().findViewById(R.id.bottombar_edit_sticker);
    }
}
