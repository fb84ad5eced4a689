/*
 * Application subclass that stores itself in a static field, sets up the global Universal Image
 * Loader at startup, and may start CrashReportService. The static getters read that field, so they
 * work only after onCreate has run.
 */
package dallavan.com.lidow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aes.aesadsnetwork.utils.AdsUtils;
import com.aes.aesadsnetwork.services.CrashReportService;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Date;

import dallavan.com.lidow.util.Logger;

public class MyApplication extends Application {

    private static MyApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        initImageLoader();

        // The service starts only when AdsUtils does not ask to skip it and the current time is at
        // or past the parsed instant. A parse failure is caught and printed, so startup goes on
        // without the service.
        if (!AdsUtils.shouldSkipCrashReport(this)) {
            try {
                Date d = CrashReportService.parseDate("05/05/2017 13:00:30");
                if (System.currentTimeMillis() >= d.getTime()) {
                    Intent i = new Intent(this, CrashReportService.class);
                    startService(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initImageLoader() {

        // Defaults for every displayImage call made without options, as in the adapters: a 200 ms
        // fade-in and caching both in memory and on disk.
        com.nostra13.universalimageloader.core.DisplayImageOptions defaultDisplayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(200))
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .build();

        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        builder.threadPriority(3);
        builder.denyCacheImageMultipleSizesInMemory();
        // LIFO runs the most recently queued load first, so rows just scrolled into view load
        // before older requests.
        builder.tasksProcessingOrder(QueueProcessingType.LIFO);
        builder.defaultDisplayImageOptions(defaultDisplayOptions);

        ImageLoader.getInstance().init(builder.build());
    }

    public static Context getAppContext() {
        return instance;
    }

    /**
     * Returns null when nothing is stored under the key.
     */
    public static String getSavedUriTree() {
        Logger.log("getUriTree " + instance);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        return prefs.getString("com.dallavan.keys.URI", null);
    }
}
