/*
 * Runs the registration screen. onCreate colours the views from a stored colour setting and asks
 * SyncServer for countries, states and cities. Only a successful callGetConfigCallBack runs
 * initDrawer, which fills the three autocomplete fields from the shared RequestParamsUtils lists
 * and is the only place the sign-up button gets its click listener. A click validates the form,
 * turns the typed place names into IDs and posts a JSON body to the sign-up URL.
 * GetResponseHandler reads the reply, and on success stores the contact person's name, opens
 * SignInActivity and closes this screen.
 */
package decora.app_standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import library.decora.AsyncHttpRequest;
import library.decora.AsyncResponseHandler;
import library.decora.DBAdapter;
import library.decora.OnCallBackListener;
import library.decora.RequestParamsUtils;
import library.decora.SyncServer;
import library.decora.URLs;

import org.json.JSONObject;

/**
 * SignUpActivity Is Used For Registration Screen.
 */
public class SignUpActivity extends AppCompatActivity implements OnCallBackListener {

    /**
     * Sent as the analytics screen name in sendScreenImageName; nothing in this class logs with
     * it.
     */
    private final static String TAG = "SignUp Screen";

    /**
     * Form inputs, found once in onCreate and read again on every sign-up click.
     */
    private EditText edtEmail, edtPassword, edtConfirmPassword, edtOrganization, edtContact_Person,
            edtContact_Phone;
    /**
     * Values captured at click time; strContactPerson is read again later by GetResponseHandler,
     * so a second click before the reply changes the name that gets saved.
     */
    private String strEmail, strConfirmPassword;
    private AppCompatButton btnSignUp;
    private String strPassword, strCountryID, strCityID, strStateID, strCountry, strCity,
            strState, strOrganization, strContactPerson, strContactPhone;
    /**
     * Shown when a click starts and hidden again by each path that ends the attempt, including the
     * response handler.
     */
    private ProgressWheel Progress_Wheel_1;
    private AutoCompleteTextView actvCountry, actvState, actvCity;

    private Tracker mTracker;       // Google Analytics Tool
    /**
     * Six RGB triples filled by setColorCode: 1 primary, 2 primary foreground, 3 secondary, 4
     * secondary foreground, 5 background, 6 background foreground. Only groups 3, 4 and 5 are used
     * here. Any value not set by setColorCode stays 0, so a missing setting gives black,
     * rgb(0,0,0).
     */
    private int X1, Y1, Z1, X2, Y2, Z2, X3, Y3, Z3, X4, Y4, Z4, X5, Y5, Z5, X6, Y6, Z6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        MyApplication application = (MyApplication) getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();      //here tracker gets the screen name

        // Must run before the Color.rgb calls below, or every themed view gets the zero defaults.
        setColorCode();
        Progress_Wheel_1 = (ProgressWheel) findViewById(R.id.progress_wheel_1);

        LinearLayout screemBackground = (LinearLayout) findViewById(R.id.screenbackground);
        assert screemBackground != null;
        screemBackground.setBackgroundColor(Color.rgb(X5, Y5, Z5));

        btnSignUp = (AppCompatButton) findViewById(R.id.btnSignUp);
        // Button colours come from the secondary pair: group 3 for the background and group 4 for
        // the text.
        btnSignUp.setBackgroundColor(Color.rgb(X3, Y3, Z3));
        btnSignUp.setTextColor(Color.rgb(X4, Y4, Z4));
        TextView tvLoginInformation = (TextView) findViewById(R.id.tvLoginInformation);
        assert tvLoginInformation != null;
        tvLoginInformation.setTextColor(Color.rgb(X3, Y3, Z3));

        TextView tvOrganizationInformation = (TextView) findViewById(R.id.tvOrganizationInformation);
        assert tvOrganizationInformation != null;
        tvOrganizationInformation.setTextColor(Color.rgb(X3, Y3, Z3));

        edtEmail = (EditText) findViewById(R.id.edtEmail);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        edtConfirmPassword = (EditText) findViewById(R.id.edtConfirmPassword);
        edtOrganization = (EditText) findViewById(R.id.edtOrganization);
        edtContact_Person = (EditText) findViewById(R.id.edtContact_Person);
        edtContact_Phone = (EditText) findViewById(R.id.edtContact_Phone);

