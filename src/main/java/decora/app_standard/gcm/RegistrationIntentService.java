/*
 * Runs once per start intent on an IntentService worker thread. It requests an instance-ID token,
 * stores whether a non-empty one came back, then broadcasts "registrationComplete" locally
 * whatever the outcome, so a listener can read the flag.
 */
package decora.app_standard.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets the device's push token, records in "sentTokenToServer" whether that worked and tells the
 * waiting screen through the local "registrationComplete" broadcast.
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        // The name is given to the worker thread that runs onHandleIntent.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        boolean sent;
        try {
            // getToken blocks on the network, which is why it runs in an IntentService off the
            // main thread.
            String token = InstanceID.getInstance(this).getToken(getPackageName(),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.i(TAG, "GCM Registration Token: " + token);
            // A null or empty token counts as failure, the same as an exception.
            sent = token != null && token.length() > 0;
        } catch (Exception e) {
            Log.e(TAG, "Failed to complete token refresh", e);
            sent = false;
        }
        // apply updates the in-memory preferences immediately, so a receiver of the broadcast
        // below already sees the new flag.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("sentTokenToServer", sent).apply();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("registrationComplete"));
    }
}
