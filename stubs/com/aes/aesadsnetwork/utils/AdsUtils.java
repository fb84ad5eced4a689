/*
 * Stand-in for AdsUtils of the private "aesadsnetwork" ads SDK (no public release).
 * It is NOT that library. MyApplication runs its crash-report start (parse the date,
 * start CrashReportService) only when this answers false, so it answers false.
 */
package com.aes.aesadsnetwork.utils;

import android.content.Context;

public class AdsUtils {

    public static boolean shouldSkipCrashReport(Context context) {
        return false;
    }
}