        // The activity is passed in as the OnCallBackListener; initDrawer later reads
        // RequestParamsUtils.ListCountries, ListStates and ListCities, so these fetches are what
        // it depends on.
        SyncServer syncServer = new SyncServer(this);
        syncServer.getCountries();
        syncServer.getStates();
        syncServer.getCities();
    }

    /**
     * Providing Screen Name For Analytics
     */
    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Required by OnCallBackListener; this screen does nothing with these events.
     */
    @Override
    public void callRegisterCallBack(String strUserId, boolean isSuccess) {
    }

    @Override
    public void callGetDataCallBack(String strLastTimeStamp,
                                    Throwable throwable, boolean isSuccess) {
    }

    @Override
    public void callQueryFailedCallBack(boolean isSuccess) {
    }

    @Override
    public void callGetConfigCallBack(boolean isSuccess) {
        // On failure initDrawer is skipped, so the button keeps no click listener and the progress
        // wheel is not hidden by this class.
        if (isSuccess) {
            initDrawer();
        }
    }

    /**
     * This Method Fills The Country, State And City Suggestions And Sets Up The Sign Up Button
     */
    private void initDrawer() {
        int i;
        // Each array is sized to its list, so an empty list gives an adapter with no suggestions
        // rather than an error.
        String[] str_array_countries = new String[RequestParamsUtils.ListCountries.size()];
        for (i = 0; i < RequestParamsUtils.ListCountries.size(); i++) {
            str_array_countries[i] = RequestParamsUtils.ListCountries.get(i).Name;
        }

        String[] str_array_states = new String[RequestParamsUtils.ListStates.size()];
        for (i = 0; i < RequestParamsUtils.ListStates.size(); i++) {
            str_array_states[i] = RequestParamsUtils.ListStates.get(i).Name;
        }

        String[] str_array_cities = new String[RequestParamsUtils.ListCities.size()];
        for (i = 0; i < RequestParamsUtils.ListCities.size(); i++) {
            str_array_cities[i] = RequestParamsUtils.ListCities.get(i).Name;
        }

        actvCountry = (AutoCompleteTextView) findViewById(R.id.actvCountry);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, str_array_countries);
        actvCountry.setAdapter(adapter);

        actvState = (AutoCompleteTextView) findViewById(R.id.actvState);
        ArrayAdapter<String> adapter_State = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, str_array_states);
        actvState.setAdapter(adapter_State);

        actvCity = (AutoCompleteTextView) findViewById(R.id.actvcity);
        ArrayAdapter<String> adapter_Cities = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, str_array_cities);
        actvCity.setAdapter(adapter_Cities);

        Progress_Wheel_1.setVisibility(View.GONE);

        // Set on every successful config callback, so a repeat callback replaces the listener
        // instead of adding a second one.
        btnSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shown before any check runs; each rejecting branch below hides it again.
                Progress_Wheel_1.setVisibility(View.VISIBLE);

                if (AppStatus.getInstance(SignUpActivity.this).isOnline()) {
                    strEmail = edtEmail.getText().toString();
                    strPassword = edtPassword.getText().toString();
                    strConfirmPassword = edtConfirmPassword.getText().toString();
                    strOrganization = edtOrganization.getText().toString().trim();
                    strContactPerson = edtContact_Person.getText().toString().trim();
                    strContactPhone = edtContact_Phone.getText().toString();
                    strCountry = actvCountry.getText().toString().trim();
                    strState = actvState.getText().toString().trim();
                    strCity = actvCity.getText().toString().trim();

                    // Reset on each click so an ID matched on an earlier attempt is not sent
                    // again. Country and state start as null but city starts as "", which changes
                    // what reaches the JSON body.
                    strCountryID = null;
                    strStateID = null;
                    strCityID = "";
                    int i;
                    // Matches names ignoring case, so typing "india" matches a stored "India". The
                    // loop never breaks, so if two entries share a name the last one's ID wins.
                    // Text that matches nothing keeps the reset value.
                    for (i = 0; i < RequestParamsUtils.ListCountries.size(); i++) {
                        if (RequestParamsUtils.ListCountries.get(i).Name.toLowerCase().equalsIgnoreCase(strCountry.toLowerCase())) {
                            strCountryID = RequestParamsUtils.ListCountries.get(i).ID;
                        }
                    }

                    for (i = 0; i < RequestParamsUtils.ListStates.size(); i++) {
                        if (RequestParamsUtils.ListStates.get(i).Name.toLowerCase().equalsIgnoreCase(strState.toLowerCase())) {
                            strStateID = RequestParamsUtils.ListStates.get(i).ID;
                        }
                    }

                    for (i = 0; i < RequestParamsUtils.ListCities.size(); i++) {
                        if (RequestParamsUtils.ListCities.get(i).Name.toLowerCase().equalsIgnoreCase(strCity.toLowerCase())) {
                            strCityID = RequestParamsUtils.ListCities.get(i).ID;
                        }
                    }

                    // All nine fields must be non-empty. Organization, contact person and the
                    // place names are trimmed first, but the passwords and phone are not, so a
                    // password of one space passes this check.
                    if (strEmail.length() > 0 && strPassword.length() > 0 &&
                            strConfirmPassword.length() > 0 && strOrganization.length() > 0 &&
                            strContactPerson.length() > 0 && strContactPhone.length() > 0
                            && strCountry.length() > 0 && strState.length() > 0 && strCity.length() > 0) {

                        // Email Validation
                        if (!isValidEmail(edtEmail.getText().toString().trim())) {
                            // The email is trimmed for this check, and the trimmed text is also
                            // what goes into the request.
                            Progress_Wheel_1.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "InValid Email Address.", Toast.LENGTH_SHORT).show();
                        } else if (!strPassword.equals(strConfirmPassword)) {
                            Progress_Wheel_1.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "Passwords Don't Match.", Toast.LENGTH_SHORT).show();
                        } else if (strContactPhone.length() < 10) {
                            // Only the character count is checked, so "12345-6789" has 10
                            // characters and passes, while a 9-digit number is rejected.
                            Progress_Wheel_1.setVisibility(View.GONE);
                            Toast.makeText(getApplicationContext(), "InValid Phone Number.", Toast.LENGTH_SHORT).show();
                        } else {
                            try {
                                // Building The Registration Request From The Form Details
                                JSONObject jsonObject = new JSONObject();
                                // Key names and the fixed OrganizationType "3" form the body the
                                // sign-up endpoint receives; BrandID comes from the build
                                // configuration.
                                jsonObject.put("BrandID", BuildConfig.BRANDID);
                                jsonObject.put("Email", strEmail.trim());
                                jsonObject.put("Password", strPassword);
                                jsonObject.put("OrganizationName", strOrganization);
                                jsonObject.put("ContactPerson", strContactPerson);
                                jsonObject.put("ContactPhone", strContactPhone);
                                // Android's JSONObject.put removes the key when the value is null,
                                // so an unmatched country or state is left out of the body
                                // entirely, while an unmatched city is sent as an empty CityID.
                                jsonObject.put("CountryID", strCountryID);
                                jsonObject.put("CityID", strCityID);
                                jsonObject.put("StateID", strStateID);
                                jsonObject.put("Country", strCountry);
                                jsonObject.put("City", strCity);
                                jsonObject.put("State", strState);
                                jsonObject.put("OrganizationType", "3");

                                AsyncHttpClient client = AsyncHttpRequest.newRequest();
                                // Any JSON or entity-encoding exception here, or in the post call,
                                // drops to the catch below, which hides the wheel and shows a
                                // generic message.
                                StringEntity entity = new StringEntity(jsonObject.toString());

                                // The wheel stays visible after this call; GetResponseHandler
                                // hides it when the reply or failure arrives.
                                client.post(SignUpActivity.this, new URLs().SIGNUP, entity,
                                        "application/json", new GetResponseHandler(SignUpActivity.this));
                            } catch (Exception e) {
                                e.printStackTrace();
                                Progress_Wheel_1.setVisibility(View.GONE);
                                Toast.makeText(SignUpActivity.this,
                                        "Sorry, Something Went Wrong Please Try Again.",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(getApplicationContext(), "Please Fill All Details.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Progress_Wheel_1.setVisibility(View.GONE);
                    Toast.makeText(SignUpActivity.this,
                            "No Internet Connection, Please Check Your Network Connection",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    public static final boolean isValidEmail(CharSequence target) {
        return target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A press outside the focused EditText's on-screen bounds clears its focus and hides the
        // keyboard; presses inside it are left alone.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // Always passed on, so the tapped view still gets its touch after the keyboard is hidden.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This Method Set Primary & Secondary Color Code To Application
     */
    public void setColorCode() {

        try {
            DBAdapter dba = new DBAdapter(SignUpActivity.this);
            dba.open();
            // The setting row's "Value" column is expected to hold JSON that Gson maps onto
            // ColorInfo.
            Cursor aCursor = dba.getConfigSetting(5);
            dba.close();
            // With no row, all colour fields stay 0.
            if (aCursor.getCount() > 0) {
                String strJsonValue;
                strJsonValue = aCursor.getString(aCursor.getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorInfo = gson.fromJson(strJsonValue, ColorInfo.class);
                // Each listColor and listfg list is read as red, green, blue at indexes 0 to 2. A
                // shorter list or a missing section throws and is caught below, leaving the fields
                // assigned before the throw set and the rest at 0.
                X1 = colorInfo.primaycolor.listColor.get(0);
                Y1 = colorInfo.primaycolor.listColor.get(1);
                Z1 = colorInfo.primaycolor.listColor.get(2);
                // Foreground color RGB code;
                X2 = colorInfo.primaycolor.listfg.get(0);
                Y2 = colorInfo.primaycolor.listfg.get(1);
                Z2 = colorInfo.primaycolor.listfg.get(2);
                // Secondary color RGB Code;
                X3 = colorInfo.secondaycolor.listColor.get(0);
                Y3 = colorInfo.secondaycolor.listColor.get(1);
                Z3 = colorInfo.secondaycolor.listColor.get(2);
                // Foreground color RGB Code;
                X4 = colorInfo.secondaycolor.listfg.get(0);
                Y4 = colorInfo.secondaycolor.listfg.get(1);
                Z4 = colorInfo.secondaycolor.listfg.get(2);

                // Backgrount Colour RGB Code;
                X5 = colorInfo.bgcolor.listColor.get(0);
                Y5 = colorInfo.bgcolor.listColor.get(1);
                Z5 = colorInfo.bgcolor.listColor.get(2);
                // Foreground color RGB Code;
                X6 = colorInfo.bgcolor.listfg.get(0);
                Y6 = colorInfo.bgcolor.listfg.get(1);
                Z6 = colorInfo.bgcolor.listfg.get(2);
            }
            aCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncResponseHandler Is Used For Register Response Result
     */
    private class GetResponseHandler extends AsyncResponseHandler {
        public GetResponseHandler(Activity activity) {
            super(activity);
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
        public void onSuccess(String content) {
            try {
                // A null or empty body matches no branch, so no message is shown and the wheel is
                // not hidden here.
                if (content != null && content.length() > 0) {
                    Gson gson = new Gson();
                    SignInUpResponse res_signup = gson.fromJson(content, new TypeToken<SignInUpResponse>() {
                    }.getType());
                    Log.e("SignUpResponse", content);
                    // The status is compared to "success" ignoring case. Any other status text is
                    // shown to the user as the server sent it. A null StatusMessage throws and
                    // lands in the generic catch below.
                    if (res_signup.StatusMessage.toLowerCase().equalsIgnoreCase("success")) {
                        // Empties the shared place lists on success, so any later reader sees
                        // empty lists until they are fetched again.
                        RequestParamsUtils.ListCountries.clear();
                        RequestParamsUtils.ListStates.clear();
                        RequestParamsUtils.ListCities.clear();
                        // Saves the contact person captured at click time under the "user_name"
                        // preference.
                        Utils.setPref(SignUpActivity.this, "user_name", strContactPerson);
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(SignUpActivity.this, "Registered Successfully.", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent(SignUpActivity.this, SignInActivity.class);
                        startActivity(intent);
                        // Closing this screen means Back from the sign-in screen does not return
                        // to the filled-in form.
                        finish();
                    } else {
                        Progress_Wheel_1.setVisibility(View.GONE);
                        Toast.makeText(SignUpActivity.this, res_signup.StatusMessage, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                Progress_Wheel_1.setVisibility(View.GONE);
                e.printStackTrace();
                Toast.makeText(SignUpActivity.this, "Sorry, Something Went Wrong Please Try Again.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onFailure(Throwable error, String content) {
            error.printStackTrace();
            Progress_Wheel_1.setVisibility(View.GONE);
            // Shows only the throwable's message; the response body in content is not used.
            Toast.makeText(SignUpActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
