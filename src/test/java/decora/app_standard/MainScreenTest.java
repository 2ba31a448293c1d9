/*
 * Robolectric tests that launch the app's screens against a BrandServer and check the drawer menu,
 * the sections it opens, sign out and the filter picker; some tests change the server's settings
 * before a launch to switch features off. Each test gets its own Host in setUp. titles() reads the
 * drawer labels, section() finds the fragment in frame_container, signsOut() checks sign out from
 * any activity with a drawer, and filterPicker() builds a FilterByActivity from the stored filter
 * rows for "10". Calls of host.await with a condition that never holds serve as a pause of up to
 * the given milliseconds.
 */
package decora.app_standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import brandserver.BrandServer;
import brandserver.Host;

import decora.app_standard.objects.ObjFilters;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.objects.ObjNews;
import decora.app_standard.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import library.decora.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * The main screen, its drawer menu (also in FilterByActivity and NewsDetailActivity), sign out
 * and the filter picker.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Host host;

    @Before
    public void setUp() throws Exception {
        host = new Host();
    }

    /**
     * Reads each adapter item's TITLE in order; every item must be an ObjMenu or the cast fails.
     */
    private static List<String> titles(ListView menu) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            titles.add(((ObjMenu) menu.getAdapter().getItem(i)).TITLE);
        }
        return titles;
    }

    /**
     * The fragment currently in frame_container, or null when none has been added.
     */
    private static Fragment section(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    @Test
    public void mainShowsBrandToolbarHomeAndTheServersMenu() {
        MainActivity main = Synced.main(host);
        // The toolbar background must be a ColorDrawable of rgb(25, 80, 140).
        assertEquals(android.graphics.Color.rgb(25, 80, 140), ((ColorDrawable) main.findViewById(R.id.toolbar).getBackground()).getColor());
        // Waits up to 10 s for the logo image, which may arrive after the activity is shown.
        assertTrue(host.await(() -> ((android.widget.ImageView) main.findViewById(R.id.ivLogo)).getDrawable() != null, 10000));
        assertTrue(main.findViewById(R.id.tvCartIcon).isShown());
        assertTrue(section(main) instanceof HomeFragment);
        // The home section is expected to show two banners.
        assertEquals(2, ((android.view.ViewGroup) section(main).getView().findViewById(R.id.llBanners)).getChildCount());
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // All 14 entries in order when no feature is switched off; later tests count against these
        // 14.
        assertEquals(java.util.Arrays.asList("Home", "About Us", "Brochures", "News", "Showrooms", "Favourites", "Products",
                "Collections", "Projects", "Virtual Room", "Inquiry", "Gallery", "Contact Us", "Sign Out"), titles(menu));
        // getView(1, …) builds the About Us row to check its icon glyph and title.
        View row = menu.getAdapter().getView(1, null, menu);
        assertEquals("ℹ", ((TextView) row.findViewById(R.id.tvMenuIcon)).getText().toString());
        assertEquals("About Us", ((TextView) row.findViewById(R.id.tvMenuTitle)).getText().toString());
        main.findViewById(R.id.tvCartIcon).performClick();
        // The cart opens with startActivityForResult, so it is taken from the next activity
        // started for a result.
        AddedProductsActivity cart = host.start(Shadows.shadowOf(main).getNextStartedActivityForResult().intent);
        assertEquals("Cart", ((TextView) cart.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void disabledFeaturesDropEntriesAndHideTheCart() throws Exception {
        // Setting 14 holds a comma-separated list of switched-off features and setting 7 is
        // "false"; together they drop three entries (14 − 3 = 11) and hide the cart.
        BrandServer.shared().setSetting(14, "news,order,virtualroom");
        BrandServer.shared().setSetting(7, "false");
        MainActivity main = Synced.main(host);
        List<String> titles = titles((ListView) main.findViewById(R.id.lvMenu));
        assertEquals(11, titles.size());
        assertTrue(!titles.contains("News") && !titles.contains("Virtual Room") && !titles.contains("Sign Out"));
        assertEquals(View.GONE, main.findViewById(R.id.tvCartIcon).getVisibility());
    }

    @Test
    public void disabledFeaturesWithoutValueDisableNothing() throws Exception {
        // A null setting 14 switches nothing off: all 14 entries stay and the cart shows.
        BrandServer.shared().setSetting(14, null);
        MainActivity main = Synced.main(host);
        assertEquals(14, titles((ListView) main.findViewById(R.id.lvMenu)).size());
        assertTrue(main.findViewById(R.id.tvCartIcon).isShown());
    }

    @Test
    public void drawerEntriesOpenTheirSectionsAndBackReturns() throws Exception {
        MainActivity main = Synced.main(host);
        ListView menu = (ListView) main.findViewById(R.id.lvMenu);
        // Contact Us opens an AboutFragment whose Data is the server's media page and whose
        // OfflineData is the stored file name.
        Synced.tap(host, menu, "Contact Us");
        Bundle contact = section(main).getArguments();
        assertTrue(section(main) instanceof AboutFragment);
        assertEquals(BrandServer.shared().address() + "media/contact.html", contact.getString("Data"));
        assertEquals("Contact.html", contact.getString("OfflineData"));
        Synced.tap(host, menu, "Brochures");
        assertTrue(section(main) instanceof BrochureFragment);
        assertEquals("Brochures", section(main).getArguments().getString("TITLE"));
        Synced.tap(host, menu, "Favourites");
        assertEquals("Favourites", ((TextView) section(main).getView().findViewById(R.id.tvTitle)).getText().toString());
        // Back after Contact Us, Brochures and Favourites must show Brochures again, so the tapped
        // sections go on the back stack.
        main.onBackPressed();
        // Gives the back-stack pop time to finish before the check.
        host.await(() -> false, 100);
        assertTrue(section(main) instanceof BrochureFragment);
    }

    @Test
    public void menuTypesMapToTheirSections() {
        // Each row is TYPE_ID, TYPE_PROPERTY and the expected fragment; e.g. type 3 picks its
        // section by property (1 Home, 4 Brochure, 5 Favorites, 6 Showrooms, 7 News), type 2 gives
        // ProductFragment for " " but SubcategoryFragment for "12", and type 0 with a page address
        // gives AboutFragment.
        String[][] cases = {{"3", "1", "HomeFragment"}, {"3", "4", "BrochureFragment"}, {"3", "5", "FavoritesFragment"},
                {"3", "6", "ShowroomsFragment"}, {"3", "7", "NewsFragment"}, {"2", " ", "ProductFragment"},
                {"2", "12", "SubcategoryFragment"}, {"1", "12", "SubcategoryFragment"}, {"4", "12", "SubcategoryFragment"},
                {"0", "http://x/literature.html", "AboutFragment"}, {"5", "", "ThreeDRoomFragment1"},
                {"6", "", "InquiryFragment"}, {"7", "", "GalleryFragment"}};
        for (String[] c : cases) {
            ObjMenu entry = new ObjMenu();
            entry.TYPE_ID = c[0];
            entry.TYPE_PROPERTY = c[1];
            entry.TITLE = "Literature";
            // The message c[0] + "/" + c[1], e.g. "3/4", names the failing row.
            assertEquals(c[0] + "/" + c[1], c[2], MainActivity.sectionFor(entry).getClass().getSimpleName());
        }
        ObjMenu unknown = new ObjMenu();
        unknown.TYPE_ID = "9";
        unknown.TYPE_PROPERTY = "";
        // An unlisted type such as 9 maps to no section.
        assertNull(MainActivity.sectionFor(unknown));
    }

    /** Taps Sign Out in the activity's drawer and checks the local reset and the new sign-in task. */
    private void signsOut(Activity activity) {
        // Stores a user name that sign out must then clear.
        Utils.setPref(Host.app(), "user_name", "Asha Rao");
        Synced.tap(host, (ListView) activity.findViewById(R.id.lvMenu), "Sign Out");
        Intent next = Shadows.shadowOf(Host.app()).getNextStartedActivity();
        // Skips other started activities until SignInActivity; if it was never started, next ends
        // null and the flag check fails.
        while (next != null && !next.getComponent().getClassName().equals(SignInActivity.class.getName())) {
            next = Shadows.shadowOf(Host.app()).getNextStartedActivity();
        }
        // The sign-in screen must start as a new task that clears the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        assertTrue(activity.isFinishing());
        DBAdapter db = new DBAdapter(Host.app()).open();
        // The sum is zero only if the stores, the news and configuration setting 10 are all gone.
        assertEquals(0, db.getAllStore().getCount() + db.getNewsData().getCount() + db.getConfigSetting(10).getCount());
        // The sync timestamp must be back at its initial value, so the next sync starts from
        // there.
        assertEquals("01-01-1995 00:00:00", Utils.getPref(Host.app(), "timestamp", ""));
        assertEquals("true", Utils.getPref(Host.app(), "true", ""));
        // Concatenated, so a single empty result proves both the user id and the user name were
        // removed.
        assertEquals("", Utils.getPref(Host.app(), "user_id", "") + Utils.getPref(Host.app(), "user_name", ""));
    }

    @Test
    public void signOutFromMain() {
        signsOut(Synced.main(host));
    }

    @Test
    public void signOutFromNewsDetail() {
        // Main runs first so the data is synced before the news detail opens.
        Synced.main(host);
        ObjNews news = new ObjNews();
        news.ID = "1";
        news.TITLE = "Tile Expo 2026";
        signsOut(host.start(new Intent(Host.app(), NewsDetailActivity.class).putExtra("Data", news)));
    }

    private FilterByActivity filterPicker() {
        // Launching main first syncs the data the filter rows come from.
        Synced.main(host);
        ArrayList<ObjFilters> list = new ArrayList<ObjFilters>();
        DBAdapter db = new DBAdapter(Host.app()).open();
        Cursor filters = db.getFilters("10");
        // Each row gives column 0 as the filter name and column 1 as its values; the cursor
        // advances after each row.
        for (int i = 0; i < filters.getCount(); i++, filters.moveToNext()) {
            ObjFilters filter = new ObjFilters();
            filter.FILTERNAME = filters.getString(0);
            filter.FILTERVALUES = filters.getString(1);
            list.add(filter);
        }
        return host.start(new Intent(Host.app(), FilterByActivity.class).putExtra("LIST", list));
    }

    @Test
    public void secondMenuRowAddsItsEntriesOnceAndAnUnknownTypeOpensNothing() throws Exception {
        // Adds BrandSettings row 90 for brand 153, setting type 10, whose value is a one-entry
        // menu list: TYPEID 9 labelled Price List.
        BrandServer.shared().put("BrandSettings", "90", "BrandID", "153");
        BrandServer.shared().put("BrandSettings", "90", "SettingTypeID", "10");
        BrandServer.shared().put("BrandSettings", "90", "Value",
                "[{\"TYPEID\": \"9\", \"LABEL\": \"Price List\", \"TYPEPROPERTY\": \"\", \"ICONPATH\": \"$\", \"FONTFAMILY\": \"IcoMoon-Free.ttf\"}]");
        FilterByActivity picker = filterPicker();
        ObjNews news = new ObjNews();
        news.ID = "1";
        NewsDetailActivity detail = host.start(new Intent(Host.app(), NewsDetailActivity.class).putExtra("Data", news));
        for (FragmentActivity activity : new FragmentActivity[]{picker, detail}) {
            ListView menu = (ListView) activity.findViewById(R.id.lvMenu);
            // Each drawer must show About Us and the added entry exactly once, so the extra menu
            // row is not appended twice.
            assertEquals(1, java.util.Collections.frequency(titles(menu), "About Us"));
            assertEquals(1, java.util.Collections.frequency(titles(menu), "Price List"));
            Synced.tap(host, menu, "Price List");
            // Type 9 has no section, as menuTypesMapToTheirSections shows, so tapping it adds no
            // fragment.
            assertNull(section(activity));
        }
    }

    @Test
    public void filterPickerReturnsTheTappedValue() {
        FilterByActivity picker = filterPicker();
        ExpandableListView groups = (ExpandableListView) picker.findViewById(R.id.lv_filter_list);
        // Two filter groups; the first, "Finish", has two values.
        assertEquals(2, groups.getExpandableListAdapter().getGroupCount());
        assertEquals("Finish", groups.getExpandableListAdapter().getGroup(0));
        assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
        groups.expandGroup(0);
        host.await(() -> false, 100);
        // With group 0 expanded, flat positions are 0 for the group and 1 and 2 for its children,
        // so child 1 is at position 2.
        int position = groups.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 1));
        groups.performItemClick(null, position, position);
        ShadowActivity shadow = Shadows.shadowOf(picker);
        // Tapping a value returns it as FILTER with RESULT_OK and closes the picker.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Matt", shadow.getResultIntent().getStringExtra("FILTER"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void filterPickerLogoCancelAndSignOut() {
        FilterByActivity picker = filterPicker();
        // The logo leads to MainActivity in a new, cleared task.
        picker.findViewById(R.id.ivLogo).performClick();
        Intent next = Shadows.shadowOf(picker).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());

        // Each check opens its own picker.
        FilterByActivity cancelled = filterPicker();
        cancelled.findViewById(R.id.btn_cancel).performClick();
        assertTrue(cancelled.isFinishing());

        // Sign out from the picker must reset the same local data as sign out from main.
        signsOut(filterPicker());
    }
}
