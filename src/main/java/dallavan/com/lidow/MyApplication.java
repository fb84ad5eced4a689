package dallavan.com.lidow;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aes.aesadsnetwork.utils.AdsUtils;
import com.aes.aesadsnetwork.services.CrashReportService;
import com.b.a.b.a.g;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

import java.util.Date;

import dallavan.com.lidow.utils.Logger;

public class MyApplication extends Application {

    private static MyApplication instance = null;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        initImageLoader();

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

        com.b.a.b.c_2 defaultDisplayOptions = new com.b.a.b.c_2.a_2()
                .a(new com.b.a.b.c.c_2(200))
                .d(true)
                .b(true)
                .d();

        e_2.a_2 builder = new e_2.a_2(this);
        builder.b(3);
        builder.a();
        builder.a(g.LIFO);
        builder.a(defaultDisplayOptions);

        d_2.a().a(builder.c());
    }

    public static Context getAppContext() {
        return instance;
    }

    public static String getSavedUriTree() {
        Logger.log("getUriTree " + instance);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(instance);
        return prefs.getString("com.dallavan.keys.URI", null);
    }
}
