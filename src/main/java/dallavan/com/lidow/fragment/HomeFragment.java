/*
 * Runs the start screen: buttons open the navigation panel, rating, the image picker, the camera
 * and the studio, and a promo slot rotates through other apps. When the view is created, a
 * background task reads one JSON object per line from a remote list. It drops this app and any app
 * already installed, sorts the rest by priority and publishes the result in the volatile apps
 * field. The main-thread handler runs this fragment as a Runnable. While the network is up and the
 * list is filled, it shows a random entry every seven seconds and records that entry's index for
 * the promo button. A camera shot is written to a file whose Uri stays in a field until the result
 * returns and is then forwarded to FunctionActivity.
 */
package dallavan.com.lidow.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import dallavan.com.lidow.activity.FunctionActivity;
import dallavan.com.lidow.model.AppInfo;
import dallavan.com.lidow.utils.DisplayOptions;
import dallavan.com.lidow.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.picture.photoeditor.lidow.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, Runnable {
    /**
     * Request code matched in onActivityResult to recognise the camera result.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1888;
    /**
     * The background loader writes this field and the main thread reads it, so volatile makes the
     * newly assigned list visible there. The list is not modified after it is assigned.
     */
    private volatile ArrayList<AppInfo> apps = new ArrayList<>();
    /**
     * Posts this fragment's run; pending posts are removed in onPause and onDestroy.
     */
    private Handler handler = new Handler();
    /**
     * Index of the app that run showed last, used by the promo button to open that same entry.
     */
    private int currentIndex;
    private CircleImageView appIconImage;
    private LinearLayout avContainer;
    private TextView titleView;
    private ConnectivityManager connectivityManager;

    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    private String photoPath;
    /**
     * Kept from the camera launch until onActivityResult, because the capture writes to this Uri
     * and the result intent is not used to find the file.
     */
    private Uri photoUri;
    private int pendingIndex;
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        connectivityManager = (ConnectivityManager) getActivity().getSystemService(Activity.CONNECTIVITY_SERVICE);
        setupViews(view);
        loadAppList();
        loadNativeAd(view);
        // If the list has not arrived yet, run does not reschedule itself; onStart posts it again.
        handler.post(this);
    }

    private void loadNativeAd(View v){
        NativeExpressAdView adView = (NativeExpressAdView) v.findViewById(R.id.home_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private void setupViews(View v) {
    	avContainer = (LinearLayout) getView().findViewById(R.id.container_av);
        appIconImage = (CircleImageView) v.findViewById(R.id.img_av1);
        titleView = (TextView) v.findViewById(R.id.tv_av1);
        v.findViewById(R.id.btn_rate).setOnClickListener(this);
        v.findViewById(R.id.btn_navi).setOnClickListener(this);
        v.findViewById(R.id.btn_library).setOnClickListener(this);
        v.findViewById(R.id.btn_camera).setOnClickListener(this);
		v.findViewById(R.id.btn_studio).setOnClickListener(this);
        v.findViewById(R.id.btn_av1).setOnClickListener(this);
        Typeface appNameTypeface = Typeface.createFromAsset(getActivity().getAssets(),
                "text/Alex_Brush_ROB.ttf");
        ((TextView) v.findViewById(R.id.tv_app)).setTypeface(appNameTypeface);
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_navi:
                openNavi();
                break;
            case R.id.btn_rate:
                DisplayOptions.rateApp(getActivity());
                break;
            case R.id.btn_library:
                Intent libIntent = new Intent(getActivity(), FunctionActivity.class);
                libIntent.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_PICK_IMAGE);
                startActivity(libIntent);
                break;
            case R.id.btn_camera:
                Intent intentImageCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo goes to a fixed file in the root of external storage, so each capture
                // overwrites the previous one.
                photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),"temp.jpg"));
                intentImageCapture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                Logger.log("stringFilePath  "," =>>" + photoUri);
                startActivityForResult(intentImageCapture, REQUEST_IMAGE_CAPTURE);
                break;

            case R.id.btn_av1:
                Logger.log("startActivity "+ apps.size());
                // A non-null active network info counts as online. When offline, a fixed store
                // page opens instead of the rotating entry.
                if(connectivityManager.getActiveNetworkInfo() != null) {
                    // With the network up but the list still empty, the click does nothing.
                    if (!apps.isEmpty()) {
                        getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + apps.get(currentIndex).getId())));
                    }
                }
                else {
                    getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=com.picture.photocollage")));
                }
                break;
			case R.id.btn_studio:
				Intent studioIntent = new Intent(getActivity(), FunctionActivity.class);
				studioIntent.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_STUDIO);
				startActivity(studioIntent);
				break;
            default:
                break;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result is handled. The path comes from the saved photoUri, not
        // from data, and is passed to FunctionActivity in pick-image mode.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            try {
                Logger.log("stringFilePath", "111111111  " + photoUri);
                if (photoUri != null) {
                    Logger.log("stringFilePath", "stringFilePath  " + photoUri.getPath());
                    photoPath = photoUri.getPath();
                    if (photoPath != null) {

                        Intent intent = new Intent(getActivity(), FunctionActivity.class);
                        intent.putExtra(FunctionActivity.EXTRA_ACTION, FunctionActivity.MODE_PICK_IMAGE);
                        intent.putExtra(FunctionActivity.EXTRA_IMG_FILE_PATH,photoPath);
                        startActivity(intent);
                        Logger.log("imagePath", "imagePath111111" + photoPath);
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        getActivity().finish();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void openNavi() {
    	NaviFragment naviFragment = new NaviFragment();
    	FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    	// The first two animations run for the add; the last two run when the back stack entry is
    	// popped.
    	ft.setCustomAnimations(R.anim.slide_left_enter, 
    							R.anim.slide_right_exit,
    							R.anim.silde_right_enter, 
    							R.anim.slide_left_exit);
    	// The panel is added rather than replaced, so the home screen stays underneath. The back
    	// stack entry lets NaviFragment's exit button or Back remove it.
    	ft.add(R.id.frame_navi, naviFragment).addToBackStack("NaviFragment").commit();
    }
    
    /**
     * Reports whether the package manager knows the given package id: true when getPackageInfo
     * succeeds, false when it throws NameNotFoundException.
     */
    public static boolean isInstalled(String id, PackageManager pm) {
        boolean isInstalled;

        try {
            pm.getPackageInfo(id, PackageManager.GET_ACTIVITIES);
            isInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstalled = false;
        }

        return isInstalled;
    }

    private void loadAppList() {
        try {
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                    	URL url = new URL("http://crossapps.example/apps/cross_apps.txt");
                        URLConnection connection = url.openConnection();
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(connection.getInputStream()));
                        // the list is filled and sorted aside, then handed to the main thread whole
                        ArrayList<AppInfo> loaded = new ArrayList<>();
                        String line;
                        while ((line = br.readLine()) != null) {
                            try {
								// Each line must be a complete JSON object with prio, title, id
								// and icon_url. A line that fails to parse or lacks a key is
								// skipped by the inner catch, and reading continues.
								JSONObject json = new JSONObject(line);
								AppInfo appInfo = new AppInfo();
								appInfo.setPrio(json.getInt("prio"));
								appInfo.setTitle(json.getString("title"));
								appInfo.setId(json.getString("id"));
								appInfo.setIconUrl(json.getString("icon_url"));

								// Keeps only apps other than this one that are not already
								// installed on the device.
								if (!appInfo.getId().equalsIgnoreCase(getActivity().getPackageName())
										&& !isInstalled(appInfo.getId(), getActivity().getPackageManager())) {
									loaded.add(appInfo);
								} 

		                               
							}catch (Exception ex){
								ex.printStackTrace();
							}


                        }
                        br.close();
                        Logger.log("xxxx", "0000 "+loaded.size());
                        Collections.sort(loaded, new Comparator<AppInfo>() {
							@Override
							public int compare(AppInfo appInfo, AppInfo appInfo2) {
                                return compareByPrio(appInfo, appInfo2);
                            };
							public int compareByPrio(AppInfo app1, AppInfo app2) {
								// Subtracting in reverse order sorts by descending priority. For
								// prios 5 and 2, compare returns 2 - 5 = -3, so the prio 5 app
								// comes first.
								return app2.getPrio() - app1.getPrio();
							}
						});
                        apps = loaded;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                       
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Removes pending rotations so that run no longer touches this fragment's views after
        // destruction.
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the seven-second cycle while the fragment is paused; onStart posts it again.
        handler.removeCallbacks(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.post(this);
    }

    @Override
    public void run() {
        if(connectivityManager.getActiveNetworkInfo() != null && !apps.isEmpty()) {
            // Picks a uniformly random entry, so the same app can appear twice in a row.
            currentIndex = new Random().nextInt(apps.size());
            titleView.setText(apps.get(currentIndex).getTitle());
            ImageLoader.getInstance().displayImage(apps.get(currentIndex).getIconUrl(), appIconImage);
            // Re-posts only while online with a non-empty list; otherwise the loop ends until run
            // is posted again.
            handler.postDelayed(this, 7000L);
        }
        // The shake animation is attached on every run, including runs that do not reschedule.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        appIconImage.setAnimation(anim);
    }

}
