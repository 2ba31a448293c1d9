/*
 * One shared instance keeps the application context from the latest getInstance call, and isOnline
 * asks Utils about connectivity with that context.
 */
package decora.app_standard.utils;

import android.content.Context;

/**
 * Whether the device has a network connection.
 */
public class AppStatus {
    private static AppStatus instance = new AppStatus();
    private Context context;

    public static AppStatus getInstance(Context ctx) {
        instance.context = ctx.getApplicationContext();
        return instance;
    }

    public boolean isOnline() {
        return Utils.isInternetConnected(context);
    }
}
