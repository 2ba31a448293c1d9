/*
 * Splash screen that, on each launch, decides whether to open MainActivity at once, register the
 * device, or run a first-run data sync and media download before opening. Shared preferences drive
 * the choice: "timestamp" is the last sync point, "UserID" is set after registration, and the flag
 * stored under the key "true" marks a first run until media setup finishes. SyncServer answers
 * through the OnCallBackListener methods, and callGetDataCallBack fills the parallel lists urls
 * and FilePaths with missing media. DownloadFileFromURL fetches that media on a worker thread
 * while a polling thread mirrors its counters in the progress bar. Every path that opens the app
 * goes through startApplication, which posts the startApp runnable on handler.
 */
package decora.app_standard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pnikosis.materialishprogress.ProgressWheel;

import decora.app_standard.gcm.RegistrationIntentService;
import decora.app_standard.gson.MenuInfo;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Debug;
import decora.app_standard.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import library.decora.DBAdapter;
import library.decora.OnCallBackDatabaseCreateListener;
import library.decora.OnCallBackListener;
import library.decora.RequestParamsUtils;
import library.decora.SyncServer;
import library.decora.URLs;

import object.Brand;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the SyncServer listener for itself, so register and data-sync results come back to
 * callRegisterCallBack and callGetDataCallBack on this instance.
 */
public class SplashActivity extends AppCompatActivity implements OnCallBackListener {

	/**
	 * Passed unchanged to both SyncServer.init calls; nothing in this class assigns it, so it
	 * stays empty.
	 */
	String gcm_token = "";
	String TAG         = "SplashActivity";
	Handler handler    = new Handler();
	TextView splashMsg;
	private BroadcastReceiver mRegistrationBroadcastReceiver;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	ProgressWheel progressWheel;
	private Tracker mTracker;

	private ProgressBar progressBar;
	/**
	 * Percentage from 0 to 100 written by the polling thread; reaching 100 ends that thread.
	 */
	public int progressStatus = 0;
	private Handler handler1 = new Handler();
	private TextView textView;

	/**
	 * Download counters: the download task writes them and the polling thread reads them to
	 * compute progressStatus.
	 */
	long currentSize;
	long totalSize;

	ArrayList list;

	/**
	 * Parallel lists: index j of urls is saved to index j of FilePaths, so entries must always be
	 * added in pairs.
	 */
	ArrayList<String> urls;
	ArrayList<String> FilePaths;

