package dallavan.com.lidow.fragment.text;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import dallavan.com.lidow.adapter2.TabAdapter;

import com.picture.photoeditor.lidow.R;

import io.karim.MaterialTabs;

/**
 * The text panel under the photo: keyboard, fonts and settings tabs for the selected text item.
 * Its arguments (EXPAND_KEY, TEXT_SIZE, PADDING_TEXT) go on to the settings tab.
 */
public class StickerOptionsFragment extends Fragment {
    private ViewPager viewPager;
    private MaterialTabs tabs;

    public static StickerOptionsFragment newInstance() {
        StickerOptionsFragment fragment = new StickerOptionsFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticker_options, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewPager = (ViewPager) view.findViewById(R.id.pager_text);
        tabs = (MaterialTabs) view.findViewById(R.id.tabs_text);

        // the panel covers at least the tool bar height LibraryFragment kept
        int toolBarHeight = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("txt_height", "0"));
        if (toolBarHeight > viewPager.getLayoutParams().height) {
            viewPager.getLayoutParams().height = toolBarHeight;
        }

        viewPager.setAdapter(new TabAdapter(getChildFragmentManager(), getArguments()));
        tabs.setViewPager(viewPager);
    }

    // Hides the soft keyboard of the keyboard tab before the panel goes
    public void release() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
    }

    public void closeOptions() {
        release();
    }

    public int getTabIndex() {
        return viewPager.getCurrentItem();
    }

    public void setTabIndex(int index) {
        viewPager.setCurrentItem(index);
    }
}
