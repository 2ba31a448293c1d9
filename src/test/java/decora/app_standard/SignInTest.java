/*
 * Drives SignInActivity under Robolectric against the brand server served through Host and
 * BrandServer. It checks which screen each launch leads to and what each sign-in attempt shows.
 * Every test gets a new Host in setUp. The helpers build on each other: launch starts the
 * activity, form also waits for the form layout to become visible, and signIn fills the fields,
 * clicks and waits until the wheel is gone and a toast exists. Tests that break a request swap a
 * static URLs field and restore it in a finally block, and offline cases clear the shadow
 * ConnectivityManager's active network.
 */
package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import brandserver.BrandServer;
import brandserver.Host;

import decora.app_standard.utils.Utils;

import library.decora.DBAdapter;
import library.decora.URLs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The sign-in gate and sign in, through SignInActivity as the launcher starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Replaced in setUp before every test; all starts, waits and activity lookups in this class go
     * through it.
     */
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    private SignInActivity launch() {
        return host.start(new Intent(Host.app(), SignInActivity.class));
    }

    /**
     * Returns only after the R.id.layout view is VISIBLE, and the assert fails the test if await
     * reports false within its 20000 limit; tests that type into the form use this rather than
     * launch.
     */
    private SignInActivity form() {
        SignInActivity activity = launch();
        View form = activity.findViewById(R.id.layout);
        assertTrue(host.await(() -> form.getVisibility() == View.VISIBLE, 20000));
        return activity;
    }

    /** Fills the form, taps Sign In and waits for the spinner to go. */
    private void signIn(SignInActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        // Cleared first so the wait below can only be met by a toast raised by this click, not one
        // left by an earlier attempt in the same test.
        ShadowToast.reset();
        activity.findViewById(R.id.btnSignIn).performClick();
        View wheel = activity.findViewById(R.id.progress_wheel_1);
        // Both conditions are needed: the wheel is already GONE while the form is shown, so
        // waiting on it alone could pass before the request ends, while the toast marks the end of
        // the attempt.
        assertTrue(host.await(() -> wheel.getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null, 20000));
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the offline state that the offline tests below rely on.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    private boolean opens(Class<?> screen) {
        // handOn is called on every poll, ahead of checking whether host.current() is an instance
        // of screen.
        return host.await(() -> {
            host.handOn();
            return screen.isInstance(host.current());
        }, 20000);
    }

    @Test
    public void launcherShowsTheFormInBrandColoursWithSchemaFromServer() {
        // Starts from the package's launcher intent rather than naming SignInActivity, so the test
        // covers the launcher entry itself.
        Intent launcher = Host.app().getPackageManager().getLaunchIntentForPackage(Host.app().getPackageName());
        SignInActivity activity = host.start(launcher);
        View form = activity.findViewById(R.id.layout);
        assertTrue(host.await(() -> form.getVisibility() == View.VISIBLE, 20000));
        assertTrue(activity.findViewById(R.id.edtEmail).isShown() && activity.findViewById(R.id.edtPassword).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_wheel_1).getVisibility());
        int background = ((ColorDrawable) activity.findViewById(R.id.frame_container).getBackground()).getColor();
        // The frame container is expected to carry the brand background rgb(245, 245, 240) once
        // the form is shown.
        assertEquals(Color.rgb(245, 245, 240), background);
        // Opening DBAdapter and reading getAppClosed as "true" checks that the launch created the
        // database and stored this setting in it.
        assertEquals("true", new library.decora.DBAdapter(activity).open().getAppClosed());
    }

    @Test
    public void schemaThatFailsToBuildIsBuiltOnTheNextLaunch() {
        // Kept so the finally block can put the static URL back and later tests see the real one.
        String schema = URLs.CREATE_DATABASE2;
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the network can be restored for the second launch.
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Replacing CreateDatabase with Missing in the URL makes the schema request fail.
        URLs.CREATE_DATABASE2 = schema.replace("CreateDatabase", "Missing");
        try {
            goOffline();
            launch();
            // After the failed build no database file may exist, so the next launch has to build
            // it again.
            assertTrue(host.await(() -> !Host.app().getDatabasePath(DBAdapter.DATABASE_NAME).exists(), 20000));
        } finally {
            URLs.CREATE_DATABASE2 = schema;
        }
        Shadows.shadowOf(cm).setActiveNetworkInfo(network);
        // Passes only if this relaunch, online again and with the real URL, builds the schema and
        // shows the form.
        form();
    }

    @Test
    public void failedConfigStopsTheSpinnerWithAMessage() {
        String config = URLs.GET_CONFIG;
        // The config request is broken the same way; finally restores it even if the wait fails.
        URLs.GET_CONFIG = config.replace("GetConfig", "Missing");
        try {
            SignInActivity activity = launch();
            View wheel = activity.findViewById(R.id.progress_wheel_1);
            // Only the spinner stopping is awaited here, and the toast text is asserted after the
            // URL is restored.
            assertTrue(host.await(() -> wheel.getVisibility() == View.GONE, 20000));
        } finally {
            URLs.GET_CONFIG = config;
        }
        assertEquals("Sorry something went wrong, Please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openAppGoesToSplash() throws Exception {
        // With setting 7 at "false" on the shared server, the launch is expected to lead to
        // SplashActivity.
        BrandServer.shared().setSetting(7, "false");
        launch();
        assertTrue(opens(SplashActivity.class));
    }

    @Test
    public void storedUserGoesToSplash() {
        // A stored user_id of 501 is expected to send the launch to SplashActivity without signing
        // in.
        Utils.setPref(Host.app(), "user_id", "501");
        launch();
        assertTrue(opens(SplashActivity.class));
    }

    @Test
    public void offlineWithoutSyncShowsToast() {
        goOffline();
        launch();
        // Asserted straight after launch with no wait, so the toast has to be raised while the
        // activity starts.
        assertEquals("No Internet Connection, Please Check Your Network Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineAfterSyncGoesToMain() {
        // Synced.main is called first so this launch follows a completed sync.
        Synced.main(host);
        goOffline();
        // The count taken before launching lets the check below require exactly two more
        // activities with MainActivity current.
        int started = host.activities.size();
        launch();
        host.handOn();
        assertTrue(host.activities.size() == started + 2 && host.current() instanceof MainActivity);
    }

    @Test
    public void signInChecksTheFormAndEachServerStatus() {
        // One activity serves every attempt; signIn resets toasts each time, so each assertion
        // reads the toast of its own attempt.
        SignInActivity activity = form();
        signIn(activity, "", "");
        assertEquals("Please Fill All Details.", ShadowToast.getTextOfLatestToast());
        signIn(activity, "not-an-email", "x");
        assertEquals("InValid Email Address.", ShadowToast.getTextOfLatestToast());
        // The next three accounts each hit a different server answer: unknown email, wrong
        // password and an account not yet activated.
        signIn(activity, "nobody@example.com", "secret12");
        assertEquals("No user registered with this Email, Please SignUp to register.", ShadowToast.getTextOfLatestToast());
        signIn(activity, "buyer@example.com", "wrong");
        assertEquals("Wrong Email or Password.", ShadowToast.getTextOfLatestToast());
        signIn(activity, "pending@example.com", "secret34");
        assertEquals("Your account is not activated. Request [Catalogue]  to activate your account.", ShadowToast.getTextOfLatestToast());
        // After all these failures no user_id has been stored and the activity has not started
        // finishing.
        assertEquals("", Utils.getPref(activity, "user_id", ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void signInStoresTheUserAndOpensSplash() {
        SignInActivity activity = form();
        signIn(activity, "buyer@example.com", "secret12");
        // 501 is the id the server returns for this account, stored as the user_id preference.
        assertEquals("501", Utils.getPref(activity, "user_id", ""));
        assertTrue(opens(SplashActivity.class));
    }
}