	/**
	 * Chooses the startup path. Offline with an earlier sync goes straight to MainActivity.
	 * Without a UserID it registers. On a first run it syncs and waits for callGetDataCallBack.
	 * Otherwise it syncs in the background and opens the app at once.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();
		RequestParamsUtils.DATABASE_VERSION = BuildConfig.DATABASE_VERSION;
		// An empty timestamp means no sync has ever finished, so the app cannot open offline; only
		// a toast is shown here, and the later connectivity check posts the no-connection dialog.
		if (!AppStatus.getInstance(this).isOnline()) {
			if (Utils.getPref(SplashActivity.this, "timestamp", "").equals("")) {
				Toast.makeText(getActivity(), "No Internet Connection, Please Check Your Network Comnnection", Toast.LENGTH_LONG).show();
			} else {
				Intent i = new Intent(getActivity(), MainActivity.class);
				startActivity(i);
				finish();
				return;
			}
		}
		splashMsg = (TextView) findViewById(R.id.splashMsg);
		splashMsg.setVisibility(View.INVISIBLE);

		mRegistrationBroadcastReceiver = new BroadcastReceiver() { // Logs whether the GCM token was sent to the server
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean sentToken = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("sentTokenToServer", false);
				if (sentToken) {
					Log.e(TAG, getString(R.string.gcm_send_message));
				} else {
					Log.e(TAG, getString(R.string.token_error_message));
				}
			}
		};
		if (checkPlayServices()) {
			Intent intent = new Intent(this, RegistrationIntentService.class);
			startService(intent);
		}
		// Runs before syncServer.init so the initial timestamp and first-run flag are already
		// stored when init reads the timestamp.
		if (Utils.getPref(this, "timestamp", "").equals("")) {
			Utils.setPref(getActivity(), "timestamp", "01-01-1995 00:00:00");
			Utils.setPref(getActivity(), "true", "true"); // first time install
		}
		SyncServer syncServer = new SyncServer(this);
		ArrayList<Brand> listbrand = new ArrayList<>();
		Brand brand1 = new Brand();
		brand1.BrandId = BuildConfig.BRANDID;
		listbrand.add(brand1);

		Log.e("userid", ""+Utils.getPref(this, "UserID", ""));
		syncServer.init(getActivity(), listbrand, "4.0", Utils.getPref(this, "timestamp", ""), Utils.getPref(this, "UserID", ""), Utils.getDeviceId(getActivity()), gcm_token, "3");
		// A registration result arrives in callRegisterCallBack, which only stores the UserID;
		// data sync is not started from there.
		if (Utils.isInternetConnected(getActivity())) {              // Call Register service if user is new
			if (Utils.getPref(getActivity(), "UserID", "").equalsIgnoreCase("")) {
				Log.e("callregister", "registered");
				syncServer.callRegister();
			} else {// else call GetData
				DBAdapter dba = new DBAdapter(this);
				dba.open();
				dba.initInterface(new OnCallBackDatabaseCreateListener() {
					@Override
					public void onCreateDatabase(boolean result) {

					}
				});
				Log.e("calldata","called");
				// First run: the app opens only after callGetDataCallBack has handled the result
				// and any media download has finished.
				if (Utils.getPref(getActivity(), "true", "").equalsIgnoreCase("true")) {
					syncServer.callData();
				} else {
					// Later runs: the sync runs on a worker thread while startApplication(0L)
					// opens the app without waiting, and the resulting callGetDataCallBack does
					// nothing because the first-run flag is not "true".
					new calldatabg().execute();
					startApplication(0L);
				}
			}
		} else {
			handler.post(mPostInternetConDialog);
		}
		progressWheel = (ProgressWheel) findViewById(R.id.progress_wheel);
		progressBar = (ProgressBar)findViewById(R.id.progressBar1);
		textView = (TextView)findViewById(R.id.textView1);
		// The bar stays hidden until callGetDataCallBack finds media rows to download.
		progressBar.setVisibility(View.GONE);

		// Polls the download counters every 100 ms until the progress reaches 100 or the screen
		// is destroyed.
		new Thread(new Runnable() {
			public void run() {
				while (progressStatus < 100 && !isDestroyed()) {

					// Before the download task sets totalSize, both counters are 0, so 0/0 gives
					// NaN and the int cast gives 0, which shows "Initializing...". For example, 3
					// of 12 files gives 25. When the list is empty the value stays 0, and the loop
					// ends only when the activity is destroyed.
					double c = (double)currentSize/totalSize*100;
					progressStatus = (int)c;
					// Update the progress bar and display the current value
					handler1.post(new Runnable() {
						@Override
						public void run() {
							progressBar.setProgress(progressStatus);
							if (progressStatus<1){
								textView.setText("Initializing...");
							}else {
								textView.setText("Downloading Files..."+progressStatus + "%");
							}

						}
					});
					try {
						// Sleep for 100 milliseconds to show the progress slowly.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	// Starts the main activity after the given delay
	private void startApplication(long sleepTime) {
		// Every path that leaves the splash for MainActivity goes through here; onDestroy cancels
		// a delayed start that has not run yet.
		handler.postDelayed(startApp, sleepTime);
	}

	/**
	 * Removes any other queued copy first so a second post cannot start MainActivity twice. It
	 * then opens MainActivity and finishes the splash.
	 */
	Runnable startApp = new Runnable() {
		@Override
		public void run() {
			handler.removeCallbacks(startApp);
			Debug.e(TAG, "startApp");
			if (!Utils.isUserLoggedIn(getActivity())) {
				Intent i = new Intent(getActivity(), MainActivity.class);
				startActivity(i);
				finish();
			} else {
				Intent i = new Intent(getActivity(), MainActivity.class);
				startActivity(i);
				finish();
			}
		}
	};

