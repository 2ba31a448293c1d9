/*
 * Runs the splash screen reached after sign-in through first runs, later runs, offline and
 * permission cases, and the report of failed SQL statements. setUp empties the static
 * URLs.FailedQueries list and sets brand setting 7 to "false" so launches lead to the splash.
 * Results are read from the DBAdapter database, files under Catalogue on external storage, the
 * preferences named "true", "timestamp" and "UserID", and Robolectric shadows for permissions,
 * logs, dialogs and toasts. splash() finds the newest SplashActivity in host.activities, since by
 * the time a test looks, the current activity is often MainActivity.
 */
package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import brandserver.BrandServer;
import brandserver.Host;

import decora.app_standard.utils.Utils;

import java.io.File;
import java.util.List;

import library.decora.DBAdapter;
import library.decora.URLs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The splash screen's first and later runs and the failed-query report, after the
 * sign-in screen has created the database and stored the brand settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * The pair passed back to onRequestPermissionsResult and granted on the shadow application.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        // FailedQueries is static, so it is emptied before each test; the last test expects it
        // empty after a report.
        URLs.FailedQueries.clear();
        BrandServer.shared().setSetting(7, "false");
    }

    /** Launches the app and follows it to MainActivity. */
    private SplashActivity runToMain() {
        Synced.main(host);
        return splash();
    }

    private SplashActivity splash() {
        // Searches from the end so the newest SplashActivity wins when more than one was started;
        // returns null if none exists yet, which askedForStorage polls on.
        for (int i = host.activities.size() - 1; i >= 0; i--) {
            if (host.activities.get(i) instanceof SplashActivity) {
                return (SplashActivity) host.activities.get(i);
            }
        }
        return null;
    }

    private static DBAdapter db() {
        // A new adapter is opened on each call, so every query reads the database as it is at that
        // moment.
        return new DBAdapter(Host.app()).open();
    }

    private static File appFile(String name) {
        // Downloaded files are expected in a Catalogue folder under external storage.
        return new File(Environment.getExternalStorageDirectory(), "Catalogue/" + name);
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void firstRunRegistersSyncsAndOpensMain() {
        runToMain();
        // UserID 1000 comes from registration, and the "true" preference at "false" with the
        // timestamp off its 01-01-1995 default marks the first run as finished.
        assertEquals("1000", Utils.getPref(Host.app(), "UserID", ""));
        assertEquals("false", Utils.getPref(Host.app(), "true", ""));
        assertFalse(Utils.getPref(Host.app(), "timestamp", "").startsWith("01-01-1995"));
        // 2 news, 2 brochures and 3 stores are the rows the first sync is expected to store.
        assertEquals(2, db().getNewsData().getCount());
        assertEquals(2, db().getBrochuresData().getCount());
        assertEquals(3, db().getAllStore().getCount());
        // The token log line is polled for rather than checked once, with a 10000 limit.
        assertTrue(host.await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SplashActivity")) {
                if (item.msg.equals("Token retrieved and sent to server.")) {
                    return true;
                }
            }
            return false;
        }, 10000));
    }

    /** An offline first run without storage permission, up to the splash screen's request. */
    private SplashActivity askedForStorage() throws Exception {
        // With setting 6 at "offline" and no storage permission granted, the splash is expected to
        // request permission.
        BrandServer.shared().setSetting(6, "offline");
        host.start(new Intent(Host.app(), SignInActivity.class));
        assertTrue(host.await(() -> {
            host.handOn();
            // handOn runs on every poll, and the loop ends once a SplashActivity exists and has
            // requested a permission.
            return splash() != null && Shadows.shadowOf(splash()).getLastRequestedPermission() != null;
        }, 30000));
        // 2909 is the request code that the result calls below must repeat.
        assertEquals(2909, Shadows.shadowOf(splash()).getLastRequestedPermission().requestCode);
        return splash();
    }

    @Test
    public void deniedStorageResetsLocalData() throws Exception {
        SplashActivity activity = askedForStorage();
        // Both denied: the activity finishes and local data goes back to the first-run state, with
        // no store rows, no config setting 5, the default timestamp and "true" at "true".
        activity.onRequestPermissionsResult(2909, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
        assertEquals(0, db().getAllStore().getCount());
        assertEquals(0, db().getConfigSetting(5).getCount());
        assertEquals("01-01-1995 00:00:00", Utils.getPref(Host.app(), "timestamp", ""));
        assertEquals("true", Utils.getPref(Host.app(), "true", ""));
    }

    @Test
    public void grantedStorageDownloadsWithoutMediaRowsAndKeepsTheFirstRunForAFailedFile() throws Exception {
        // banner9.png is listed here but must never be written; it is the failed file that keeps
        // the "true" preference at "true".
        BrandServer.shared().setSetting(8, "banner1.png,banner9.png");
        SplashActivity activity = askedForStorage();
        // With the Media table emptied, the downloads checked below cannot rely on Media rows.
        db().rowQuery("DELETE FROM Media");
        // Granted on the shadow application before the result arrives, so later permission checks
        // also pass.
        Shadows.shadowOf(Host.app()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2909, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(host.await(() -> {
            host.handOn();
            return host.current() instanceof MainActivity;
        }, 30000));
        // banner1.png and About.html must exist with content even though banner9.png failed.
        assertTrue(appFile("banner1.png").length() > 0 && appFile("About.html").length() > 0);
        assertFalse(appFile("banner9.png").exists());
        assertEquals("true", Utils.getPref(Host.app(), "true", ""));
    }

    @Test
    public void failedFirstSyncEndsTheSplashWithAMessage() {
        String data = URLs.GET_DATA;
        // GetData replaced by Missing makes the first sync fail; finally restores the URL.
        URLs.GET_DATA = data.replace("GetData", "Missing");
        try {
            host.start(new Intent(Host.app(), SignInActivity.class));
            assertTrue(host.await(() -> {
                host.handOn();
                return splash() != null && splash().isFinishing();
            }, 30000));
        } finally {
            URLs.GET_DATA = data;
        }
        assertEquals("Sorry something went wrong, Please try again.", ShadowToast.getTextOfLatestToast());
        // The "true" preference stays "true", so the next launch is again a first run.
        assertEquals("true", Utils.getPref(Host.app(), "true", ""));
    }

    @Test
    public void offlineFirstRunDownloadsEveryFileThenOpensMain() throws Exception {
        BrandServer.shared().setSetting(6, "offline");
        // Granted up front, so this run downloads without asking.
        Shadows.shadowOf(Host.app()).grantPermissions(STORAGE);
        SplashActivity activity = runToMain();
        ProgressBar bar = (ProgressBar) activity.findViewById(R.id.progressBar1);
        assertTrue(bar.isShown());
        // Progress above zero and the Downloading Files text are read from the splash found after
        // MainActivity opened.
        assertTrue(bar.getProgress() > 0);
        assertTrue(((TextView) activity.findViewById(R.id.textView1)).getText().toString().startsWith("Downloading Files..."));
        // Each listed file, including each M_THUMB_ copy, must exist with content.
        for (String name : new String[]{"logo.png", "banner1.png", "banner2.png", "About.html", "Contact.html",
                "tiles-2026.pdf", "M_THUMB_tiles-2026.pdf", "brochure-bath.png", "M_THUMB_brochure-bath.png"}) {
            assertTrue(name, appFile(name).length() > 0);
        }
        // With every file downloaded, the first run is marked finished.
        assertEquals("false", Utils.getPref(Host.app(), "true", ""));
    }

@Test
    public void laterRunSyncsOnlyWhatChangedInTheBackground() throws Exception {
        runToMain();
        // The server changes news 2's title while news 1 is deleted locally; a count of 1
        // afterwards shows the sync fetched only the changed row.
        BrandServer.shared().put("News", "2", "Title", "Bath Range, now in stone");
        db().rowQuery("DELETE FROM News WHERE ID = 1");
        int started = host.activities.size();
        host.start(new Intent(Host.app(), SplashActivity.class));
        host.handOn();
        assertTrue(host.activities.get(host.activities.size() - 1) instanceof MainActivity);
        // Exactly two more activities with MainActivity last means the later run goes straight to
        // MainActivity, so the sync is awaited afterwards.
        assertTrue(host.activities.size() == started + 2);
        assertTrue(host.await(() -> {
            Cursor news = db().getNewsData();
            return news.getCount() == 1 && news.getString(news.getColumnIndex("Title")).equals("Bath Range, now in stone");
        }, 20000));
    }

    @Test
    public void offlineLaterRunOpensMainAndNeverSyncedShowsToast() {
        runToMain();
        goOffline();
        // A non-empty timestamp marks an earlier sync, so offline the splash still opens
        // MainActivity.
        Utils.setPref(Host.app(), "timestamp", "02-06-2026 10:00:00");
        host.start(new Intent(Host.app(), SplashActivity.class));
        host.handOn();
        assertTrue(host.current() instanceof MainActivity);

        // With the timestamp empty, the offline start only shows the toast, asserted without a
        // wait.
        Utils.setPref(Host.app(), "timestamp", "");
        host.start(new Intent(Host.app(), SplashActivity.class));
        assertEquals("No Internet Connection, Please Check Your Network Comnnection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noConnectionDialogStartsTheRetryLoop() {
        goOffline();
        SplashActivity activity = host.start(new Intent(Host.app(), SplashActivity.class));
        // These awaits are not asserted; they only give the dialog and the settings start time to
        // happen.
        host.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is never true turns await into a pause of 100.
        host.await(() -> false, 100);
        // The positive button is expected to have started the system settings screen for a result.
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_SETTINGS, settings.getAction());
        // Returning RESULT_CANCELED while still offline is expected to show the waiting message in
        // splashMsg.
        Shadows.shadowOf(activity).receiveResult(settings, android.app.Activity.RESULT_CANCELED, null);
        TextView message = (TextView) activity.findViewById(R.id.splashMsg);
        host.await(() -> false, 100);
        assertTrue(message.isShown());
        assertTrue(message.getText().toString().startsWith("Waiting for a connection"));
    }

    @Test
    public void failedStatementIsReportedOnceAndCleared() throws Exception {
        // The row carries a Headline column that the local News table lacks, so storing it fails
        // and the statement is expected in URLs.FailedQueries.
        BrandServer.shared().put("News", "9", "Headline", "Not in the schema");
        runToMain();
        List<ShadowLog.LogItem> hits = ShadowLog.getLogsForTag("Tracker");
        int reports = 0;
        for (ShadowLog.LogItem hit : hits) {
            // Counts Tracker log lines that are exception hits naming Headline.
            if (hit.msg.contains("&t=exception") && hit.msg.contains("Headline")) {
                reports++;
            }
        }
        // One report only, after which the static list and the yourKey string set in yourPrefsKey
        // must both be cleared.
        assertEquals(1, reports);
        assertTrue(URLs.FailedQueries.isEmpty());
        assertNull(Host.app().getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE).getStringSet("yourKey", null));
    }
}
