/*
 * Runs the sign-in screen. On launch it makes sure the local database exists, then either sends a
 * known user onward or reveals an email-and-password form styled with brand colours stored in that
 * database. Offline, and only when the "true" preference holds "false", it decides at once from
 * the stored app-closed flag and the user_id preference, going to MainActivity. Online, onCreate
 * starts a SyncServer and a config request, and callGetConfigCallBack makes the same decision,
 * going to SplashActivity. A sign-in posts JSON to the SIGNIN URL, and GetResponseHandler turns
 * the server's status message into a toast or, on success, stores user_id and moves on.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.util.Patterns;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.pnikosis.materialishprogress.ProgressWheel;

import cz.msebera.android.httpclient.entity.StringEntity;

import decora.app_standard.gson.ColorInfo;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Utils;

import gson.SignInUpResponse;

import java.util.ArrayList;

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.DBAdapter;
import library.decora.OnCallBackDatabaseCreateListener;
import library.decora.OnCallBackListener;
import library.decora.SyncServer;
import library.decora.URLs;

import object.Brand;

import org.json.JSONObject;

/**
 * Implements OnCallBackListener, but of its four methods only callGetConfigCallBack has a body.
 */
public class SignInActivity extends AppCompatActivity implements
        OnCallBackListener {
    /**
     * Prefix and suffix that getDatabasePath puts around the package name and database file name.
     */
    public static String DB_PATH_PREFIX = "/data/data/";
    private static String DB_PATH_SUFFIX = "/databases/";
    private static final String TAG = "SignIn Screen";
    /**
     * Holds the last value read through getAppClosed. Each read overwrites it, and it is compared
     * to "true" ignoring case.
     */
    private String appClosed;
    private EditText edtEmail, edtPassword;
    private AppCompatButton btnSignIn;
    /**
     * The email is stored trimmed and the password exactly as typed, so spaces around a password
     * are sent as part of it.
     */
    private String strEmail, strPassword;
    private TextView tvSignUp, tvNoAccount;
    private Tracker mTracker;
    private LinearLayout Layout;
    /**
     * Red, green and blue parts filled by setColorCode. They stay 0 if the config row is missing
     * or unreadable, which gives black in Color.rgb.
     */
    private int Z1, Z2, Z3, Z4, Z5, Z6;
    /**
     * initDrawer uses group 5 for the screen background, group 3 for the button background and
     * sign-up text, group 4 for the button text and group 6 for the no-account text.
     */
    private int X1, X2, X3, X4, X5, X6, Y6, Y5, Y4, Y3, Y2, Y1;
    private ProgressWheel Progress_Wheel_1;
    private RelativeLayout ScreemBackground;
    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        // The cast needs the manifest's application class to be MyApplication, or it throws before
        // anything is shown.
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        // One screen-view hit is sent per creation, with TAG as the screen name.
        sendScreenImageName();
        Layout = (LinearLayout) findViewById(R.id.layout);
        Progress_Wheel_1 = (ProgressWheel) this.findViewById(R.id.progress_wheel_1);
        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnSignIn = (AppCompatButton) findViewById(R.id.btnSignIn);
        tvSignUp = (TextView) findViewById(R.id.tvSignUp);
        tvNoAccount = (TextView) findViewById(R.id.tvNoAccount);
        ScreemBackground = (RelativeLayout) findViewById(R.id.frame_container);
        // The form stays hidden until a branch below calls setColorCode, so it never shows with
        // unset colours or unwired buttons.
        Layout.setVisibility(View.GONE);
        // If the database file cannot be opened, an adapter is opened and given a listener. That
        // adapter is left open here and closed only inside the listener.
        boolean dbcheck = checkDatabase(SignInActivity.this, DBAdapter.DATABASE_NAME);
        if (!dbcheck) {
            final DBAdapter dbAdapter = new DBAdapter(SignInActivity.this);
            dbAdapter.open();
            dbAdapter.initInterface(new OnCallBackDatabaseCreateListener() {
                @Override
                public void onCreateDatabase(boolean state) {
                    // Closed once the schema task, which writes through this adapter, is done.
                    dbAdapter.close();

                }
            });
        }
        // Offline branch. No network request is made, so the decision rests only on stored
        // preferences and the database.
        if (!AppStatus.getInstance(SignInActivity.this).isOnline()) {
            String permission = Utils.getPref(SignInActivity.this, "true", "");
            // The "true" preference is compared by its stored text; only the exact value "false"
            // lets an offline launch continue past this point.
            if (permission.equals("false")) {
                DBAdapter dba = new DBAdapter(SignInActivity.this);
                dba.open();
                appClosed = dba.getAppClosed();
                dba.close();
                Log.e("AppClosed", appClosed);
                // Case is ignored, so "TRUE" or "True" also take this branch.
                if (appClosed.toLowerCase().equalsIgnoreCase("true")) {
                    String userid = Utils.getPref(SignInActivity.this, "user_id", "");
                    // With no stored user_id, the form is shown with an offline warning, because
                    // signing in needs the network. A stored id goes straight to MainActivity.
                    if (userid.equals("")) {
                        // The stored brand colours are loaded, and the buttons wired, before the
                        // form is shown.
                        setColorCode();
                        Layout.setVisibility(View.VISIBLE);
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(SignInActivity.this, "Yow will need to internet connection to SignIn or SignUp", Toast.LENGTH_LONG).show();


                    } else {
                        Intent i = new Intent(getActivity(), MainActivity.class);
                        startActivity(i);
                        finish();
                    }

                } else {
                    // When the flag is anything but "true", the app opens MainActivity whether or
                    // not a user_id is stored.
                    Intent i = new Intent(getActivity(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
            } else {
                // Any other value stops the spinner and leaves the form hidden with no way forward
                // on this launch. That includes "true", written below on the first online start,
                // and an empty value when never set.
                Progress_Wheel_1.setVisibility(View.GONE);
                Toast.makeText(SignInActivity.this, "No Internet Connection, Please Check Your Network Connection", Toast.LENGTH_LONG).show();
            }

        } else {
            // Online branch. An empty timestamp means no earlier online start has stored one, so a
            // fixed starting timestamp is saved and the "true" preference is set to "true".
            String timestamp = Utils.getPref(SignInActivity.this, "timestamp", "");
            if (timestamp.equals("")) {
                Utils.setPref(getActivity(), "timestamp", "01-01-1995 00:00:00");
                Utils.setPref(getActivity(), "true", "true");
            }
            SyncServer syncServer = new SyncServer(SignInActivity.this);
            ArrayList<Brand> listbrand = new ArrayList<Brand>();
            Brand brand = new Brand();
            // The same brand id goes to the sync, the config request and the sign-in body.
            brand.BrandId = BuildConfig.BRANDID;
            listbrand.add(brand);
            String gcm_token = "";
            // The user id passed here is read from the "UserID" key, which is a different key from
            // the "user_id" one this screen writes and checks. The token is always empty.
            syncServer.init(getActivity(), listbrand, "4.0",
                    Utils.getPref(SignInActivity.this, "timestamp", ""),
                    Utils.getPref(SignInActivity.this, "UserID", ""),
                    Utils.getDeviceId(getActivity()), gcm_token, "3");
            // This branch does not reveal the form; on the online path only callGetConfigCallBack
            // can show it.
            syncServer.getConfigMethod(BuildConfig.BRANDID);
        }

    }

    /**
     * Returns the activity itself, so code inside anonymous listeners can reach it where "this"
     * would mean the listener.
     */
    public SignInActivity getActivity() {
        return this;
    }

    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * When a tap lands outside the focused text field, focus is cleared and the keyboard is
     * hidden.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();

            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // Raw coordinates are screen-based, matching the global rectangle, so a tap inside
                // the same field keeps its focus.
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }

        }
        // The event is always passed on, so the tap still reaches the view it landed on.
        return super.dispatchTouchEvent(event);
    }

    /**
     * Left empty; nothing on this screen reacts to registration.
     */
    @Override
    public void callRegisterCallBack(String registrationid, boolean registerstatus) {

    }

    /**
     * Left empty; data sync results do not change this screen.
     */
    @Override
    public void callGetDataCallBack(String timestamp, Throwable e,
                                    boolean getdatastatus) {
    }

    @Override
    public void callQueryFailedCallBack(boolean getsuccess) {

    }

    @Override
    public void callGetConfigCallBack(boolean getconfigstatus) {
        // A failed config call stops the spinner and says so; the form stays hidden.
        if (!getconfigstatus) {
            Progress_Wheel_1.setVisibility(View.GONE);
            Toast.makeText(SignInActivity.this, "Sorry something went wrong, Please try again.", Toast.LENGTH_LONG).show();
        }
        // After a good config, a stored user or an app-closed flag that is not "true" goes to
        // SplashActivity. Only the case of "true" with no user_id shows the form.
        if (getconfigstatus) {
            DBAdapter dba = new DBAdapter(SignInActivity.this);
            dba.open();
            appClosed = dba.getAppClosed();
            dba.close();
            Log.e("AppClosed", appClosed);
            if (appClosed.toLowerCase().equalsIgnoreCase("true")) {
                String userid = Utils.getPref(SignInActivity.this, "user_id", "");
                if (userid.equals("")) {
                    setColorCode();
                    Layout.setVisibility(View.VISIBLE);
                    Progress_Wheel_1.setVisibility(View.GONE);

                } else {
                    Intent i = new Intent(getActivity(), SplashActivity.class);
                    startActivity(i);
                    // finish removes this screen so Back from the next one does not return here.
                    finish();
                }

            } else {
                Intent i = new Intent(getActivity(), SplashActivity.class);
                startActivity(i);
                finish();
            }

        }
    }


    /**
     * Applies the loaded colours and attaches both click listeners. setColorCode always calls it,
     * even when reading colours fails.
     */
    private void initDrawer() {
        ScreemBackground.setBackgroundColor(Color.rgb(X5, Y5, Z5));
        btnSignIn.setBackgroundColor(Color.rgb(X3, Y3, Z3));
        btnSignIn.setTextColor(Color.rgb(X4, Y4, Z4));
        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown first, and every branch that does not send a request hides
                // it again. Once a request is sent, hiding it is left to GetResponseHandler.
                Progress_Wheel_1.setVisibility(View.VISIBLE);
                if (AppStatus.getInstance(getActivity()).isOnline()) {
                    strEmail = edtEmail.getText().toString().trim();
                    strPassword = edtPassword.getText().toString();

                    // Both fields must be non-empty after the email is trimmed; for example, an
                    // email of only spaces fails here, not in isValidEmail.
                    if (strEmail != null && strEmail.length() > 0 && strPassword != null && strPassword.length() > 0) {

                        // Re-reads and trims the field, giving the same text as strEmail.
                        if (!isValidEmail(edtEmail.getText().toString().trim())) {
                            Progress_Wheel_1.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(),
                                    "InValid Email Address.", Toast.LENGTH_SHORT).show();
                        } else {


                            try {
                                JSONObject params = new JSONObject();
                                params.put("BrandID", BuildConfig.BRANDID);
                                params.put("Email", strEmail);
                                params.put("Password", strPassword);
                                AsyncHttpClient client = AsyncHttpRequest.newRequest();
                                StringEntity entity = new StringEntity(params.toString());
                                // Log the request with the password masked
                                JSONObject logParams = new JSONObject(params.toString());
                                logParams.put("Password", "***");
                                Log.e("SignIn Request", logParams.toString());
                                // The JSON body carries BrandID, Email and Password, and is sent
                                // with an application/json content type.
                                client.post(SignInActivity.this, new URLs().SIGNIN, entity,
                                        "application/json", new GetResponseHandler(
                                                SignInActivity.this));

                            } catch (Exception e) {
                                e.printStackTrace();
                                Progress_Wheel_1.setVisibility(View.GONE);
                                Toast.makeText(SignInActivity.this, "Sorry, Something Went Wrong Please Try Again.", Toast.LENGTH_SHORT).show();
                            }


                        }

                    } else {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(),
                                "Please Fill All Details.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Progress_Wheel_1.setVisibility(View.GONE);
                    Toast toast = Toast.makeText(getActivity(),
                            "No Internet Connection, Please Check Your Network Connection", Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });
        tvSignUp.setTextColor(Color.rgb(X3, Y3, Z3));
        tvNoAccount.setTextColor(Color.rgb(X6, Y6, Z6));
        // Sign-up replaces this screen, because finish drops it from the back stack.
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), SignUpActivity.class);
                startActivity(i);
                finish();

            }
        });
    }

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The handler is an inner class, so it reaches the activity's spinner and preferences
     * directly.
     */
    private class GetResponseHandler extends AsyncResponseHandler {

        /**
         * The activity is passed to the base handler as its context.
         */
        public GetResponseHandler(Activity myContext) {
            super(myContext);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String response) {
            try {
                // An empty response leaves the spinner visible and shows no message. An unknown
                // status is shown as it is; a null StatusMessage or a parse error throws and the
                // catch stops the spinner with a general message.
                if (response != null && response.length() > 0) {
                    Gson gson = new Gson();
                    SignInUpResponse res = gson.fromJson(response,
                            new TypeToken<SignInUpResponse>() {
                            }.getType());
                    Log.e("SignInUpResponse", response);
                    // Each status is lowercased and compared ignoring case, so the server's
                    // capitalisation does not matter.
                    if (res.StatusMessage.toLowerCase().equalsIgnoreCase("not registered")) {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(SignInActivity.this, "No user registered with this Email, Please SignUp to register.", Toast.LENGTH_LONG).show();

                    } else if (res.StatusMessage.toLowerCase().equalsIgnoreCase("wrong email of password")) {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(SignInActivity.this, "Wrong Email or Password.", Toast.LENGTH_LONG).show();
                    } else if (res.StatusMessage.toLowerCase().equalsIgnoreCase("wrong email or password")) {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(SignInActivity.this, "Wrong Email or Password.", Toast.LENGTH_LONG).show();
                    } else if (res.StatusMessage.toLowerCase().equalsIgnoreCase("account is not activated yet")) {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(SignInActivity.this, "Your account is not activated. Request [" + SignInActivity.this.getResources().getString(R.string.app_name) + "]  to activate your account.", Toast.LENGTH_LONG).show();
                    } else if (res.StatusMessage.toLowerCase().equalsIgnoreCase("success")) {
                        // Storing user_id means a later launch whose app-closed flag is "true"
                        // skips the form and goes to SplashActivity.
                        Utils.setPref(SignInActivity.this.getActivity(), "user_id", res.UserID);
                        Progress_Wheel_1.setVisibility(View.GONE);
                        // The greeting reads "user_name", which this screen never writes, so it
                        // shows whatever that preference already holds.
                        Toast.makeText(SignInActivity.this, "Welcome " + Utils.getPref(SignInActivity.this, "user_name", ""), Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SignInActivity.this, SplashActivity.class);
                        SignInActivity.this.startActivity(intent);
                        SignInActivity.this.finish();
                    } else {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        // Any status not listed above is shown to the user exactly as the server
                        // sent it.
                        Toast.makeText(SignInActivity.this, res.StatusMessage, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Progress_Wheel_1.setVisibility(View.GONE);
                Toast.makeText(SignInActivity.this, "Sorry something went wrong, Please try again.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(Throwable e, String errorResponse) {
            // A transport or HTTP failure stops the spinner and shows a general message; the error
            // body is not shown.
            e.printStackTrace();
            Progress_Wheel_1.setVisibility(View.GONE);
            Toast.makeText(SignInActivity.this, "Sorry something went wrong, Please try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads config setting 5 as ColorInfo JSON. Each list is read as red, green, blue at indexes 0
     * to 2, so a list with fewer than three entries throws. initDrawer runs either way, so the
     * buttons always get their listeners; colours not read stay 0.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(SignInActivity.this);
            dba.open();
            Cursor cCursor = dba.getConfigSetting(5);
            dba.close();
            // A count of zero leaves every colour field as it was, which is 0 on a first load.
            int length = cCursor.getCount();
            if (length > 0) {
                String value = cCursor.getString(cCursor.getColumnIndex("Value"));
                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(value,
                        ColorInfo.class);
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
            // If any colour list is too short, the exception skips this close and the rest of the
            // reads, but initDrawer below still runs.
            cCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initDrawer();

    }

    /**
     * Returns true only if the file opens read-only. checkDB stays non-null after close, so it is
     * null only when opening threw.
     */
    public boolean checkDatabase(Context aContext, String DBName) {
        SQLiteDatabase checkDB = null;

        try {
            String myPath = getDatabasePath(aContext, DBName);
            Log.e("", "Trying to conntect to : " + myPath);
            checkDB = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READONLY);

            Log.e("", "Database " + DBName + " found!");
            checkDB.close();
        } catch (SQLiteException e) {
            // Only SQLiteException is caught, so the result is false when the file is missing or
            // cannot be opened.
            Log.e("", "Database " + DBName + " does not exists!");
        }

        return checkDB != null;
    }

    /**
     * Builds the path by joining strings; for package "a.b" and name "app.db" it gives
     * "/data/data/a.b/databases/app.db".
     */
    private String getDatabasePath(Context aContext, String dBName) {
        return DB_PATH_PREFIX + aContext.getPackageName() + DB_PATH_SUFFIX + dBName;
    }
}