	/**
	 * Request code 555 starts the retry loop in checkConnection and makes its status text visible.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 555) {
			splashMsg.setVisibility(View.VISIBLE);
			handler.post(checkConnection);
		}
	}

	/**
	 * Retry budget for checkConnection, counted down once per second.
	 */
	int count = 30;
	Runnable mPostInternetConDialog = new Runnable() { // Displays Internet dialog
		@Override
		public void run() {
			Utils.showDialog(getActivity(), getString(R.string.connection_title), getString(R.string.connection_not_available));
		}
	};

	Runnable checkConnection = new Runnable() { // Check for Internet connection
		@Override
		public void run() {
			Debug.e(TAG, "checkConnection");
			// Once connected, the pending retries are dropped and the app opens after one second.
			// With count at 30, the text shows 30 down to 1; the run after that sees 0 and
			// finishes the activity.
			if (Utils.isInternetConnected(getActivity())) {
				splashMsg.setText(getString(R.string.connected));
				handler.removeCallbacks(checkConnection);
				if (Utils.isInternetConnected(getActivity())) {
					startApplication(1000L);
				} else {
					handler.post(mPostInternetConDialog);
				}
			} else if (count != 0) { //if no internet connections it tries for count 30 times and every time waits for 1 sec
				splashMsg.setText(String.format(getString(R.string.retrying), "" + count--));
				handler.postDelayed(checkConnection, 1000);
			} else {
				splashMsg.setText("Finishing... ");
				finish();
			}
		}
	};


	/**
	 * Stops pending start and retry runnables so they cannot launch MainActivity or update views
	 * after the splash is gone.
	 */
	@Override
	public void onDestroy() {
		try {
			handler.removeCallbacks(startApp);
			handler.removeCallbacks(checkConnection);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	public SplashActivity getActivity(){
		return SplashActivity.this;
	}

	/**
	 * Both paths are canonicalised, which resolves ".." and links, and then compared as prefixes
	 * with a trailing separator. For example, base /sdcard/App accepts /sdcard/App/a.jpg, but
	 * rejects /sdcard/AppX/a.jpg, /sdcard/App/../b.jpg and the base folder itself.
	 */
	private boolean isInsideMediaFolder(String path) throws IOException {
		File base = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name)).getCanonicalFile();
		File target = new File(path).getCanonicalFile();
		return target.getPath().startsWith(base.getPath() + File.separator);
	}

	/**
	 * On success the UserID is stored, so the next launch takes the data-sync path instead of
	 * registering again.
	 */
	@Override
	public void callRegisterCallBack(String userid, boolean result) {
		if(result){
			Utils.setPref(getActivity(), "UserID", userid);
		} else {
			// A first run whose registration failed ends here; the next launch tries again.
			Toast.makeText(this, "Sorry something went wrong, Please try again.", Toast.LENGTH_LONG).show();
			finish();
		}
	}
	String AboutURL;
	String ContactURL;
	/**
	 * Reads config setting 10 and fills AboutURL and ContactURL. Both must be set before the
	 * download queue checks them for About.html and Contact.html.
	 */
	public void setMenu(){
		DBAdapter dba = new DBAdapter(this);
		dba.open();
		Cursor c = dba.getConfigSetting(10);
		dba.close();
		for (int i = 0; i < c.getCount(); i++) {
			String value = c.getString(c.getColumnIndex("Value"));
			Log.e("menu items","-"+value);
			if (!StringUtils.isEmpty(value)) {

				// Each non-empty Value is a JSON array of MenuInfo. Rows with an empty Value are
				// skipped, but the cursor still advances.
				List<MenuInfo> menuInfo =new Gson().fromJson(value,new TypeToken<List<MenuInfo>>(){}.getType());
				for (int j = 0; j < menuInfo.size(); j++) {
					// Only entries with TYPEID "0" count, and LABEL is matched case-insensitively;
					// a later matching entry overwrites an earlier URL.
					if (menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("0") && menuInfo.get(j).LABEL.toString().toLowerCase().contains("about")) {
						AboutURL = menuInfo.get(j).TYPEPROPERTY;
					}
					if (menuInfo.get(j).TYPEID.toString().equalsIgnoreCase("0") && menuInfo.get(j).LABEL.toString().toLowerCase().contains("contact")) {
						ContactURL = menuInfo.get(j).TYPEPROPERTY;
					}
				}
			}
			c.moveToNext();
		}
		c.close();
	}

