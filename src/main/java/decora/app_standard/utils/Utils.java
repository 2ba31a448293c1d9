/*
 * Static helpers used across the app: string values in the default shared preferences, the Android
 * ID, the current network state, a sign-in check built on the stored "user_id", a dialog that
 * opens the system settings, and exception logging. Each call takes the context it needs, and
 * nothing is kept between calls.
 */
package decora.app_standard.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

public class Utils {

    public static String getPref(Context context, String key, String defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a
     * getPref right after already sees the new value.
     */
    public static void setPref(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isUserLoggedIn(Context context) {
        // A missing key reads as "", so only a non-empty stored id counts as signed in.
        return getPref(context, "user_id", "").length() > 0;
    }

    /**
     * Tells that there is no connection; the button opens the system settings, whose result comes
     * back to the activity as request 555.
     */
    public static void showDialog(final Activity activity, String title, String message) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 555);
                    }
                })
                .show();
    }

    public static void sendExceptionReport(Exception e) {
        Log.e("Exception", Log.getStackTraceString(e));
    }
}
