/*
 * Robolectric tests that open drawer sections from a synced MainActivity and check what the
 * sections show, what they store under "Catalogue/" on external storage and which activities they
 * start. Helpers switch the stored app state (BrandSettings type 6), drop the network and edit
 * database rows before a section is reopened. The same screen is thereby seen with and without a
 * connection, a permission or matching data. started() reads the next activity started anywhere in
 * the app, so setUp clears the ones the launch left behind.
 */
package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import brandserver.Host;

import java.io.File;

import library.decora.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/**
 * Brochures, About/Contact pages, news and showrooms, opened from the drawer.
 */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {
    /**
     * The two storage permissions the brochure download needs; tests grant them through the shadow
     * application.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Host host;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        host = new Host();
        main = Synced.main(host);
        Shadows.shadowOf(Host.app()).clearNextStartedActivities();
    }

    /**
     * Taps the drawer entry and returns the view of the fragment that then fills frame_container.
     */
    private View open(String title) {
        Synced.tap(host, (ListView) main.findViewById(R.id.lvMenu), title);
        Fragment section = main.getSupportFragmentManager().findFragmentById(R.id.frame_container);
        return section.getView();
    }

    private static File appFile(String name) {
        return new File(Environment.getExternalStorageDirectory(), "Catalogue/" + name);
    }

    private static void setLocalAppState(String state) {
        // Sets the Value of every BrandSettings row of type 6, the app state the thumbnail test
        // switches, e.g. to "offline".
        new DBAdapter(Host.app()).open().rowQuery("UPDATE BrandSettings SET Value = '" + state + "' WHERE SettingTypeID = 6");
    }

    private static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) Host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, Utils.isInternetConnected returns false.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
    }

    private void tapRow(ListView list, int position) {
        // Builds the row's view and clicks it, then pauses up to 100 ms for the work the click
        // starts.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        host.await(() -> false, 100);
    }

    private Intent started() {
        return Shadows.shadowOf(Host.app()).getNextStartedActivity();
    }

    @Test
    public void brochureDownloadsOnceThenOpensTheStoredPdf() {
        Shadows.shadowOf(Host.app()).grantPermissions(STORAGE);
        ListView list = (ListView) open("Brochures").findViewById(R.id.listView);
        assertEquals("Tiles Collection 2026", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_category)).getText().toString());
        // The first tap downloads the PDF behind a ProgressDialog; the test waits up to 20 s for
        // the dialog to close.
        tapRow(list, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(host.await(() -> !progress.isShowing(), 20000));
        // length() is 0 for a missing file, so this also checks that the file exists.
        assertTrue(appFile("tiles-2026.pdf").length() > 0);
        Intent viewer = started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The viewer gets the stored file's path, not a server address.
        assertTrue(viewer.getData().getPath().endsWith("/Catalogue/tiles-2026.pdf"));

        // Reset so that a null latest dialog proves the second tap showed none and reused the
        // stored file.
        ShadowDialog.reset();
        tapRow(list, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Intent.ACTION_VIEW, started().getAction());
    }

    @Test
    public void brochureLeftDuringItsDownloadOrMissingOnTheServerOpensNothing() {
        Shadows.shadowOf(Host.app()).grantPermissions(STORAGE);
        ListView list = (ListView) open("Brochures").findViewById(R.id.listView);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog progress = ShadowDialog.getLatestDialog();
        // Leaving the section mid-download: the file is still completed, but no viewer opens.
        main.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(host.await(() -> !progress.isShowing(), 20000));
        assertTrue(appFile("tiles-2026.pdf").length() > 0);
        assertNull(started());

        // Points the first brochure at a file the server does not have.
        new DBAdapter(Host.app()).open().rowQuery("UPDATE Media SET FileUrl = 'gone.pdf' WHERE ID = 1");
        ListView missing = (ListView) open("Brochures").findViewById(R.id.listView);
        tapRow(missing, 0);
        Dialog download = ShadowDialog.getLatestDialog();
        assertTrue(host.await(() -> !download.isShowing(), 20000));
        // A failed download shows the toast and leaves no file behind.
        assertEquals("Sorry something went wrong, Please try again.", ShadowToast.getTextOfLatestToast());
        assertFalse(appFile("gone.pdf").exists());
        assertNull(started());
    }

    @Test
    public void brochureWithoutViewerPermissionOrSafePathDoesNothingElse() {
        ListView list = (ListView) open("Brochures").findViewById(R.id.listView);
        // Without storage permission the tap asks for it with request code 456 and downloads
        // nothing.
        tapRow(list, 1);
        assertEquals(456, Shadows.shadowOf(main).getLastRequestedPermission().requestCode);
        assertFalse(appFile("bath-2026.pdf").exists());

        Shadows.shadowOf(Host.app()).grantPermissions(STORAGE);
        // With checkActivities(true), Robolectric starts only activities that something resolves;
        // nothing handles PDFs here, so the no-viewer toast appears.
        Shadows.shadowOf(Host.app()).checkActivities(true);
        tapRow(list, 1);
        assertTrue(host.await(() -> "Device does not have any pdf viewer.".equals(ShadowToast.getTextOfLatestToast()), 20000));

        // A name containing .. would resolve outside Catalogue, so the tap must show no dialog and
        // write nothing there.
        new DBAdapter(Host.app()).open().rowQuery("UPDATE Media SET FileUrl = '../escape.pdf' WHERE ID = 1");
        ListView reopened = (ListView) open("Brochures").findViewById(R.id.listView);
        ShadowDialog.reset();
        tapRow(reopened, 0);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "escape.pdf").exists());
    }

    @Test
    public void thumbnailsAreStoredOnlyWhenTheAppIsOffline() {
        ListView list = (ListView) open("Brochures").findViewById(R.id.listView);
        list.getAdapter().getView(0, null, list);
        // While the app state is not offline, building a row leaves no stored thumbnail even after
        // a second.
        host.await(() -> false, 1000);
        assertFalse(appFile("M_THUMB_brochure-tiles.png").exists());

        // With app state "offline", the row stores its thumbnail under Catalogue with the M_THUMB_
        // prefix.
        setLocalAppState("offline");
        ListView offline = (ListView) open("Brochures").findViewById(R.id.listView);
        offline.getAdapter().getView(0, null, offline);
        assertTrue(host.await(() -> appFile("M_THUMB_brochure-tiles.png").length() > 0, 20000));

        // Without a network, the row shows the stored thumbnail rather than the placeholder and
        // hides its progress wheel.
        goOffline();
        View row = offline.getAdapter().getView(0, null, offline);
        assertTrue(host.await(() -> row.findViewById(R.id.progress_wheel).getVisibility() == View.GONE, 20000));
        ImageView thumb = (ImageView) row.findViewById(R.id.img_category);
        assertTrue(Shadows.shadowOf(thumb.getDrawable()).getCreatedFromResId() != R.mipmap.no_internet_or_no_image);

        // A thumbnail id that matches no media row gives the placeholder at once, with the wheel
        // hidden.
        new DBAdapter(Host.app()).open().rowQuery("UPDATE Brochures SET ThumbnailID = 99 WHERE ID = 2");
        ListView unmatched = (ListView) open("Brochures").findViewById(R.id.listView);
        View bath = unmatched.getAdapter().getView(1, null, unmatched);
        assertEquals(View.GONE, bath.findViewById(R.id.progress_wheel).getVisibility());
        ImageView placeholder = (ImageView) bath.findViewById(R.id.img_category);
        assertEquals(R.mipmap.no_internet_or_no_image, Shadows.shadowOf(placeholder.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aboutPageIsStoredShownAndRecoloured() {
        WebView web = (WebView) open("About Us").findViewById(R.id.webView);
        ShadowWebView shadow = Shadows.shadowOf(web);
        // The page is downloaded to Catalogue/About.html and loaded from there.
        assertTrue(host.await(() -> String.valueOf(shadow.getLastLoadedUrl()).endsWith("/Catalogue/About.html"), 20000));
        assertTrue(appFile("About.html").length() > 0);
        // onPageFinished loads a script that sets the page's background and text colours, which
        // shows up as the last loaded URL.
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertTrue(shadow.getLastLoadedUrl().contains("backgroundColor ='rgb(245,245,240)'"));
        assertTrue(shadow.getLastLoadedUrl().contains("style.color ='rgb(40,40,40)'"));

        // tel: links go to the dialer and mailto: links to a mail composer through intents, not
        // through the WebView.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:+917900000001");
        assertEquals(Intent.ACTION_DIAL, started().getAction());
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "mailto:info@example.com");
        assertEquals(Intent.ACTION_SENDTO, started().getAction());
    }

    @Test
    public void offlinePagesComeFromTheStoredCopyOrAToast() {
        WebView about = (WebView) open("About Us").findViewById(R.id.webView);
        assertTrue(host.await(() -> appFile("About.html").length() > 0 && Shadows.shadowOf(about).getLastLoadedUrl() != null, 20000));
        // Offline, About Us loads its stored copy, while Contact Us, never stored here, only shows
        // the no-connection toast.
        goOffline();
        WebView stored = (WebView) open("About Us").findViewById(R.id.webView);
        assertTrue(Shadows.shadowOf(stored).getLastLoadedUrl().endsWith("/Catalogue/About.html"));
        open("Contact Us");
        assertEquals("No interenet Connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void newsListDetailAndFullScreenImages() {
        ListView list = (ListView) open("News").findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        // The first news item opens NewsDetailActivity with its title, date and description.
        tapRow(list, 0);
        NewsDetailActivity detail = host.start(started());
        assertEquals("Tile Expo 2026", ((TextView) detail.findViewById(R.id.tvNewsTitle)).getText().toString());
        assertEquals("2026-05-20", ((TextView) detail.findViewById(R.id.tvNewsDate)).getText().toString());
        WebView description = (WebView) detail.findViewById(R.id.webView2);
        // The description is loaded as HTML data, so its markup reaches the WebView.
        assertTrue(Shadows.shadowOf(description).getLastLoadDataWithBaseURL().data.contains("<b>Tile Expo</b>"));
        ListView images = (ListView) detail.findViewById(R.id.lvImages);
        assertEquals(2, images.getAdapter().getCount());
        // Tapping image 1 opens the pager with both images, starting at index 1.
        images.performItemClick(images.getAdapter().getView(1, null, images), 1, 1);
        ViewPagerActivity pager = host.start(Shadows.shadowOf(detail).getNextStartedActivity());
        ViewPager view = (ViewPager) pager.findViewById(R.id.view_pager);
        assertEquals(2, view.getAdapter().getCount());
        assertEquals(1, view.getCurrentItem());
    }

    @Test
    public void showroomsWithDetailsDialerAndImages() {
        ListView list = (ListView) open("Showrooms").findViewById(R.id.listView);
        assertEquals(3, list.getAdapter().getCount());
        View city = list.getAdapter().getView(0, null, list);
        assertEquals("City Centre Showroom", ((TextView) city.findViewById(R.id.tvname)).getText().toString());
        assertEquals("12 Ring Road, Ahmedabad, Gujarat", ((TextView) city.findViewById(R.id.tvaddress)).getText().toString());
        assertEquals("Exclusive Showroom", ((TextView) city.findViewById(R.id.tvstoretype)).getText().toString());
        // The phone field dials the store's number through ACTION_DIAL with a tel: URI.
        city.findViewById(R.id.tvphone).performClick();
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+917900000001", dial.getDataString());

        View harbour = list.getAdapter().getView(1, null, list);
        // The second store has no view-images button.
        assertEquals(View.GONE, harbour.findViewById(R.id.btn_view_showroom).getVisibility());

        // The first store's images open in a two-page pager.
        city.findViewById(R.id.btn_view_showroom).performClick();
        ViewShowroomActivity images = host.start(started());
        assertEquals(2, ((ViewPager) images.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertFalse(images.isFinishing());

        // A store without images shows a toast and closes the screen.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_view_showroom).performClick();
        ViewShowroomActivity none = host.start(started());
        assertEquals("No images are uploaded yet.", ShadowToast.getTextOfLatestToast());
        assertTrue(none.isFinishing());

        // An Images value with a space after the comma, "9, 40", still yields two pages.
        new DBAdapter(Host.app()).open().rowQuery("UPDATE Stores SET Images = '9, 40' WHERE ID = 3");
        ListView reopened = (ListView) open("Showrooms").findViewById(R.id.listView);
        reopened.getAdapter().getView(2, null, reopened).findViewById(R.id.btn_view_showroom).performClick();
        ViewShowroomActivity some = host.start(started());
        assertEquals(2, ((ViewPager) some.findViewById(R.id.view_pager)).getAdapter().getCount());
        assertFalse(some.isFinishing());
    }
}
