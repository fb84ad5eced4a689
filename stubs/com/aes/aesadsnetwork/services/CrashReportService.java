/*
 * Stand-in for CrashReportService of the private "aesadsnetwork" ads SDK (no public release).
 * It is NOT that library: a plain Service that has nothing to report and stops itself,
 * plus the date helper MyApplication calls (format "MM/dd/yyyy HH:mm:ss").
 */
package com.aes.aesadsnetwork.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashReportService extends Service {

    public static Date parseDate(String date) throws ParseException {
        return new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).parse(date);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
