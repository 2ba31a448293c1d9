/*
 * Builds the main screen from locally stored settings. onCreate opens DBAdapter once, reads the
 * colours, logo, feature switches and drawer entries, closes it, then styles the views and wires
 * the drawer. A drawer tap goes through the adapter to sectionFor, and the fragment it returns
 * replaces frame_container on the back stack. The appended Sign Out entry goes to signOut instead,
 * which wipes stored data and restarts at SignInActivity. Reading the menu also writes the shared
 * static Constant.ProductsID.
 */
package decora.app_standard;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import decora.app_standard.adapter.MenuListAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.gson.MenuInfo;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.utils.Constant;
import decora.app_standard.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import library.decora.DBAdapter;
import library.decora.URLs;

import org.apache.commons.lang3.StringUtils;

/**
 * The main screen: toolbar with the brand's logo and cart, the drawer menu of setting 10, and
 * frame_container holding the current section, HomeFragment first.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Sent as the analytics screen name each time the activity is created.
     */
    private static final String TAG = "Main Screen";
    /**
     * These views are filled by ButterKnife.bind in onCreate and are null until that call.
     */
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvCartIcon)
    TextView tvCartIcon;
    @BindView(R.id.my_drawer_layout)
    DrawerLayout myDrawerLayout;
    @BindView(R.id.menu)
    LinearLayout menu;
    @BindView(R.id.lvMenu)
    ListView lvMenu;
    @BindView(R.id.screenbackground)
    LinearLayout screenbackground;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Shared with the click listener, which maps a tapped position back to its ObjMenu.
     */
    private MenuListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Binding must follow setContentView, because ButterKnife looks the ids up in the inflated
        // layout.
        ButterKnife.bind(this);
        Tracker tracker = ((MyApplication) getApplication()).getDefaultTracker();
        tracker.setScreenName(TAG);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Every settings read, including menuEntries, happens while this one connection is open;
        // anything read after close at the end needs its own open.
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        Cursor color = dba.getConfigSetting(5);
        ColorInfo colors = null;
        if (color.getCount() > 0) {
            // Column 2 of the colour setting holds the JSON that Gson maps onto ColorInfo. With no
            // row, colors stays null and the layout's own colours remain.
            colors = new Gson().fromJson(color.getString(2), ColorInfo.class);
        }
        Cursor logo = dba.getLogoImage(2);
        String logoName = logo.getCount() > 0 ? logo.getString(0) : null;
        // When this returns true the cart icon is hidden further down, so no cart can be opened
        // from this screen.
        boolean orderDisabled = dba.DisabledFeatures1();
        adapter = new MenuListAdapter(this, dba.getMenuType());
        adapter.addAll(menuEntries(this, dba));
        dba.close();

        // The folder is created up front so that later local-file lookups have a place to live.
        // The result of mkdirs is not checked.
        File folder = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // A downloaded copy in the app folder wins over fetching the same name from MEDIA_BASE.
        if (logoName != null) {
            File file = new File(folder, logoName);
            if (file.exists()) {
                Picasso.with(this).load(Uri.fromFile(file)).into(ivLogo);
            } else {
                Picasso.with(this).load(URLs.MEDIA_BASE + logoName).into(ivLogo);
            }
        }
        if (colors != null) {
            // The primary colour paints both the toolbar and the drawer panel, its foreground
            // tints the cart glyph, and the bg group paints the screen behind the sections.
            toolbar.setBackgroundColor(rgb(colors.primaycolor.listColor));
            menu.setBackgroundColor(rgb(colors.primaycolor.listColor));
            tvCartIcon.setTextColor(rgb(colors.primaycolor.listfg));
            screenbackground.setBackgroundColor(rgb(colors.bgcolor.listColor));
        }
        // The cart icon is text drawn with an icon font from assets, so its colour comes from
        // setTextColor rather than a tint.
        tvCartIcon.setTypeface(Typeface.createFromAsset(getAssets(), "IcoMoon-Free.ttf"));
        if (orderDisabled) {
            tvCartIcon.setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // syncState after adding the listener makes the toolbar's drawer indicator match the
        // drawer's current open or closed state.
        drawerToggle = new ActionBarDrawerToggle(this, myDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        myDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        lvMenu.setAdapter(adapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ObjMenu objMenu = adapter.getItem(position);
                // Type 100 exists only for the Sign Out entry appended by menuEntries. The drawer
                // is not closed here because signOut finishes the activity.
                if (objMenu.TYPE_ID.equalsIgnoreCase("100")) {
                    signOut();
                    return;
                }
                Fragment fragment = sectionFor(objMenu);
                // An unknown type or property gives null. The drawer still closes, and the current
                // section stays.
                if (fragment != null) {
                    // addToBackStack lets Back return to the previous section instead of leaving
                    // the activity.
                    getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("").commit();
                }
                myDrawerLayout.closeDrawers();
            }
        });
        // On recreation the fragment manager restores the current section itself; replacing it
        // here would discard that section and jump back to Home.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, new HomeFragment()).commit();
        }
    }

    /**
     * Expects at least three 0–255 values in red, green, blue order. For example, [255, 128, 0]
     * gives an opaque orange.
     */
    private static int rgb(List<Integer> color) {
        return Color.rgb(color.get(0), color.get(1), color.get(2));
    }

    /**
     * The drawer entries of setting 10 in the server's order: news entries (type 3, property 7)
     * are left out when "news" is disabled and type 5 entries when "virtualroom" is; "Sign Out"
     * comes last when the app is closed.
     */
    static ArrayList<ObjMenu> menuEntries(Context context, DBAdapter dba) {
        ArrayList<ObjMenu> entries = new ArrayList<ObjMenu>();
        Cursor cursor = dba.getConfigSetting(10);
        // Each row of setting 10 holds a JSON array, and entries from all rows are concatenated in
        // row order.
        for (int i = 0; i < cursor.getCount(); i++, cursor.moveToNext()) {
            String value = cursor.getString(2);
            if (StringUtils.isEmpty(value)) {
                continue;
            }
            List<MenuInfo> menuInfo = new Gson().fromJson(value, new TypeToken<List<MenuInfo>>() {
            }.getType());
            for (MenuInfo info : menuInfo) {
                if (dba.DisabledFeatures() && info.TYPEID.equalsIgnoreCase("3") && info.TYPEPROPERTY.equalsIgnoreCase("7")) {
                    continue;
                }
                if (dba.DisabledFeatures2() && info.TYPEID.equalsIgnoreCase("5")) {
                    continue;
                }
                // Side effect: a product-list entry with a non-blank property stores that property
                // in the static Constant.ProductsID. If several match, the last one wins.
                if (info.TYPEID.equalsIgnoreCase("2") && !info.TYPEPROPERTY.trim().isEmpty()) {
                    Constant.ProductsID = info.TYPEPROPERTY;
                }
                // Server entries carry FLAG "0"; only the Sign Out entry below carries "1".
                entries.add(entry(info.LABEL, info.TYPEID, info.TYPEPROPERTY, info.ICONPATH, info.FONTFAMILY, "0"));
            }
        }
        if (dba.getAppClosed().equalsIgnoreCase("true")) {
            // The sign_out string is the icon text, drawn as a glyph in the named asset font by
            // MenuListAdapter.
            entries.add(entry("Sign Out", "100", "1", context.getString(R.string.sign_out), "fontawesome-webfont.ttf", "1"));
        }
        return entries;
    }

    private static ObjMenu entry(String title, String typeId, String property, String image, String font, String flag) {
        ObjMenu menuObject = new ObjMenu();
        menuObject.TITLE = title;
        menuObject.TYPE_ID = typeId;
        menuObject.TYPE_PROPERTY = property;
        menuObject.IMAGE = image;
        menuObject.FONT_FAMILY = font;
        menuObject.FLAG = flag;
        return menuObject;
    }

    /**
     * The section a drawer entry opens, with the arguments it reads; null for an unknown type.
     */
    static Fragment sectionFor(ObjMenu objMenu) {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        String type = objMenu.TYPE_ID;
        String property = objMenu.TYPE_PROPERTY;
        // Matching is exact and case-sensitive, unlike the equalsIgnoreCase check for Sign Out. A
        // type-3 property outside 1 and 4–7 yields null.
        if (type.equals("3")) {
            if (property.equals("1")) {
                // Home is returned without arguments, since HomeFragment reads none.
                return new HomeFragment();
            } else if (property.equals("4")) {
                fragment = new BrochureFragment();
            } else if (property.equals("5")) {
                fragment = new FavoritesFragment();
            } else if (property.equals("6")) {
                fragment = new ShowroomsFragment();
            } else if (property.equals("7")) {
                fragment = new NewsFragment();
            }
        } else if (type.equals("2") && property.trim().isEmpty()) {
            fragment = new ProductFragment();
            // ID holds the menu type itself, here always "2", not an item id.
            bundle.putString("ID", type);
        } else if (type.equals("1") || type.equals("2") || type.equals("4")) {
            fragment = new SubcategoryFragment();
            bundle.putString("Data", property);
            bundle.putString("ID", type);
        } else if (type.equals("0")) {
            fragment = new AboutFragment();
            bundle.putString("Data", property);
            // Substrings are checked in order. "Contact Us" gives Contact.html, "About and
            // Contact" gives About.html, and a title matching none gives "Nothing".
            String title = objMenu.TITLE.toLowerCase();
            bundle.putString("OfflineData", title.contains("about") ? "About.html"
                    : title.contains("contact") ? "Contact.html"
                    : title.contains("literature") ? "Literature.html" : "Nothing");
        } else if (type.equals("5")) {
            fragment = new ThreeDRoomFragment1();
        } else if (type.equals("6")) {
            fragment = new InquiryFragment();
        } else if (type.equals("7")) {
            fragment = new GalleryFragment();
            bundle.putString("ID", type);
        }
        if (fragment != null) {
            // Every non-null result gets TITLE. NewsFragment and ShowroomsFragment read it without
            // a null check, so they must be created through this method.
            bundle.putString("TITLE", objMenu.TITLE);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * Empties every table, resets the sync state, forgets the user and starts over at sign-in.
     */
    void signOut() {
        DBAdapter db = new DBAdapter(this);
        db.open();
        // Each table is cleared through its own call on the same open connection. The connection
        // is closed only after the last call.
        db.DeleteExistingDB1();
        db.DeleteExistingDB3();
        db.DeleteExistingDB4();
        db.DeleteExistingDB5();
        db.DeleteExistingDB6();
        db.DeleteExistingDB7();
        db.DeleteExistingDB8();
        db.DeleteExistingDB9();
        db.DeleteExistingDB10();
        db.DeleteExistingDB26();
        db.DeleteExistingDB27();
        db.DeleteExistingDB12();
        db.DeleteExistingDB13();
        db.DeleteExistingDB14();
        db.DeleteExistingDB15();
        db.DeleteExistingDB16();
        db.DeleteExistingDB17();
        db.DeleteExistingDB18();
        db.DeleteExistingDB19();
        db.DeleteExistingDB20();
        db.DeleteExistingDB21();
        db.DeleteExistingDB22();
        db.DeleteExistingDB23();
        db.DeleteExistingDB24();
        db.DeleteExistingDB25();
        db.DeleteExistingDB2();
        db.close();
        // The stored sync timestamp is reset to a fixed early value, and the user id and name are
        // blanked.
        Utils.setPref(this, "timestamp", "01-01-1995 00:00:00");
        Utils.setPref(this, "true", "true");
        Utils.setPref(this, "user_id", "");
        Utils.setPref(this, "user_name", "");
        Intent i = new Intent(this, SignInActivity.class);
        // CLEAR_TASK with NEW_TASK drops this activity and everything under it, so Back from
        // sign-in cannot return to the old session.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    @OnClick(R.id.tvCartIcon)
    void openCart() {
        // No TITLE extra is passed, so the cart screen falls back to its activity label. Request
        // code 1 identifies the result if one is handled.
        startActivityForResult(new Intent(getApplicationContext(), AddedProductsActivity.class), 1);
    }
}
