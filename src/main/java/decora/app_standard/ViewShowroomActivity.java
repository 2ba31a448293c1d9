/*
 * Shows a full-screen, swipeable gallery of showroom images for the list of strings passed in the
 * "Images" intent extra. onCreate fills imageurls from column 1 of the rows
 * DBAdapter.getMediaData2 returns for that list, and SamplePagerAdapter reads that array by page
 * position. Each page is a PhotoView that Picasso fills either from a copy in the app's folder on
 * external storage or from URLs.MEDIA_BASE. In the offline app state, a network hit is also
 * downloaded and copied to that folder for later visits. The pager's lock flag survives recreation
 * through onSaveInstanceState and onCreate, and each create sends one analytics screen view.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.HackyViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.URLs;

import uk.co.senab.photoview.PhotoView;

public class ViewShowroomActivity extends Activity implements OnCallBackListener {
    /**
     * Instance-state key for the "locked" state of the ViewPager
     */
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * Indexed by page position and sized to the incoming list, so the pager shows one page per
     * list entry even when the cursor returned fewer rows.
     */
    public String[] imageurls;
    /**
     * One wheel serves the whole activity: whichever page finishes first hides it, and nothing in
     * this class makes it visible again.
     */
    ProgressWheel Progress_Wheel_1;
    /**
     * Strings from the "Images" extra; their count fixes the number of pages.
     */
    ArrayList<String> listImages;
    private ViewPager mViewPager;
    /**
     * Analytics tracker used for both the screen view and the failed-query reports.
     */
    private Tracker mTracker;
    /**
     * Also serves as the screen name sent to analytics.
     */
    private static final String TAG = "Full Screen Showroom Images";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // Obtain the shared Tracker instance.
        MyApplication application = (MyApplication) getApplication();
        // The tracker must be set before sendScreenImageName, which uses it straight away.
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
        Progress_Wheel_1 = (ProgressWheel) findViewById(R.id.progress_wheel_1);
        Bundle extras = getIntent().getExtras();
        // The extras must exist and hold an ArrayList<String> under "Images"; a missing bundle or
        // key fails at this point.
        listImages = (ArrayList<String>) extras.getSerializable("Images");
        imageurls = new String[listImages.size()];
        // The database is opened only for this lookup and is closed after the cursor.
        DBAdapter dba = new DBAdapter(ViewShowroomActivity.this);
        dba.open();
        Cursor cur = dba.getMediaData2(listImages);
        // Counts list slots with no matching cursor row. Example: 3 entries and a 2-row cursor
        // fill slots 0 and 1 and leave count at 1.
        int count = 0;
        // Row i of the cursor fills slot i, so pages follow the cursor's row order. The cursor
        // must already stand on its first row; slots past its last row stay null.
        for (int i = 0; i < listImages.size(); i++) {
            if (i < cur.getCount()) {
                imageurls[i] = cur.getString(1);
            } else count++;
            cur.moveToNext();

        }
        // Only when no slot was filled does the notice appear, e.g. an empty cursor for 3 entries
        // gives count 3; an empty list also matches (0 == 0). finish() only schedules the close,
        // so the setup below still runs.
        if (count == listImages.size()) {
            Toast.makeText(ViewShowroomActivity.this, "No images are uploaded yet.", Toast.LENGTH_SHORT).show();
            finish();

        }
        cur.close();
        dba.close();
        // Cast to HackyViewPager because the lock restore below and onSaveInstanceState need its
        // setLocked and isLocked.
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        mViewPager.setAdapter(new SamplePagerAdapter());

        // Restores the flag written by onSaveInstanceState; when the key is absent the pager is
        // left unlocked.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * The screen name is set before the hit is built, so the screen view is recorded under TAG.
     */
    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void callRegisterCallBack(String userid, boolean result) {

    }

    @Override
    public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {

    }

    @Override
    public void callQueryFailedCallBack(boolean result) {
        if (result){
            SharedPreferences prefs = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = prefs.edit();
            Set<String> set = prefs.getStringSet("yourKey", null);
            // The set is copied into a list so the loop can index it.
            List<String> sample = new ArrayList<>(set);
            // Every stored failed query is reported as a non-fatal exception
            for (int i = 0; i < sample.size(); i++) {
                try {
                    throw null;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Build and send an Exception.
                    mTracker.send(new HitBuilders.ExceptionBuilder()
                            .setDescription(sample.get(i))
                            .setFatal(false)
                            .build()
                    );
                }
            }
            // Writing null for "yourKey" removes the stored set once the edit is applied.
            set=null;
            edit.putStringSet("yourKey", set);
            edit.apply();
            // The in-memory list is emptied only after every stored entry has been sent.
            URLs.FailedQueries.clear();
        }
    }

    @Override
    public void callGetConfigCallBack(boolean result) {

    }

    /**
     * Toggle ViewPager scrolling
     */
    private void toggleViewPagerScrolling() {
        // Does nothing unless the pager is a HackyViewPager.
        if (isViewPagerActive()) {
            ((HackyViewPager) mViewPager).toggleLock();
        }
    }

    /**
     * Check if the ViewPager is a lockable HackyViewPager.
     */
    private boolean isViewPagerActive() {
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saved only for a lockable pager; onCreate reads the same key with false as the default.
        if (isViewPagerActive()) {
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds pages on demand from imageurls, and uses each page's view as its own key object.
     */
    public class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // One page per incoming list entry, including any slot the cursor left null.
            return imageurls.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            // A fresh PhotoView is made for each page, and destroyItem removes it, so no view is
            // reused between positions.
            final PhotoView photoView = new PhotoView(container.getContext());
            // Resource id 0 leaves the view without a drawable until a load finishes.
            photoView.setImageResource(0);

            Log.e("load url", URLs.MEDIA_BASE + imageurls[position]);

            // The app state is read from the database for every page built, so a change between
            // swipes affects the next page created.
            DBAdapter dba = new DBAdapter(ViewShowroomActivity.this);
            dba.open();
            String appState = dba.appState();
            dba.close();
            // The check ignores case, so "OFFLINE" and "offline" both take this branch. Only this
            // branch saves downloads to disk.
            if (appState.toLowerCase().contains("offline")) {
                File dir = new File("" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
                // Creates the app folder under external storage so downloaded copies have a place
                // to go.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The local copy keeps the page's file name, e.g. slot value x.jpg maps to
                // <storage>/<app_name>/x.jpg, the same name appended to URLs.MEDIA_BASE.
                File file = new File("" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + imageurls[position]);// the File to save to
                if (file.exists()) {
                    Log.e("file exist", "true");
                    Picasso.with(ViewShowroomActivity.this).load(Uri.fromFile(file)).into(photoView);
                    // The wheel is hidden at once, without waiting for Picasso to finish the local
                    // load.
                    Progress_Wheel_1.setVisibility(View.GONE);
                } else {
                    Log.e("file exist", "false");
                    if (AppStatus.getInstance(ViewShowroomActivity.this).isOnline()) {
                        AsyncHttpClient clientThumb = new AsyncHttpClient();
                        // The handler downloads into a temporary file, and onSuccess copies it to
                        // the local path so later visits take the file.exists() branch. This
                        // download runs alongside the Picasso load below rather than before it.
                        clientThumb.get(URLs.MEDIA_BASE + imageurls[position], new FileAsyncHttpResponseHandler(ViewShowroomActivity.this) {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File response) {
                                Log.e("file download", "" + response.getAbsolutePath());
                                try {
                                    // Copy failures are only printed, so the next visit to this
                                    // page downloads again.
                                    copyFile(response, new File("" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + imageurls[position]));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        try {
                            // Shows the image straight from the server; on error the placeholder
                            // replaces it, and either outcome hides the wheel.
                            Picasso.with(ViewShowroomActivity.this).load(URLs.MEDIA_BASE + imageurls[position]).into(photoView, new com.squareup.picasso.Callback() {
                                @Override
                                public void onSuccess() {
                                    Log.e("success", "true");
                                    Progress_Wheel_1.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError() {
                                    photoView.setImageResource(R.mipmap.no_internet_or_no_image);
                                    Progress_Wheel_1.setVisibility(View.GONE);
                                    Log.e("success", URLs.MEDIA_BASE + imageurls[position]);
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else {
                // States without "offline" never save downloads: they try an existing local copy
                // first, then the server, then the placeholder.
                File dir = new File("" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File("" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + imageurls[position]);// the File to save to
                if (file.exists()) {
                    Log.e("file exist", "true");
                    Picasso.with(ViewShowroomActivity.this).load(Uri.fromFile(file)).into(photoView);
                    Progress_Wheel_1.setVisibility(View.GONE);
                } else if (AppStatus.getInstance(ViewShowroomActivity.this).isOnline()) {
                    Picasso.with(ViewShowroomActivity.this).load(URLs.MEDIA_BASE + imageurls[position]).into(photoView, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("success", "true");
                            Progress_Wheel_1.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            photoView.setImageResource(R.mipmap.no_internet_or_no_image);
                            Progress_Wheel_1.setVisibility(View.GONE);
                            Log.e("error", URLs.MEDIA_BASE + imageurls[position]);
                        }
                    });
                } else {
                    // With no local copy and no connection, the placeholder is shown immediately.
                    photoView.setImageResource(R.mipmap.no_internet_or_no_image);
                    Progress_Wheel_1.setVisibility(View.GONE);
                }
            }
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same PhotoView that instantiateItem returned as the page object.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // An identity check is enough because instantiateItem returns the view itself as the
            // key.
            return view == object;
        }

    }

    /**
     * Copies src over dst with a single channel transfer; FileOutputStream truncates dst first, so
     * an older copy is replaced. Both channels are closed in finally, even if the transfer throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        System.out.println("copying files");
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }


    }
}
