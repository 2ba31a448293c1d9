/*
 * Shows one news item passed in the launching intent, with its HTML description, its date and a
 * list of media thumbnails that open a pager viewer, inside a themed screen with a side drawer
 * menu. onCreate sends an analytics screen view, loads theme colors from stored config into the
 * X/Y/Z fields, sets the logo from a cached file or the media server, and fills the views. It then
 * calls initDrawer and setMenu in that order, because setMenu needs the list view and adapter that
 * initDrawer creates. Drawer entries either swap a fragment into the frame container or sign the
 * user out by clearing local data. A RESULT_OK from a child screen is handed back to this screen's
 * caller, and this screen then finishes.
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
import android.graphics.Rect;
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;

import decora.app_standard.adapter.ImageAdapter;
import decora.app_standard.adapter.MenuListAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.gson.MenuInfo;
import decora.app_standard.objects.ObjMenu;
import decora.app_standard.objects.ObjNews;
import decora.app_standard.objects.ObjNewsImage;
import decora.app_standard.utils.Constant;
import decora.app_standard.utils.Utils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import org.apache.commons.lang3.StringUtils;

public class NewsDetailActivity extends AppCompatActivity implements OnCallBackListener
{
    private Toolbar toolbar;
    LinearLayout menu;
    TextView tvDate,tvDesc,tvTitle;
    ImageView ivLogo;
    TextView tvcart;
    /**
     * Set by the drawer toggle's open and close callbacks; true while the drawer is open.
     */
    boolean drawerState=false;
    MenuListAdapter adapter;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Menu type read from the database in initDrawer. A value of 0 gives the narrower drawer
     * widths, and the same value is passed to the menu adapter.
     */
    int menuType=0;
    int orientation;
    private Tracker mTracker;
    ObjNews objNews;
    ListView lvImages;
    /**
     * Thumbnails for this news item. They are shown through adapter1 and also passed as a whole to
     * the pager viewer when one is tapped.
     */
    ArrayList<ObjNewsImage> listImages= new ArrayList<ObjNewsImage>();
    ImageAdapter adapter1;
    WebView webView;
    LinearLayout ScreemBackground;
    /**
     * RGB triples filled by setColorCode: 1 is the primary color, 2 the primary foreground, 3 the
     * secondary color, 4 the secondary foreground, 5 the background color and 6 the background
     * foreground. Each stays 0 if the color config is missing, so every color built from them is
     * then black.
     */
    int X1,Y1,Z1,X2,Y2,Z2,X3,Y3,Z3,X4,Y4,Z4,X5,Y5,Z5,X6,Y6,Z6;
    ListView lvMenu;
    /**
     * Also sent as the analytics screen name.
     */
    private static final String TAG = "News Detail";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // Needs mTracker, which is assigned on the line above.
        sendScreenImageName();
        // Must run before any Color.rgb call below, since it fills the X/Y/Z fields those calls
        // read.
        setColorCode();
        ivLogo = (ImageView)findViewById(R.id.ivLogo);
        DBAdapter db=new DBAdapter(NewsDetailActivity.this);
        db.open();
        // Logo record 2. Its first column is used as the image file name, both for the local copy
        // and for the server path.
        Cursor c2=db.getLogoImage(2);
        db.close();
        try {
            // Creates the app-named folder on external storage if it is missing; the logo lookup
            // below reads from the same folder.
            File direct = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));

            if (!direct.exists()) {
                direct.mkdirs();
            }

            // Prefer the locally cached logo, otherwise load it from the media server
            File imgFile = new File(Environment.getExternalStorageDirectory(), "/" + getResources().getString(R.string.app_name) + "/" + c2.getString(0));
            if (imgFile.exists()) {
                try {
                    // Load errors are ignored in both branches, and the view keeps whatever image
                    // it already had.
                    Picasso.with(NewsDetailActivity.this).load(Uri.fromFile(imgFile)).into(ivLogo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                        }
                    });
                }
                catch (Exception e) {
                }
            }
            else {
                try {
                    Picasso.with(NewsDetailActivity.this).load(URLs.MEDIA_BASE + c2.getString(0)).into(ivLogo, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }
                        @Override
                        public void onError() {
                        }
                    });
                }
                catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Closed after the logo lookup, whether or not an exception was caught above.
        c2.close();
        ScreemBackground = (LinearLayout) findViewById(R.id.screenbackground);
        ScreemBackground.setBackgroundColor(Color.rgb(X5, Y5, Z5));
        // The launching intent must carry the news item as a serializable ObjNews under the key
        // "Data".
        objNews= (ObjNews) getIntent().getExtras().getSerializable("Data");
        lvImages=(ListView)findViewById(R.id.lvImages);
        tvTitle=(TextView)findViewById(R.id.tvNewsTitle);
        tvDesc=(TextView)findViewById(R.id.tvNewsDesc);
        tvDate=(TextView)findViewById(R.id.tvNewsDate);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.rgb(X1, Y1, Z1));
        tvTitle.setText(objNews.TITLE);
        tvTitle.setTextColor(Color.rgb(X3,Y3,Z3));
        webView = (WebView) findViewById(R.id.webView2);
        // A null or empty description hides the web view instead of loading a blank page.
        if (objNews.DESC != null && objNews.DESC.length() > 0) {
            // The description is rendered as HTML text in UTF-8, not shown as plain text.
            webView.loadDataWithBaseURL("", objNews.DESC, "text/html", "UTF-8", "");
        } else {
            webView.setVisibility(View.GONE);
        }
        tvDate.setText(objNews.TIME);
        tvDate.setTextColor(Color.rgb(X6,Y6,Z6));
        adapter1 = new ImageAdapter(NewsDetailActivity.this);
        lvImages.setAdapter(adapter1);
        db.open();
        // Media rows for this news ID. Column 1 of each row becomes a thumbnail path relative to
        // the media base URL.
        Cursor c=db.getNewsMedia(objNews.ID);
        db.close();
        // Steps through the rows by count, reading each one before advancing with moveToNext.
        for(int i=0;i<c.getCount();i++)
        {
            ObjNewsImage objnews = new ObjNewsImage();
            objnews.THUMB = c.getString(1);
            listImages.add(objnews);
            c.moveToNext();
        }
        c.close();
        // Added in one call after the loop, so the list view is filled once.
        adapter1.addAll(listImages);
        lvImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
            {
                Intent in=new Intent(NewsDetailActivity.this,ViewPagerActivity.class);
                Bundle b=new Bundle();
                // The tapped image goes as a full URL, while the whole list goes with its relative
                // paths and the index. This lets the viewer open at the tapped position.
                b.putString("Image",URLs.MEDIA_BASE+adapter1.getItem(i).THUMB);
                b.putSerializable("AllImage",listImages);
                b.putInt("Position",i);
                in.putExtras(b);
                startActivity(in);
            }
        });
        // initDrawer below sets the toolbar as the action bar again. This block adds the up arrow,
        // which onOptionsItemSelected handles by finishing.
        if (toolbar != null)
        {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        // Must come before setMenu, which uses lvMenu and the adapter created there. It must also
        // come before onPostCreate, which syncs drawerToggle.
        initDrawer();
        setMenu();
    }
    private void sendScreenImageName() {
        // Sends one screen view hit for each onCreate, so every new instance of this screen is
        // counted.
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Hide the keyboard when touching outside a focused text field
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if ( v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int)event.getRawX(), (int)event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so the touch still reaches the view that was hit.
        return super.dispatchTouchEvent(event);
    }
    /**
     * Builds the toolbar, cart icon, drawer panel and drawer toggle. It also reads the menu type,
     * which fixes both the drawer width and the menu adapter's layout.
     */
    private void initDrawer()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.rgb(X1, Y1, Z1));
        // The cart icon is a glyph drawn with this asset font.
        Typeface tf = Typeface.createFromAsset(getAssets(), "IcoMoon-Free.ttf");
        tvcart = (TextView) toolbar.findViewById(R.id.tvCartIcon);
        tvcart.setTypeface(tf);
        DBAdapter db=new DBAdapter(NewsDetailActivity.this);
        db.open();
        // When DisabledFeatures1 is true the cart icon is hidden. It is still given a click
        // listener below, but it cannot be tapped while gone.
        if(db.DisabledFeatures1())
        {
            tvcart.setVisibility(View.GONE);
        }
        db.close();
        tvcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), AddedProductsActivity.class);
                // Request code 1. A RESULT_OK from the cart screen is passed up in
                // onActivityResult and closes this screen too.
                startActivityForResult(i, 1);
            }
        });
        menu = (LinearLayout) findViewById(R.id.menu);
        menu.setBackgroundColor(Color.rgb(X1, Y1, Z1));
        lvMenu = (ListView) findViewById(R.id.lvMenu);
        db.open();
        // Read while the database is open; the adapter is built with the same value.
        menuType=db.getMenuType();
        adapter = new MenuListAdapter(NewsDetailActivity.this,menuType);
        db.close();
        ViewGroup.LayoutParams params =menu.getLayoutParams();
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        orientation = getResources().getConfiguration().orientation;
        // Drawer width as a percentage of the screen width, by menu type and orientation
        if(menuType==0)
        {
            // Every orientation other than portrait takes the second, narrower share of the
            // same menu type.
            if(orientation==Configuration.ORIENTATION_PORTRAIT)
            {
                // The width is divided by 100 before multiplying, so integer division drops the
                // remainder first. On a screen 1080 pixels wide, 1080/100 is 10, and the drawer is
                // 400 pixels rather than 432.
                params.width=(size.x/100)*40;
                menu.setLayoutParams(params);
            }
            else
            {
                // Example: a landscape screen 1920 pixels wide gives 19*20, so the drawer is 380
                // pixels.
                params.width=(size.x/100)*20;
                menu.setLayoutParams(params);
            }
        }
        else
        {
            if(orientation==Configuration.ORIENTATION_PORTRAIT)
            {
                // Example: a portrait screen 1080 pixels wide gives 10*60, so the drawer is 600
                // pixels.
                params.width=(size.x/100)*60;
                menu.setLayoutParams(params);
            }
            else
            {
                params.width=(size.x/100)*40;
                menu.setLayoutParams(params);
            }
        }
        setSupportActionBar(toolbar);
        // Hides the action bar title for the toolbar that was just colored.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerLayout = (DrawerLayout) findViewById(R.id.my_drawer_layout);
        // Passing the toolbar makes the toggle draw the drawer indicator inside it.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                drawerState=false;
            }
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                drawerState=true;
            }
        };
        // The toggle is the only drawer listener here, so drawerState follows only open and closed
        // events.
        drawerLayout.setDrawerListener(drawerToggle);
        ivLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(NewsDetailActivity.this, MainActivity.class);
                // Clears the task, so the home screen starts fresh with nothing behind it.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Needs drawerToggle, so initDrawer must already have run in onCreate.
        drawerToggle.syncState();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the toggle is updated here. The drawer width stays as initDrawer computed it.
        drawerToggle.onConfigurationChanged(newConfig);
    }
    /**
     * Hands the drawer position back to the caller as RESULT_OK under "Position" and closes this
     * screen.
     */
    public void selectDrawerItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("Position", position);
        setResult(RESULT_OK, intent);
        finish();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handled items return true; any other item returns what the superclass decides.
        boolean result=true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.search_top:
                // Starts search for this activity, using the searchable setup bound in
                // onCreateOptionsMenu.
                onSearchRequested();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        SearchManager searchManager= (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView=(SearchView) menu.findItem(R.id.search_top).getActionView();
        // Binds the search view to this activity's searchable configuration, so submitted queries
        // go through the search manager.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        AutoCompleteTextView search_text = (AutoCompleteTextView)searchView.findViewById(R.id.search_src_text);
        // The query text is forced to black, whatever the theme colors are.
        search_text.setTextColor(Color.BLACK);
        return true;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("code","resultcode "+resultCode+" requestcode "+requestCode);
        // Any RESULT_OK, whatever the request code, is passed up unchanged and this screen
        // finishes. A result can therefore chain back through several stacked screens. Other
        // results leave this screen open.
        if(resultCode==RESULT_OK)
        {
            setResult(RESULT_OK, data);
            finish();
        }
    }
    /**
     * Only the failed-query callback does any work in this screen. This callback, the data
     * callback and the config callback are all empty.
     */
    @Override
    public void callRegisterCallBack(String userid, boolean result) {

    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {

    }

    /**
     * When result is true, every stored failed query is sent as a non-fatal analytics exception.
     * Then both the stored set and URLs.FailedQueries are cleared. The "yourKey" set has to be
     * present, since it is copied into a list.
     */
    @Override
    public void callQueryFailedCallBack(boolean result) {
        if(result)
        {
            SharedPreferences prefs=getSharedPreferences("yourPrefsKey", MODE_PRIVATE);
            SharedPreferences.Editor edit1 = prefs.edit();
            Set<String> set1=prefs.getStringSet("yourKey", null);
            ArrayList<String> sample = new ArrayList<>(set1);
            // Report every stored failed query as a non-fatal exception
            for(int i=0;i<sample.size();i++)
            {
                mTracker.send(new HitBuilders.ExceptionBuilder().setDescription(sample.get(i)).setFatal(false).build());
            }
            // Passing null to putStringSet removes the key, so the stored set is gone once apply
            // runs.
            set1=null;
            edit1.putStringSet("yourKey", set1);
            edit1.apply();
            // The in-memory list of failed queries is emptied along with the stored set.
            URLs.FailedQueries.clear();
        }
    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }
    /**
     * Builds the drawer menu from config setting 10, whose Value column holds a JSON list of
     * entries. It also wires the click handler that maps each entry's type and property to a
     * screen. Each row with a non-empty value adds its entries to the adapter, and listMenu is
     * cleared after each add so no entry is added twice.
     */
    public void setMenu()
    {
        DBAdapter db=new DBAdapter(NewsDetailActivity.this);
        db.open();
        Cursor c=db.getConfigSetting(10);
        db.close();
        ArrayList<ObjMenu> listMenu=new ArrayList<ObjMenu>();
        ObjMenu objMenu;
        String response;
        for(int i=0;i<c.getCount();i++)
        {
            response=c.getString(c.getColumnIndex("Value"));
            Log.e("menu items", "-"+response);
            if(!StringUtils.isEmpty(response))
            {
                Gson gson = new Gson();
                Type listType = new TypeToken<List<MenuInfo>>()
                {
                }.getType();
                // Gson needs the TypeToken subclass above to keep the List<MenuInfo> element type.
                List<MenuInfo> menuInfo = gson.fromJson(response, listType);
                // The database is reopened for the closed flag and the feature checks. It is
                // closed again after whichever loop runs.
                db.open();
                String Closed=db.getAppClosed();
                // A case-insensitive match with "true" adds a Sign Out entry at the end of the
                // menu.
                if(Closed.toLowerCase().equalsIgnoreCase("true"))
                {
                    // One extra pass appends the sign-out entry
                    for(int j=0;j<menuInfo.size()+1;j++)
                    {
                        if(j==menuInfo.size())
                        {
                            // Example: with 5 parsed entries, j runs from 0 to 5, and j equal to 5
                            // builds this entry. It has type 100 and FLAG 1, which the click
                            // handler treats as sign-out.
                            objMenu=new ObjMenu();
                            objMenu.TITLE="Sign Out";
                            objMenu.TYPE_ID="100";
                            objMenu.TYPE_PROPERTY="1";
                            objMenu.IMAGE=getResources().getString(R.string.sign_out);
                            objMenu.FONT_FAMILY="fontawesome-webfont.ttf";
                            objMenu.FLAG="1";
                            listMenu.add(objMenu);
                            continue;
                        }
                        // Type 3 entries with property 7, the news section in the click handler,
                        // are dropped when DisabledFeatures is true. Type 5 entries, the 3D room,
                        // are dropped when DisabledFeatures2 is true.
                        if(db.DisabledFeatures()&&menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("3")&&menuInfo.get(j).TYPEPROPERTY.toString().equalsIgnoreCase("7"))
                        {
                            continue;
                        }
                        if(db.DisabledFeatures2()&&menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("5"))
                        {
                            continue;
                        }
                        if(menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("2")&&!menuInfo.get(j).TYPEPROPERTY.toString().trim().equalsIgnoreCase(""))
                        {
                            // A type 2 entry with a non-blank property stores that property
                            // globally. With several such entries, the last one wins.
                            Constant.ProductsID=menuInfo.get(j).TYPEPROPERTY;
                        }
                        objMenu=new ObjMenu();
                        objMenu.TITLE=menuInfo.get(j).LABEL;
                        objMenu.TYPE_ID=menuInfo.get(j).TYPEID;
                        objMenu.TYPE_PROPERTY=menuInfo.get(j).TYPEPROPERTY;
                        objMenu.IMAGE=menuInfo.get(j).ICONPATH;
                        objMenu.FONT_FAMILY=menuInfo.get(j).FONTFAMILY;
                        // FLAG 0 marks an entry that may swap in a fragment when tapped.
                        objMenu.FLAG="0";
                        listMenu.add(objMenu);
                    }
                }
                else
                {
                    // Same filtering and mapping as the branch above, but without the Sign Out
                    // entry.
                    for(int j=0;j<menuInfo.size();j++)
                    {
                        if(db.DisabledFeatures()&&menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("3")&&menuInfo.get(j).TYPEPROPERTY.toString().equalsIgnoreCase("7"))
                        {
                            continue;
                        }
                        if(db.DisabledFeatures2()&&menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("5"))
                        {
                            continue;
                        }
                        if(menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("2")&&!menuInfo.get(j).TYPEPROPERTY.toString().trim().equalsIgnoreCase(""))
                        {
                            Constant.ProductsID=menuInfo.get(j).TYPEPROPERTY;
                        }
                        objMenu = new ObjMenu();
                        objMenu.TITLE = menuInfo.get(j).LABEL;
                        objMenu.TYPE_ID = menuInfo.get(j).TYPEID;
                        objMenu.TYPE_PROPERTY = menuInfo.get(j).TYPEPROPERTY;
                        objMenu.IMAGE = menuInfo.get(j).ICONPATH;
                        objMenu.FONT_FAMILY = menuInfo.get(j).FONTFAMILY;
                        objMenu.FLAG = "0";
                        listMenu.add(objMenu);
                    }
                }
                db.close();
                // Appends to the adapter, so several config rows add up into one menu.
                adapter.addAll(listMenu);
                listMenu.clear();
                lvMenu.setAdapter(adapter);
            }
            // Set once for each cursor row, including rows with an empty value. Each call replaces
            // the previous listener, so the one from the last row stays.
            lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l)
                {
                    Fragment fragment =null;
                    // Read from the adapter, so the position matches the filtered list and not the
                    // raw JSON.
                    ObjMenu objMenu = adapter.getItem(i);
                    Log.e("type", "" + objMenu.TYPE_ID);
                    Log.e("type property", "" + objMenu.TYPE_PROPERTY);
                    Log.e("Title", "" + objMenu.TITLE);
                    // Type 3 picks a fixed section by its property: 1 is home, 4 brochure, 5
                    // favorites, 6 showrooms and 7 news. Any other property leaves fragment null,
                    // and the tap does nothing.
                    if (objMenu.TYPE_ID.equalsIgnoreCase("3"))
                    {
                        if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("1")) {
                            fragment = new HomeFragment();
                        }
                        else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("4")) {
                            fragment = new BrochureFragment();
                            Bundle b1 = new Bundle();
                            b1.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(b1);
                        }
                        else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("5")) {
                            fragment = new FavoritesFragment();
                            Bundle b1 = new Bundle();
                            b1.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(b1);
                        }
                        else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("6")) {
                            fragment = new ShowroomsFragment();
                            Bundle b1 = new Bundle();
                            b1.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(b1);
                        }
                        else if (objMenu.TYPE_PROPERTY.equalsIgnoreCase("7")) {
                            fragment = new NewsFragment();
                            Bundle b1 = new Bundle();
                            b1.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(b1);
                        }
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("2"))
                    {
                        // A blank property opens the product list. Otherwise the property is
                        // passed to the subcategory screen as its data.
                        if(objMenu.TYPE_PROPERTY.trim().equalsIgnoreCase(""))
                        {
                            fragment = new ProductFragment();
                            Bundle b1=new Bundle();
                            b1.putString("ID",""+objMenu.TYPE_ID);
                            b1.putString("TITLE",""+objMenu.TITLE);
                            fragment.setArguments(b1);
                        }
                        else
                        {
                            fragment = new SubcategoryFragment();
                            Bundle b1 = new Bundle();
                            b1.putString("Data", "" + objMenu.TYPE_PROPERTY);
                            b1.putString("ID", "" + objMenu.TYPE_ID);
                            b1.putString("TITLE", "" + objMenu.TITLE);
                            fragment.setArguments(b1);
                        }
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("1")) {
                        // Types 1 and 4 open the same subcategory screen as a type 2 entry that
                        // has a property.
                        fragment = new SubcategoryFragment();
                        Bundle b1 = new Bundle();
                        b1.putString("Data", "" + objMenu.TYPE_PROPERTY);
                        b1.putString("ID", "" + objMenu.TYPE_ID);
                        b1.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(b1);
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("0")) {
                        fragment = new AboutFragment();
                        Bundle b1 = new Bundle();
                        // The title checks run in the order about, contact, literature. A title
                        // like "Contact and About" therefore gets About.html, and any title
                        // matching none gets the value Nothing.
                        b1.putString("Data", "" + objMenu.TYPE_PROPERTY);
                        // Offline page chosen from the menu title
                        if (objMenu.TITLE.toLowerCase().contains("about")) {
                            b1.putString("OfflineData", "About.html");
                        } else if (objMenu.TITLE.toLowerCase().contains("contact")) {
                            b1.putString("OfflineData", "Contact.html");
                        } else if (objMenu.TITLE.toLowerCase().contains("literature")) {
                            b1.putString("OfflineData", "Literature.html");
                        } else {
                            b1.putString("OfflineData", "Nothing");
                        }
                        b1.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(b1);
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("4")) {
                        fragment = new SubcategoryFragment();
                        Bundle b1 = new Bundle();
                        b1.putString("Data", "" + objMenu.TYPE_PROPERTY);
                        b1.putString("ID", "" + objMenu.TYPE_ID);
                        b1.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(b1);
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("5")) {
                        // Type 5 opens the 3D room screen, 6 the inquiry screen and 7 the gallery.
                        // An unknown type leaves fragment null.
                        fragment = new ThreeDRoomFragment1();
                        Bundle b1 = new Bundle();
                        b1.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(b1);
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("6")) {
                        fragment = new InquiryFragment();
                        Bundle b1 = new Bundle();
                        b1.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(b1);
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("7")) {
                        fragment = new GalleryFragment();
                        Bundle b1 = new Bundle();
                        b1.putString("ID", "" + objMenu.TYPE_ID);
                        b1.putString("TITLE", "" + objMenu.TITLE);
                        fragment.setArguments(b1);
                    }
                    else if (objMenu.TYPE_ID.equalsIgnoreCase("100")) {
                        // Local tables and user prefs are wiped before the sign-in screen opens in
                        // a cleared task.
                        deleteDB();
                        Intent in = new Intent(NewsDetailActivity.this, SignInActivity.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(in);
                        finish();
                    }
                    // Only FLAG "0" entries whose type opens a section swap fragments. The sign-out
                    // entry has already finished the activity.
                    if (objMenu.FLAG.equalsIgnoreCase("0") && fragment != null)
                    {
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // Added to the back stack, so Back returns to the previous fragment.
                        fragmentManager.beginTransaction().replace(R.id.frame_container, fragment).addToBackStack("").commit();
                        // The drawer closes only when a fragment was swapped in.
                        drawerLayout.closeDrawers();
                    }
                }
            });
            c.moveToNext();
            }
        c.close();
    }
    /**
     * Reads config setting 5 into the X/Y/Z fields. It is a JSON object with primary, secondary
     * and background entries, each holding a color list and a foreground list of three ints. Any
     * exception is printed and stops the copy where it happened, so the later fields stay at 0.
     */
    public void setColorCode()
    {
        try
        {
            DBAdapter db=new DBAdapter(NewsDetailActivity.this);
            db.open();
            Cursor c=db.getConfigSetting(5);
            db.close();
            String response;
            // Only the current row is read, and a cursor with no rows leaves every field at 0.
            if(c.getCount()>0)
            {
                response=c.getString(c.getColumnIndex("Value"));
                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(response, new TypeToken<ColorInfo>(){}.getType());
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
            c.close();
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Empties the local tables through the DeleteExisting calls in the order listed, then resets
     * the stored preferences.
     */
    public void deleteDB()
    {
        DBAdapter db=new DBAdapter(NewsDetailActivity.this);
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
        // Resets the timestamp preference to a fixed early value and sets the "true" key. The two
        // lines after it store empty user id and user name values.
        Utils.setPref(NewsDetailActivity.this, "timestamp", "01-01-1995 00:00:00");
        Utils.setPref(NewsDetailActivity.this, "true", "true");
        Utils.setPref(NewsDetailActivity.this, "user_id", "");
        Utils.setPref(NewsDetailActivity.this, "user_name", "");
    }
}
