/*
 * FragmentPagerAdapter backing a three-tab text pager whose tabs are icons drawn through
 * MaterialTabs. getItem creates the keyboard, font and default-text fragments for positions 0 to
 * 2, and tabIcons fixes both the page count and each tab's icon.
 */
package dallavan.com.lidow.adapter2;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dallavan.com.lidow.fragment.text.DefaultTextFragment;
import dallavan.com.lidow.fragment.text.FontsFragment;
import dallavan.com.lidow.fragment.text.KeyboardFragment;
import dallavan.com.lidow.fragment.text.TextOptionFragment;
import dallavan.com.lidow.util.Logger;

import com.picture.photoeditor.lidow.R;

import io.karim.MaterialTabs;

public class TabAdapter extends FragmentPagerAdapter implements MaterialTabs.CustomTabProvider {
    /**
     * Order must match the getItem positions: keyboard, fonts, then the settings icon for the
     * default-text page.
     */
    private final int[] tabIcons = {R.drawable.ic_keyboard_white_24px,
            R.drawable.ic_font_download_white_24px,
            R.drawable.ic_settings_black_24dp};

    /**
     * Holds the most recently created page.
     */
    private TextOptionFragment currentFragment = null;

    private TextOptionFragment.TextOptionListener currentListener = null;

    private Bundle arguments;

    public TabAdapter(FragmentManager fragmentManager, Bundle arguments) {
        super(fragmentManager);
        this.arguments = arguments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls getItem only when a page's fragment is not already in the
        // fragment manager, so each case creates a new instance.
        switch (position) {
            case 0:
                Logger.log("TextAdapter keyboard");
                currentFragment = new KeyboardFragment();
                break;
            case 1:
                Logger.log("TextAdapter fonts");
                currentFragment = new FontsFragment();
                break;
            case 2:
                Logger.log("TextAdapter default");
                currentFragment = new DefaultTextFragment();
                // Only the default-text page receives the Bundle passed to the constructor.
                currentFragment.setArguments(arguments);
                break;
        }
        Logger.log("getCustomTabView " + currentFragment);
        return currentFragment;
    }

    @Override
    public int getCount() {
        return tabIcons.length;
    }

    @Override
    public View getCustomTabView(ViewGroup container, int position) {
        // Each tab is an image_tab view whose image shows the icon at the same position.
        View view = View.inflate(container.getContext(), R.layout.image_tab, null);
        ImageView img = (ImageView) view.findViewById(R.id.image);
        img.setImageResource(tabIcons[position]);
        return view;
    }
}
