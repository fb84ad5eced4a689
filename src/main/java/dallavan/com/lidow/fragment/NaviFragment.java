/*
 * Shows the navigation panel that HomeFragment adds over its screen. Its buttons cover sharing,
 * social pages, feedback, more apps and settings, and most of them delegate to DisplayOptions. The
 * exit button pops the back stack entry HomeFragment created, which removes the panel.
 */
package dallavan.com.lidow.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import dallavan.com.lidow.utils.DisplayOptions;
import dallavan.com.lidow.util.Logger;

import com.aes.aesadsnetwork.CrossAppsDialog;
import com.picture.photoeditor.lidow.R;

public class NaviFragment extends BaseFragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialogfragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupButtons();
    }

    private void setupButtons() {
        // Every button routes to the single onClick below, which dispatches on the view id.
        getView().findViewById(R.id.btn_share).setOnClickListener(this);
        getView().findViewById(R.id.btn_face).setOnClickListener(this);
        getView().findViewById(R.id.btn_tw).setOnClickListener(this);
        getView().findViewById(R.id.btn_ins).setOnClickListener(this);
        getView().findViewById(R.id.btn_feed).setOnClickListener(this);
        getView().findViewById(R.id.btn_more).setOnClickListener(this);
        getView().findViewById(R.id.btn_settings).setOnClickListener(this);
        getView().findViewById(R.id.btn_navi_exit).setOnClickListener(this);
        
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_navi_exit:
                // Pops the newest entry of this fragment's manager. That is the NaviFragment entry
                // when nothing else has been pushed since.
                getFragmentManager().popBackStack();
                break;
            case R.id.btn_share:
                DisplayOptions.shareApp(getActivity(), getResources().getString(R.string.app_name));
                break;
            case R.id.btn_face:
                DisplayOptions.openFacebook(getActivity());
                break;
            case R.id.btn_tw:
                DisplayOptions.openTwitter(getActivity());
                break;
            case R.id.btn_feed:
                // The app name and the feedback address both come from string resources.
                DisplayOptions.sendFeedback(getActivity(), getResources().getString(R.string.app_name), 
                                            getResources().getString(R.string.dallavan_email));
            break;
            case R.id.btn_more:
                showCrossAppsDialog();
                break;
            case R.id.btn_settings:
                Logger.log("btn_settings","btn_settings");
                // Uses the activity's framework fragment manager instead of the support manager
                // used elsewhere on this screen. The settings entry therefore goes on that
                // manager's own back stack, inside frame_navi.
                getActivity().getFragmentManager().beginTransaction()
                        .replace(R.id.frame_navi, SettingsFragment.newInstance())
                        .addToBackStack("SettingsFragment")
                        .commit();
                break;
        }
    }

    private void showCrossAppsDialog() {
        // Shown through the support fragment manager under a fixed tag.
        CrossAppsDialog dialog = new CrossAppsDialog();
        dialog.show(getActivity().getSupportFragmentManager(), "CrossAppsDialog");
    }
}
