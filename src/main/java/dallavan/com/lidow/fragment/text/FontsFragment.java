/*
 * Builds the font list for the text panel's font tab. The order is a Default row with no path,
 * then the readable .ttf and .otf files of the system font folder, then the matching fonts in the
 * asset folder. Clicks are routed to the fragment in the main container.
 */
package dallavan.com.lidow.fragment.text;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dallavan.com.lidow.adapter2.FontAdapter;
import dallavan.com.lidow.model.FontItem;

import com.picture.photoeditor.lidow.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tab 2 of the text panel: the default typeface, the fonts of the device (/system/fonts) and the
 * fonts bundled under assets/text; the chosen one goes to LibraryFragment.
 */
public class FontsFragment extends TextOptionFragment {
    private static final String SYSTEM_FONTS = "/system/fonts";
    private static final String ASSET_FONTS = "text";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fonts, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        List<FontItem> fonts = new ArrayList<>();
        // The null path marks the default typeface and keeps it as the first row.
        fonts.add(new FontItem("Default", null));

        // listFiles gives null when the folder cannot be read; system fonts are then skipped and
        // the list goes on with assets.
        File[] files = new File(SYSTEM_FONTS).listFiles();
        if (files != null) {
            // Sorting File objects orders them by path, so system fonts appear alphabetically.
            Arrays.sort(files);
            for (File file : files) {
                if (isFont(file.getName())) {
                    fonts.add(new FontItem(fontName(file.getName()), file.getAbsolutePath()));
                }
            }
        }

        // Counts only the asset fonts, which are appended last, so the adapter can tell them from
        // the system fonts before them.
        int assetFontCount = 0;
        try {
            // If listing the assets throws, the loop stops there; fonts added before that point
            // stay in the list.
            for (String name : getActivity().getAssets().list(ASSET_FONTS)) {
                if (isFont(name)) {
                    fonts.add(new FontItem(fontName(name), ASSET_FONTS + "/" + name));
                    assetFontCount++;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The fragment in container_main must implement OnFontSelectedListener, or this cast
        // throws.
        FontAdapter adapter = new FontAdapter(getActivity(), fonts, assetFontCount)
                .setListener((FontAdapter.OnFontSelectedListener) getActivity().getSupportFragmentManager().findFragmentById(R.id.container_main));
        RecyclerView fontList = (RecyclerView) view.findViewById(R.id.font_list);
        fontList.setLayoutManager(new LinearLayoutManager(getActivity()));
        fontList.setAdapter(adapter);
    }

    /**
     * Lower-casing first makes the check case-insensitive, so "Roboto.TTF" counts.
     */
    private boolean isFont(String fileName) {
        String name = fileName.toLowerCase();
        return name.endsWith(".ttf") || name.endsWith(".otf");
    }

    private String fontName(String fileName) {
        // isFont has already ensured a dot, so lastIndexOf never returns -1 here; "Roboto.ttf"
        // becomes "Roboto".
        return fileName.substring(0, fileName.lastIndexOf('.'));
    }
}
