/*
 * Shows filter groups and their values, passed in through the starting intent, and returns the one
 * a user taps to the caller as an activity result before closing. onCreate reads theme colors and
 * the logo from the local database, fills an expandable list, then builds the side drawer and its
 * menu. The groups are filter names and the children are their comma-separated values.
 * setColorCode must run before any view is colored, because every color is built from the X, Y and
 * Z fields it fills. initDrawer must run before setMenu, because setMenu adds rows to the adapter
 * that initDrawer creates.
 */
package decora.app_standard;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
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

import decora.app_standard.adapter.ExpandableListAdapter;
import decora.app_standard.adapter.MenuListAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.gson.MenuInfo;
import decora.app_standard.objects.ObjFilterList;
import decora.app_standard.objects.ObjFilters;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.utils.Constant;
import decora.app_standard.utils.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import org.apache.commons.lang3.StringUtils;

/**
 * Of the OnCallBackListener methods it overrides, only callQueryFailedCallBack does any work; the
 * others have empty bodies.
 */
public class FilterByActivity extends AppCompatActivity implements OnCallBackListener {

    /**
     * Also sent as the analytics screen name by sendScreenImageName.
     */
    private static final String TAG = "Filter List";
    @BindView(R.id.lvMenu)
    ListView lvMenu;
    @BindView(R.id.my_drawer_layout)
    DrawerLayout myDrawerLayout;
    @BindView(R.id.ivLogo)
    ImageView ivLogo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvCartIcon)
    TextView tvCartIcon;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    private Tracker mTracker;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.screenbackground)
    LinearLayout screenbackground;
    @BindView(R.id.lv_filter_list)
    ExpandableListView lvFilterList;
    @BindView(R.id.menu)
    LinearLayout menu;
    /**
     * menuType is read from the database in initDrawer and picks both the menu adapter style and
     * the drawer width. orientation is read there once to pick the width.
     */
    int menuType=0,orientation;
    /**
     * Scratch list rebuilt for each filter in onCreate; after the loop it still refers to the last
     * filter's values.
     */
    private ArrayList<String> list;
    /**
     * Group titles in the order the filters arrived; these are the keys into listProductData.
     */
    private ArrayList<String> listDataGroup;
    /**
     * Maps each filter name to its split values, the children shown under that group.
     */
    private HashMap<String, List<String>> listProductData;
    private ExpandableListAdapter filterListAdapter;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * True while the drawer is open; set by the toggle's open and close callbacks.
     */
    boolean drawerState = false;
    /**
     * Filters received under the LIST extra; read only while building the list in onCreate.
     */
    private ArrayList<ObjFilters> filterList;
    private MenuListAdapter adapter;
    private boolean selected = false;
    //---------------*********************--rgb colors *******************

    int X1, X2, X3, X4, X5, X6, Y1, Y2, Y3, Y4, Y5, Y6, Z1, Z2, Z3, Z4, Z5, Z6;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_by);
        ButterKnife.bind(this);
        // The application object supplies the shared analytics tracker used for the screen view
        // and for failed-query reports.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
        // Fills the color fields. If it finds no row or fails, the fields keep their default 0 and
        // every Color.rgb call below gives black.
        setColorCode();
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        // Column 0 of this cursor holds the logo file name, used below for both the local path and
        // the remote URL.
        Cursor cursor1 = dba.getLogoImage(2);
        dba.close();
        try {
            // Makes sure the app-name folder exists on external storage before the logo file is
            // looked up in it.
            final File folder = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/" + cursor1.getString(0));
            // A copy already stored in that folder is preferred; otherwise the same file name is
            // fetched from URLs.MEDIA_BASE.
            if (file.exists()) {
                try {
                    // Both callbacks are empty, so a failed load is ignored and the logo view
                    // keeps whatever the layout gave it.
                    Picasso.with(this).load(Uri.fromFile(file)).into(ivLogo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } catch (Exception e) {

                }

            } else {
                try {
                    Picasso.with(this).load(URLs.MEDIA_BASE + cursor1.getString(0)).into(ivLogo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError() {
                        }
                    });
                } catch (Exception e) {

                }

            }
        } catch (Exception e) {
            // Any failure while resolving or loading the logo is only logged; the rest of the
            // screen setup continues.
            e.printStackTrace();
        }
        cursor1.close();

        // The screen background uses the bgcolor triple, the title uses the secondary background
        // and foreground triples, and the toolbar uses the primary triple.
        screenbackground.setBackgroundColor(Color.rgb(X5, Y5, Z5));
        tvTitle.setText("Select By");
        tvTitle.setBackgroundColor(Color.rgb(X3, Y3, Z3));
        tvTitle.setTextColor(Color.rgb(X4, Y4, Z4));
        toolbar.setBackgroundColor(Color.rgb(X1, Y1, Z1));
        // The caller must put a serializable ArrayList of ObjFilters under LIST; the cast is
        // unchecked.
        filterList = (ArrayList<ObjFilters>) getIntent().getExtras().getSerializable("LIST");
        listProductData = new HashMap<String, List<String>>();
        listDataGroup = new ArrayList<String>();

        // Each filter becomes one group. FILTERNAME Color with FILTERVALUES Red,Blue gives group
        // Color with children Red and Blue. An empty FILTERVALUES gives one empty child, since
        // splitting an empty string yields one empty element. Two filters with the same name add
        // two groups, but both show the later filter's values because its map entry overwrites the
        // first.
        for (int i = 0; i < filterList.size(); i++) {
            listDataGroup.add(filterList.get(i).FILTERNAME);
            list = new ArrayList<String>(Arrays.asList(filterList.get(i).FILTERVALUES.split(",")));
            listProductData.put(filterList.get(i).FILTERNAME, list);
        }

        filterListAdapter = new ExpandableListAdapter(this, listDataGroup, listProductData);
        lvFilterList.setAdapter(filterListAdapter);

        // Returning false lets the list expand or collapse the tapped group by its own default
        // handling.
        lvFilterList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return false;
            }
        });


        lvFilterList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });

        lvFilterList.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {

            }
        });


        // Tapping any value ends the screen. The adapter's string for that child goes back as the
        // FILTER extra with RESULT_OK, so the caller receives one choice per visit.
        lvFilterList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            final ArrayList<ObjFilterList> filters = new ArrayList<>();

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                String filter = filterListAdapter.getChildId1(groupPosition, childPosition);
                Intent intent = new Intent();
                intent.putExtra("FILTER", filter);
                setResult(RESULT_OK, intent);
                finish();

                return false;
            }
        });
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // initDrawer creates the menu adapter that setMenu fills, so this order is required.
        initDrawer();
        setMenu();
    }

    private void initDrawer() {
        // Drawer and cancel button take the same primary and secondary colors as the toolbar and
        // title in onCreate.
        toolbar.setBackgroundColor(Color.rgb(X1, Y1, Z1));
        btnCancel.setBackgroundColor(Color.rgb(X3, Y3, Z3));
        btnCancel.setTextColor(Color.rgb(X4, Y4, Z4));
        // The cart icon's text is drawn with this bundled icon font.
        Typeface font = Typeface.createFromAsset(getAssets(), "IcoMoon-Free.ttf");
        tvCartIcon.setTypeface(font);
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        // The cart icon is removed from the layout whenever DisabledFeatures1 reports true.
        if (dba.DisabledFeatures1()) {
            tvCartIcon.setVisibility(View.GONE);
        }
        dba.close();
        menu.setBackgroundColor(Color.rgb(X1, Y1, Z1));
        // The database is reopened to read the menu type, which selects the adapter style here and
        // the drawer width below.
        dba.open();
        menuType = dba.getMenuType();
        adapter = new MenuListAdapter(this,menuType);
        dba.close();
        ViewGroup.LayoutParams params = menu.getLayoutParams();
        // The width is worked out from the full display size in pixels given by getSize, not from
        // the drawer's parent.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        orientation = this.getResources().getConfiguration().orientation;
        if(menuType == 0) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Division runs before multiplication, so the width is rounded down to whole
                // hundredths first. A 1080 px display gives 1080 / 100 = 10, then 10 * 40 = 400
                // px, not 432. Menu type 0 gets 40% in portrait and 20% in landscape; other
                // types get 60% and 40%.
                params.width = size.x / 100 * 40;
                menu.setLayoutParams(params);
            } else {
                params.width = size.x / 100 * 20;
                menu.setLayoutParams(params);
            }
        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                params.width = size.x / 100 * 60;
                menu.setLayoutParams(params);
            } else {
                params.width = size.x / 100 * 40;
                menu.setLayoutParams(params);
            }
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The toggle ties the toolbar's drawer icon to myDrawerLayout; its overrides keep
        // drawerState in step with the drawer.
        drawerToggle = new ActionBarDrawerToggle(this, myDrawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerState = false;
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerState = true;
            }
        };
        // Without this registration the toggle gets no slide events, so neither the icon nor
        // drawerState would change.
        myDrawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toolbar drawer icon in line with whether the drawer is open, after any saved
        // state has been restored.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can refresh its icon when the configuration changes.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Returns a drawer position to the caller under the Position extra with RESULT_OK and closes,
     * the same result path the filter list uses with FILTER.
     */
    public void selectDrawerItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("Position", position);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The search icon starts the system search; the home arrow closes the screen without
        // setting a result, so the caller sees RESULT_CANCELED unless a result was set earlier.
        switch (item.getItemId()) {
            case R.id.search_top:
                onSearchRequested();
                result = true;
                break;
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Links the search action to this activity's searchable configuration so queries go
        // through SearchManager, and makes the query text black.
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager = (SearchManager) getSystemService(
                Context.SEARCH_SERVICE);
        SearchView searchView = (SearchView) menu.findItem(R.id.search_top).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        SearchView.SearchAutoComplete searchEdit = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        searchEdit.setTextColor(Color.BLACK);
        return true;
    }
    private void sendScreenImageName() {
        // Records a screen view under TAG.
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * Builds drawer entries from configuration setting 10, whose Value column holds a JSON array
     * of MenuInfo, and routes drawer taps to section fragments.
     */
    public void setMenu()
    {
        DBAdapter dba = new DBAdapter(this);
        dba.open();
        Cursor cursor = dba.getConfigSetting(10);
        dba.close();
        ArrayList<ObjMenu> listMenu = new ArrayList<ObjMenu>();

        // Every config row with a non-empty JSON value adds its entries to the adapter.
        for(int i = 0 ; i < cursor.getCount() ; i++) {
            String value = cursor.getString(cursor.getColumnIndex("Value"));
            Log.e("menu items", "-" + value);

            // Rows with an empty Value add no entries, but the click listener below is still set.
            if (!StringUtils.isEmpty(value)) {

                Gson gson1 = new Gson();
                Type userListType = new TypeToken<List<MenuInfo>>() {
                }.getType();
                // Each element becomes one candidate entry carrying label, type id, type property,
                // icon and font family.
                List<MenuInfo> menuInfo = gson1.fromJson(value, userListType);

                dba.open();
                String appClosed = dba.getAppClosed();
                // When the stored app-closed flag reads true in any case, a Sign Out entry is
                // appended after the parsed items. The loop runs one step past the list and builds
                // that entry on its last step, with TYPE_ID 100 and FLAG 1.
                if(appClosed.toLowerCase().equalsIgnoreCase("true"))  {
                    for (int j = 0; j < (menuInfo.size() + 1); j++) {
                        if(j == menuInfo.size()) {
                            ObjMenu menuObject = new ObjMenu();
                            menuObject.TITLE = "Sign Out";
                            menuObject.TYPE_ID = "100";
                            menuObject.TYPE_PROPERTY = "1";
                            menuObject.IMAGE = getResources().getString(R.string.sign_out);
                            menuObject.FONT_FAMILY = "fontawesome-webfont.ttf";
                            menuObject.FLAG = "1";
                            listMenu.add(menuObject);
                        } else {
                            // An entry is dropped when DisabledFeatures reports true and it is
                            // type 3 with property 7. It is also dropped when DisabledFeatures2
                            // reports true and it is type 5.
                            if(dba.DisabledFeatures() && menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("3")
                                    && menuInfo.get(j).TYPEPROPERTY.toString().equalsIgnoreCase("7")) {
                                // Do Nothing
                            } else if(dba.DisabledFeatures2() && menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("5")) {
                                // Do Nothing
                            }
                            else {
                                // A type 2 entry with a non-blank property stores that property in
                                // the shared Constant.ProductsID; when several qualify, the last
                                // one read wins.
                                if (menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("2")) {
                                    if (!menuInfo.get(j).TYPEPROPERTY.toString().trim().equalsIgnoreCase("")) {
                                        Constant.ProductsID = menuInfo.get(j).TYPEPROPERTY;
                                    }
                                }
                                ObjMenu menuObject = new ObjMenu();
                                menuObject.TITLE = menuInfo.get(j).LABEL;
                                menuObject.TYPE_ID = menuInfo.get(j).TYPEID;
                                menuObject.TYPE_PROPERTY = menuInfo.get(j).TYPEPROPERTY;
                                menuObject.IMAGE = menuInfo.get(j).ICONPATH;
                                menuObject.FONT_FAMILY = menuInfo.get(j).FONTFAMILY;
                                // FLAG 0 marks entries built from the configuration; only these
                                // can open a fragment on tap.
                                menuObject.FLAG = "0";
                                listMenu.add(menuObject);
                            }
                        }
                    }
                } else {
                    // Same filtering and mapping as the branch above, without the Sign Out entry.
                    for (int j = 0; j < menuInfo.size(); j++) {
                        if(dba.DisabledFeatures() && menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("3")
                                && menuInfo.get(j).TYPEPROPERTY.toString().equalsIgnoreCase("7")) {
                            // Do Nothing
                        } else if(dba.DisabledFeatures2() && menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("5")) {
                            // Do Nothing
                        } else {
                            if (menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("2")) {
                                if (!menuInfo.get(j).TYPEPROPERTY.toString().trim().equalsIgnoreCase("")) {
                                    Constant.ProductsID = menuInfo.get(j).TYPEPROPERTY;
                                }
                            }
                            ObjMenu menuObject = new ObjMenu();
                            menuObject.TITLE = menuInfo.get(j).LABEL;
                            menuObject.TYPE_ID = menuInfo.get(j).TYPEID;
                            menuObject.TYPE_PROPERTY = menuInfo.get(j).TYPEPROPERTY;
                            menuObject.IMAGE = menuInfo.get(j).ICONPATH;
                            menuObject.FONT_FAMILY = menuInfo.get(j).FONTFAMILY;
                            menuObject.FLAG = "0";
                            listMenu.add(menuObject);
                        }
                    }
                }
                dba.close();
                // Copying into the adapter and then emptying the local list means a later config
                // row adds only its own entries, not these a second time.
                adapter.addAll(listMenu);
                listMenu.clear();
                lvMenu.setAdapter(adapter);


            }

            // Set once per row, each call replacing the last; all of them behave the same because
            // the tapped entry is looked up from the adapter at tap time.
            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ObjMenu objMenu = adapter.getItem(position);
                    Fragment fragment = null;
                    Log.e("type" , "" + objMenu.TYPE_ID);
                    Log.e("type property" , "" + objMenu.TYPE_PROPERTY);
                    Log.e("Title" , "" + objMenu.TITLE);
                    // Type 3 picks a fixed section by property: 1 home with no arguments, 4
                    // brochure, 5 favorites, 6 showrooms, 7 news. Any other property leaves
                    // fragment null, so the tap does nothing.
                    if (objMenu.TYPE_ID.equalsIgnoreCase("3")) {
                        if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("1")) {
                            fragment = new HomeFragment();
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("4")) {
                            fragment = new BrochureFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE","" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("5")) {
                            fragment = new FavoritesFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE","" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("6")) {
                            fragment = new ShowroomsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE","" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("7")) {
                            fragment = new NewsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("TITLE","" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        }

                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("2")) {
                        // Type 2 with a blank property opens the product list. Otherwise the
                        // property is passed as Data to the subcategory view.
                        if (objMenu.TYPE_PROPERTY.trim().equalsIgnoreCase("")) {
                            fragment = new ProductFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("ID","" + objMenu.TYPE_ID);
                            bundle.putString("TITLE","" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        } else {
                            fragment = new SubcategoryFragment();
                            Bundle bundle = new Bundle();
                            bundle.putString("Data","" + objMenu.TYPE_PROPERTY);
                            bundle.putString("ID","" + objMenu.TYPE_ID);
                            bundle.putString("TITLE","" + objMenu.TITLE);
                            fragment.setArguments(bundle);
                        }

                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("1")) {
                        // Types 1 and 4 both open the subcategory view, passing the property as
                        // Data and the type id as ID.
                        fragment = new SubcategoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data","" + objMenu.TYPE_PROPERTY);
                        bundle.putString("ID","" + objMenu.TYPE_ID);
                        bundle.putString("TITLE","" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    }  else if (objMenu.TYPE_ID.equalsIgnoreCase("0")) {
                        fragment = new AboutFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data","" + objMenu.TYPE_PROPERTY);
                        // The bundled page is chosen from the title, tested in the order about,
                        // contact, literature. A title "About and Contact" gets About.html; a
                        // title matching none of them gets Nothing.
                        if(objMenu.TITLE.toLowerCase().contains("about")) {
                            bundle.putString("OfflineData", "About.html");
                        } else if(objMenu.TITLE.toLowerCase().contains("contact")) {
                            bundle.putString("OfflineData", "Contact.html");
                        } else if(objMenu.TITLE.toLowerCase().contains("literature")) {
                            bundle.putString("OfflineData", "Literature.html");
                        } else {
                            bundle.putString("OfflineData","Nothing");
                        }
                        bundle.putString("TITLE","" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("4")) {
                        fragment = new SubcategoryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("Data","" + objMenu.TYPE_PROPERTY);
                        bundle.putString("ID","" + objMenu.TYPE_ID);
                        bundle.putString("TITLE","" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("5")) {
                        // Types 5, 6 and 7 open the 3D room, inquiry and gallery sections; only
                        // the gallery also gets the type id.
                        fragment = new ThreeDRoomFragment1();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE","" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    } else if (objMenu.TYPE_ID.equalsIgnoreCase("6")) {
                        fragment = new InquiryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE","" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    }  else if (objMenu.TYPE_ID.equalsIgnoreCase("7")) {
                        fragment = new GalleryFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("ID","" + objMenu.TYPE_ID);
                        bundle.putString("TITLE","" + objMenu.TITLE);
                        fragment.setArguments(bundle);
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("100")) {
                        // Sign out clears the local tables and user preferences, then starts
                        // sign-in as a new task that clears this one, so back does not return
                        // here.
                        deleteDB();
                        Intent i = new Intent(FilterByActivity.this, SignInActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(i);
                        finish();
                    }


                    // Only FLAG "0" entries, which are all entries built from menuInfo, replace
                    // frame_container when their type opens a section. Sign-out entries never
                    // reach this transaction.
                    if(objMenu.FLAG.equalsIgnoreCase("0") && fragment != null) {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("").commit();
                        myDrawerLayout.closeDrawers();

                    }
                }
            });
            // Advances to the next config row; the loop runs once per row in the cursor.
            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Parses configuration setting 5 as ColorInfo and copies one RGB triple per role into the
     * fields: 1 primary background, 2 primary foreground, 3 secondary background, 4 secondary
     * foreground, 5 screen background, 6 its foreground. Any exception is printed and swallowed,
     * so fields assigned before a failure keep their new values and the rest keep their old ones.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(this);
            dba.open();
            Cursor cursor = dba.getConfigSetting(5);
            dba.close();
            String value;
            if (cursor.getCount() > 0) {
                // Only the current row's Value is read; the triples come from each list's first
                // three elements, in red, green, blue order.
                value = cursor.getString(cursor.getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(value, ColorInfo.class);

                X1 = colorInfo.primaycolor.listColor.get(0);
                Y1 = colorInfo.primaycolor.listColor.get(1);
                Z1 = colorInfo.primaycolor.listColor.get(2);

                X2 = colorInfo.primaycolor.listfg.get(0);
                Y2 = colorInfo.primaycolor.listfg.get(1);
                Z2 = colorInfo.primaycolor.listfg.get(2);

                X3 = colorInfo.secondaycolor.listColor.get(0);
                Y3 = colorInfo.secondaycolor.listColor.get(1);
                Z3 = colorInfo.secondaycolor.listColor.get(2);

                X4 = colorInfo.secondaycolor.listfg.get(0);
                Y4 = colorInfo.secondaycolor.listfg.get(1);
                Z4 = colorInfo.secondaycolor.listfg.get(2);

                X5 = colorInfo.bgcolor.listColor.get(0);
                Y5 = colorInfo.bgcolor.listColor.get(1);
                Z5 = colorInfo.bgcolor.listColor.get(2);

                X6 = colorInfo.bgcolor.listfg.get(0);
                Y6 = colorInfo.bgcolor.listfg.get(1);
                Z6 = colorInfo.bgcolor.listfg.get(2);

            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void callRegisterCallBack(String userid, boolean result) {

    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {

    }

    /**
     * When result is true, each string stored under yourKey in the yourPrefsKey preferences is
     * sent to analytics as a non-fatal exception. The stored set and URLs.FailedQueries are then
     * cleared; with result false nothing happens.
     */
    @Override
    public void callQueryFailedCallBack(boolean result) {
        if (result) {
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Set<String> set = prefs.getStringSet("yourKey", null);
            List<String> sample = new ArrayList<>(set);
            // every stored failed query is reported as a non-fatal exception
            for(int i=0;i<sample.size();i++)
            {
                try
                {
                    // The thrown exception only puts a stack trace in the log; the description
                    // sent is the stored query text, not this exception.
                    throw new NullPointerException();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(sample.get(i))
                            .setFatal(false)
                            .build());

                }

            }
            set = null;
            // Putting a null set removes the key, so the same queries are not reported again.
            edit.putStringSet("yourKey", set);
            edit.apply();
            URLs.FailedQueries.clear();
        }

    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }

    /**
     * The logo returns to MainActivity as a new task that clears this one. Cancel acts like back.
     * The cart icon opens the added-products screen with request code 1.
     */
    @OnClick({R.id.ivLogo, R.id.btn_cancel, R.id.tvCartIcon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivLogo:
                Intent i = new Intent(this, MainActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
                break;
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.tvCartIcon:
                Intent intent = new Intent(getApplicationContext(), AddedProductsActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * Empties the local tables through DBAdapter in the order listed, then resets the stored
     * timestamp to a fixed early value and the user id and name to empty strings.
     */
    public void deleteDB() {
        DBAdapter db = new DBAdapter(this);
        db.open();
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
        Utils.setPref(this, "timestamp", "01-01-1995 00:00:00");
        Utils.setPref(this, "true", "true");
        Utils.setPref(this, "user_id", "");
        Utils.setPref(this, "user_name", "");
    }
}
