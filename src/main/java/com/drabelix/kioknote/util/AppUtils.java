/*
 * Stateless static helpers shared across the app: a debug-build check, a device label, a
 * running-service probe, path and calendar helpers, and formatting of durations, dates and times.
 * formatDate and formatTime read their patterns from default shared preferences, falling back to a
 * fixed date pattern or to string resources. formatDuration produces the mm:ss or hh:mm:ss labels
 * shown by the recording timer.
 */
package com.drabelix.kioknote.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabelix.kioknote.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {

    public static boolean isDebuggable(Context context) {

        // A nonzero result of masking with FLAG_DEBUGGABLE means the app was built debuggable.
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it, e.g. maker "abc" with
        // model "abc 5" gives "Abc 5", while model "Z9" gives "Abc Z9"; the check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    private static String capitalize(String str) {
        // Null or empty input yields an empty string rather than throwing.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        char first = str.charAt(0);
        // Only the first character is changed; the rest of the string is kept as given.
        if (Character.isUpperCase(first)) {
            return str;
        } else {
            return Character.toUpperCase(first) + str.substring(1);
        }
    }

    public static boolean isServiceRunning(Context context, Class serviceClass) {

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every running service; a match is by fully qualified class
        // name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getFileName(String filePath) {

        // Keeps what follows the last slash, e.g. "/a/b/c.m4a" gives "c.m4a"; with no slash
        // lastIndexOf returns -1, so the whole string is returned.
        return filePath.substring(filePath.lastIndexOf("/")+1, filePath.length());
    }

    /**
     * Checks if two calendars represent the same day ignoring time.
     * @param cal1 the first calendar, not null
     * @param cal2 the second calendar, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Era and year are compared too, since the day of year alone repeats every year.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) &&
                cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR));
    }

    public static String formatDuration(long duration) {

        // Milliseconds become whole seconds; any fraction of a second is dropped.
        duration = (int) (duration / 1000); //in sec
        // E.g. 3725000 ms is 3725 s: sec = 5, min = (3725 % 3600) / 60 = 2, hr = 1, giving
        // "01:02:05".
        int sec = (int) (duration % 60);
        int min = (int) (duration % 3600) / 60;
        int hr = (int) (duration / 3600);

        String durationText;

        // Hours appear only from one hour on, so shorter durations print as mm:ss, e.g. 65000 ms
        // gives "01:05".
        if (hr > 0) {
            durationText = String.format("%02d:%02d:%02d", hr, min, sec);
        } else {
            durationText = String.format("%02d:%02d", min, sec);
        }
        return durationText;
    }

    public static String formatDateWithPattern(Context context, long time, String format) {

        // The pattern is used as given with the default locale; an invalid pattern makes
        // SimpleDateFormat throw IllegalArgumentException.
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    public static String formatDate(Context context, long time) {

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to month/day/year when the preference was never set.
        String format = pref.getString("display_date_format", "MM/dd/yyyy");
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    public static String formatTime(Context context, long time) {

        String format;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // The flag defaults to false, so the 12-hour resource pattern is used unless the user
        // enabled 24-hour time.
        if (pref.getBoolean("display_24_time_format", false)) {
            format = context.getString(R.string.time_format_24hr);
        } else {
            format = context.getString(R.string.time_format);
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        return sdf.format(cal.getTime());
    }

    public static Date toDate(long timeMillis) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeMillis);
        return cal.getTime();
    }

    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    public static void showToast(Context context, String message) {
        // Shown for the long toast duration using the given Context.
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
}