	/**
	 * Success with the first-run flag set leads to media setup. If the app state is not offline,
	 * the flag is cleared and the app opens at once.
	 */
	@Override
	public void callGetDataCallBack(String timestamp, Throwable e, boolean result) {
		// Acts only during first run: a failed sync ends the splash, and the next launch tries again.
		if(!result && Utils.getPref(this, "true","").equals("true")){
			Toast.makeText(this, "Sorry something went wrong, Please try again.", Toast.LENGTH_LONG).show();
			finish();
		}
		if(result && Utils.getPref(this, "true","").equals("true")){
			DBAdapter dba = new DBAdapter(this);
			dba.open();
			String appState = dba.appState();
			// The app state is matched case-insensitively as a substring, so any state containing
			// "offline" triggers the media download.
			if (appState.toLowerCase().contains("offline")) {

				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
					if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(this, "Please allow access in order to download media files.", Toast.LENGTH_LONG).show();
						// Request code 2909 sends the answer to onRequestPermissionsResult, which
						// builds the same download queue once both permissions are granted.
						requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE}, 2909);
						dba.close();
					} else {
						//File Create
						File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
						if (!dir.exists()) {
							dir.mkdirs();
						}

						setMenu(); // Set menu

						// Queue order is the logo (getLogoImage(2), column 0), then the banners,
						// About.html, Contact.html, and each media file followed by its M_THUMB_
						// thumbnail. Only files not yet in the app folder are queued, so a rerun
						// after a partial download fetches just the rest.
						urls = new ArrayList<>();
						FilePaths = new ArrayList<>();
						//Logo image
						Cursor cursor1 = dba.getLogoImage(2);
						File file5 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cursor1.getString(0));
						if (!file5.exists()) {
							urls.add(URLs.MEDIA_BASE+cursor1.getString(0));
							FilePaths.add(file5.getPath());
						}
						//Banner Image Logic
						Cursor cursor = dba.getBannerImages(8);
						// Column 0 holds comma-separated banner names. For example, "a.jpg,b.jpg"
						// with a.jpg already on disk queues only MEDIA_BASE+"b.jpg".
						list = new ArrayList<String>(Arrays.asList(cursor.getString(0).split(",")));
						cursor1.close();
						cursor.close();
						for (int i = 0; i < list.size(); i++) {
							File file4 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + list.get(i));
							if (!file4.exists()) {
								urls.add(URLs.MEDIA_BASE+list.get(i));
								FilePaths.add(file4.getPath());
							}
						}
						//for About.html menu button
						File file2 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "About.html");
						// The menu URLs are queued as full URLs without the MEDIA_BASE prefix, and
						// only when setMenu found a non-empty URL.
						if (!file2.exists() && AboutURL != null && AboutURL.length() > 0) {
							urls.add(AboutURL);
							FilePaths.add(file2.getPath());
						}

						//For Contact.html menu button
						File file3 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "Contact.html");
						if (!file3.exists() && ContactURL != null && ContactURL.length() > 0) {
							urls.add(ContactURL);
							FilePaths.add(file3.getPath());
						}
						Cursor cur = dba.getAllMedia();
						dba.close();

						// When getAllMedia returns no rows, only the files queued above are
						// downloaded before the app opens.
						if (cur.getCount() > 0) {
							for (int i = 0; i < cur.getCount(); i++) {
								// Column 0 is used when it is non-empty; otherwise column 1
								// supplies the name for both the file and its "M_THUMB_"
								// thumbnail.
								if (cur.getString(0)!=null && cur.getString(0).length()>0){
									File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(0));
									if (!file.exists()) {
										urls.add(URLs.MEDIA_BASE + cur.getString(0));
										FilePaths.add(file.getPath());
									}
									//MediaThumb
									File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(0));
									if (!file1.exists()) {
										urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(0));
										FilePaths.add(file1.getPath());
									}
								}else{
									File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(1));
									if (!file.exists()) {
										urls.add(URLs.MEDIA_BASE + cur.getString(1));
										FilePaths.add(file.getPath());
									}

									//MediaThumb
									File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(1));
									if (!file1.exists()) {
										urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(1));
										FilePaths.add(file1.getPath());
									}
								}


								cur.moveToNext();
							}
							// Only when media rows exist is the spinner swapped for the percentage
							// bar and text that the polling thread updates.
							progressWheel.setVisibility(View.GONE);
							textView.setVisibility(View.VISIBLE);
							progressBar.setVisibility(View.VISIBLE);
							new DownloadFileFromURL().execute("");
						} else {
							new DownloadFileFromURL().execute("");
						}
						cur.close();
					}
				} else {
					//File Create
					File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
					if (!dir.exists()) {
						dir.mkdirs();
					}

					setMenu(); // Set menu

					urls = new ArrayList<>();
					FilePaths = new ArrayList<>();
					//Logo image
					Cursor cursor1 = dba.getLogoImage(2);
					File file5 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cursor1.getString(0));
					if (!file5.exists()) {
						urls.add(URLs.MEDIA_BASE+cursor1.getString(0));
						FilePaths.add(file5.getPath());
					}
					//Banner Image Logic
					Cursor cursor = dba.getBannerImages(8);
					list = new ArrayList<String>(Arrays.asList(cursor.getString(0).split(",")));
					cursor1.close();
					cursor.close();
					for (int i = 0; i < list.size(); i++) {
						File file4 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + list.get(i));
						if (!file4.exists()) {
							urls.add(URLs.MEDIA_BASE+list.get(i));
							FilePaths.add(file4.getPath());
						}
					}
					//for About.html menu button
					File file2 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "About.html");
					if (!file2.exists() && AboutURL != null && AboutURL.length() > 0) {
						urls.add(AboutURL);
						FilePaths.add(file2.getPath());
					}

					//For Contact.html menu button
					File file3 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "Contact.html");
					if (!file3.exists() && ContactURL != null && ContactURL.length() > 0) {
						urls.add(ContactURL);
						FilePaths.add(file3.getPath());
					}
					Cursor cur = dba.getAllMedia();
					dba.close();

					if (cur.getCount() > 0) {
						for (int i = 0; i < cur.getCount(); i++) {
							if (cur.getString(0)!=null && cur.getString(0).length()>0){
								File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(0));
								if (!file.exists()) {
									urls.add(URLs.MEDIA_BASE + cur.getString(0));
									FilePaths.add(file.getPath());
								}
								//MediaThumb
								File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(0));
								if (!file1.exists()) {
									urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(0));
									FilePaths.add(file1.getPath());
								}
							}else{
								File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(1));
								if (!file.exists()) {
									urls.add(URLs.MEDIA_BASE + cur.getString(1));
									FilePaths.add(file.getPath());
								}

								//MediaThumb
								File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(1));
								if (!file1.exists()) {
									urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(1));
									FilePaths.add(file1.getPath());
								}
							}


							cur.moveToNext();
						}
						progressWheel.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						new DownloadFileFromURL().execute("");	//to download views
					} else {
						new DownloadFileFromURL().execute("");
					}
					cur.close();

				}
			}else{
				// A non-offline app state needs no media, so first run ends here and the app opens
				// immediately.
				dba.close();
				Utils.setPref(this, "true","false");
				startApplication(0L);
			}
		}
	}

	/**
	 * Receives the answer to the storage request made in callGetDataCallBack with code 2909.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Both storage permissions must be granted; a cancelled request has empty arrays and
			// fails the length check. On grant, the same download queue is built as in
			// callGetDataCallBack.
			case 2909: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {


					Log.e("Permission","Granted");

					DBAdapter dba=new DBAdapter(this);
					dba.open();



					//File Create
					File dir = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
					if (!dir.exists()) {
						dir.mkdirs();
					}
					setMenu();

					urls = new ArrayList<>();
					FilePaths = new ArrayList<>();
					//Logo image
					Cursor cursor1 = dba.getLogoImage(2);
					File file5 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cursor1.getString(0));
					if (!file5.exists()) {
						urls.add(URLs.MEDIA_BASE+cursor1.getString(0));
						FilePaths.add(file5.getPath());
					}
					//Banner Image Logic
					Cursor cursor = dba.getBannerImages(8);
					list = new ArrayList<String>(Arrays.asList(cursor.getString(0).split(",")));
					cursor1.close();
					cursor.close();
					for (int i = 0; i < list.size(); i++) {
						File file4 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + list.get(i));
						if (!file4.exists()) {
							urls.add(URLs.MEDIA_BASE+list.get(i));
							FilePaths.add(file4.getPath());
						}
					}
					//for About.html menu button
					File file2 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "About.html");
					if (!file2.exists() && AboutURL != null && AboutURL.length() > 0) {
						urls.add(AboutURL);
						FilePaths.add(file2.getPath());
					}

					//For Contact.html menu button
					File file3 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "Contact.html");
					if (!file3.exists() && ContactURL != null && ContactURL.length() > 0) {
						urls.add(ContactURL);
						FilePaths.add(file3.getPath());
					}
					Cursor cur = dba.getAllMedia();
					dba.close();

					if (cur.getCount() > 0) {
						for (int i = 0; i < cur.getCount(); i++) {
							if (cur.getString(0)!=null && cur.getString(0).length()>0){
								File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(0));
								if (!file.exists()) {
									urls.add(URLs.MEDIA_BASE + cur.getString(0));
									FilePaths.add(file.getPath());
								}
								//MediaThumb
								File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(0));
								if (!file1.exists()) {
									urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(0));
									FilePaths.add(file1.getPath());
								}
							}else{
								File file = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + cur.getString(1));
								if (!file.exists()) {
									urls.add(URLs.MEDIA_BASE + cur.getString(1));
									FilePaths.add(file.getPath());
								}

								//MediaThumb
								File file1 = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + "M_THUMB_" + cur.getString(1));
								if (!file1.exists()) {
									urls.add(URLs.MEDIA_BASE + "M_THUMB_" + cur.getString(1));
									FilePaths.add(file1.getPath());
								}
							}


							cur.moveToNext();
						}
						progressWheel.setVisibility(View.GONE);
						textView.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						new DownloadFileFromURL().execute("");
					} else {
						new DownloadFileFromURL().execute("");
					}
					cur.close();


					dba.close();



				}else {

					// On denial, deleteDB wipes the synced data and resets the first-run prefs, so
					// the next launch syncs again and asks again.
					Log.e("Permission","Denied");
					deleteDB();
					finish();
				}

				return;
			}

		}
	}

	/**
	 * Downloads each queued URL to its paired path, one at a time, and sets currentSize and
	 * totalSize for the progress thread.
	 */
	class DownloadFileFromURL extends AsyncTask<String, String, String> {

		OnCallBackListener onCallBackListener;
		boolean failed;

		@Override
		protected String doInBackground(String... params) {
			// currentSize is set to the index before each file, so the bar shows how many files
			// have been handled. For example, the fifth of ten shows 40%.
			totalSize = urls.size();
			for (int j = 0; j < urls.size(); j++) {
				Log.e("count",""+j);
				InputStream input = null;
				OutputStream output = null;
				try {
					currentSize = j;
					// Entries whose canonical path is outside the app folder are skipped without
					// being counted as failures.
					if (!isInsideMediaFolder(FilePaths.get(j))) {
						Log.e(TAG, "Skipping media path outside app folder: " + FilePaths.get(j));
						continue;
					}
					URL url = new URL(urls.get(j));

					URLConnection conection = url.openConnection();
					conection.connect();
					// getting file length
					conection.getContentLength();
					// input stream to read file - with 8k buffer
					input = new BufferedInputStream(url.openStream(), 8192);

					output = new FileOutputStream(FilePaths.get(j));

					byte data[] = new byte[1024];

					long total = 0;
					int count;
					// Copies 1024 bytes at a time until read returns -1, which marks the end of
					// the stream.
					while ((count = input.read(data)) != -1) {
						total += count;
						output.write(data, 0, count);
					}
					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					// A failed file is logged, its streams closed and a partly written copy
					// removed, and the loop goes on to the next one. Files already written stay on
					// disk and are not queued on the next run; the failed ones are.
					e.printStackTrace();
					failed = true;
					try {
						if (output != null) {
							output.close();
							new File(FilePaths.get(j)).delete();
						}
						if (input != null) input.close();
					} catch (IOException ignored) {
					}
				}
			}
			// Setting currentSize equal to totalSize lets the polling thread reach 100 and stop
			// when the list was not empty.
			currentSize = totalSize;
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			try {
				// Runs after the whole list is processed, whether single files failed or not. It
				// opens the app, and ends first run only when every file arrived, so that the next
				// launch fetches the missing ones.
				if (!failed) {
					Utils.setPref(SplashActivity.this, "true", "false");
				}
				startApplication(0L);
			}catch (Exception e){
				e.printStackTrace();
			}

		}

	}

	/**
	 * On success, each string stored in the set under "yourKey" is sent to the analytics tracker
	 * as the description of a non-fatal exception hit. The stored set and URLs.FailedQueries are
	 * then cleared.
	 */
	@Override
	public void callQueryFailedCallBack(boolean result) {
		if(result)
		{
			SharedPreferences prefs = getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefs.edit();
			// getStringSet returns null when the key is absent, and that value is passed straight
			// to the ArrayList constructor.
			Set<String> set = prefs.getStringSet("yourKey", null);
			List<String> sample = new ArrayList<String>(set);
			for(int i=0;i<sample.size();i++)
			{
				try{
					//cause a null pointer exception
					String nullString =null;
					nullString.length();
				}catch (Exception e){
					e.printStackTrace();
					mTracker.send(new HitBuilders.ExceptionBuilder()
							.setDescription(sample.get(i))
							.setFatal(false)
							.build());
				}
			}
			// Storing a null set through the editor removes the key, so each entry is reported
			// only once.
			set=null;
			edit.putStringSet("yourKey",set);
			edit.apply();
			URLs.FailedQueries.clear();
		}
	}

	@Override
	public void callGetConfigCallBack(boolean result) {

	}

	/**
	 * Returns true only when Play Services report SUCCESS. A resolvable error shows the platform
	 * dialog, and an unresolvable one finishes the splash. Both return false, and in that case the
	 * registration service is not started.
	 */
	private boolean checkPlayServices() {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (apiAvailability.isUserResolvableError(resultCode)) {
				apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Log.i(TAG, "This device is not supported.");
				finish();
			}
			return false;
		}
		return true;
	}


	/**
	 * Each resume sends a screen-view hit. The receiver is registered only while resumed, and
	 * onPause unregisters it, so the two calls stay paired.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mTracker.setScreenName("SplashScreen");
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver, new IntentFilter("registrationComplete"));
	}

	@Override
	protected void onPause() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		super.onPause();
	}

	/**
	 * Deletes the synced data through the DBAdapter delete methods, then resets the timestamp and
	 * first-run flag so the next launch behaves like a fresh install.
	 */
	public void deleteDB(){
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
		// This is the same starting timestamp that onCreate stores on first install.
		Utils.setPref(getActivity(), "timestamp", "01-01-1995 00:00:00");
		Utils.setPref(this, "true","true");
	}

	/**
	 * Runs the data sync on a worker thread so onCreate can open the app without waiting for it.
	 */
	private class calldatabg extends AsyncTask<String, Void, String> { // Calls GetData in the background


		@Override
		protected String doInBackground(String... urls) {

			// Builds its own SyncServer with the current timestamp, UserID and device id. The
			// result still reaches callGetDataCallBack on this activity.
			SyncServer syncServer = new SyncServer(getActivity());
			ArrayList<Brand> listbrand = new ArrayList<>();
			Brand brand1 = new Brand();
			brand1.BrandId = BuildConfig.BRANDID;
			listbrand.add(brand1);
			syncServer.init(getActivity(), listbrand, "4.0", Utils.getPref(SplashActivity.this, "timestamp", ""), Utils.getPref(SplashActivity.this, "UserID", ""), Utils.getDeviceId(getActivity()), gcm_token, "3");
			syncServer.callData();
			return "";
		}


		@Override
		protected void onPostExecute(String result) {

		}
	}
}
