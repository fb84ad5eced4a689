package dallavan.com.lidow;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.WindowManager;
import android.widget.ImageView;

import app.rate.OnRateListener;
import app.rate.RateManager;
import dallavan.com.lidow.activity.BaseActivity;
import dallavan.com.lidow.fragment.HomeFragment;
import dallavan.com.lidow.fragment.NaviFragment;
import dallavan.com.lidow.util.AppUtils;
import dallavan.com.lidow.util.Logger;

import com.picture.photoeditor.lidow.R;

import java.io.File;

public class MainActivity extends BaseActivity {
    public static String photoPath;
    private ImageView previewImage;
    FragmentManager fragmentManager = getSupportFragmentManager();
    static {
        MainActivity.photoPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + AppUtils.appFolderName;

        new File(MainActivity.photoPath).mkdirs();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_navi, new HomeFragment()).commit();
    }

    @Override
    public void onBackPressed() {

        Fragment  fragment = getSupportFragmentManager().findFragmentById(R.id.frame_navi);
        if (fragment != null) {

            if (fragment instanceof NaviFragment) {
                getSupportFragmentManager().popBackStack();
            } else {
                if (fragment instanceof HomeFragment) {
                    {
                        rateThenExit();
                        if (RateManager.showRateDialog(this)) {
                            Logger.log("onBackPressed 2");
                        }else {
                            Logger.log("onBackPressed 3");
                            super.onBackPressed();
                        }

                    }
                }
            }
        }
        }

    private void rateThenExit() {
        Logger.log("onBackPressed 1");
        RateManager.getInstance(this)
                // Set how many days should pass after the first launch of the app for triggering rate dialog.
                .setFirstLaunchDays(0)

                        // Set the minimum launch count to trigger the rate dialog.
                .setMinLaunchCount(1)

                        // Set how many days should pass after the stored install time.
                .setMinInstallDays(99)

                        // Whether to show the Cancel button to the dialog.
                .setShowNeutral(true)

                        // Ignore the validation rules.
                .setForceShow(false)

                        // Set the given click listener to receive the OK/Cancel events.
                .setListener(new OnRateListener() {
                    @Override
                    public void onRateResult(int buttonPressed) {
                        MainActivity.super.onBackPressed();
                    }
                })

                        // Increase the launch counter
                .countLaunch();
    }
}
