/*
 * Each public call wraps its request and database work in a Call, whose work() runs in the
 * background and whose done() runs on the main thread and reports to the listener. init must run
 * first, because it sets the brand list, timestamp, user and device values the request bodies are
 * built from. callRegister chains into callData on success. callData advances both the timestamp
 * field and the "timestamp" preference, so the next sync asks only for later changes. Failed sync
 * statements go both to URLs.FailedQueries and to a string set in private preferences.
 */
package library.decora;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import decora.app_standard.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import object.Brand;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the brand's server: device registration, the data sync, the brand settings and the
 * sign-up lists. Each call returns at once; the work runs on AsyncTask's serial executor, after
 * DBAdapter's CreateTable, and the result reaches the context, an OnCallBackListener, on the main
 * thread.
 */
public class SyncServer {
    private static final String TAG = "SyncServer";
    private final Context context;
    private final OnCallBackListener listener;
    private ArrayList<Brand> brands = new ArrayList<Brand>();
    /**
     * Null until init; org.json's put drops a key whose value is null, so such fields are left out
     * of the request body.
     */
    private String appVersion, timestamp, userId, deviceId, gcmToken, deviceType;

    public SyncServer(Context context) {
        this.context = context;
        // The context must implement OnCallBackListener, otherwise this cast throws
        // ClassCastException.
        this.listener = (OnCallBackListener) context;
    }

    /**
     * Only stores the values and makes no request; the background work reads them later, so this
     * is called before any call below.
     */
    public void init(Context context, ArrayList<Brand> brands, String appVersion, String timestamp,
                     String userId, String deviceId, String gcmToken, String deviceType) {
        this.brands = brands;
        this.appVersion = appVersion;
        this.timestamp = timestamp;
        this.userId = userId;
        this.deviceId = deviceId;
        this.gcmToken = gcmToken;
        this.deviceType = deviceType;
    }

    /**
     * Joins the brand ids with commas, e.g. ids 153 and 154 give "153,154"; an empty list gives
     * "".
     */
    private String brandIds() {
        StringBuilder ids = new StringBuilder();
        for (Brand brand : brands) {
            ids.append(ids.length() > 0 ? "," : "").append(brand.BrandId);
        }
        return ids.toString();
    }

    /**
     * Registers the device; on success the listener gets the UserID, then the first sync runs.
     */
    public void callRegister() {
        new Call() {
            @Override
            Object work() throws Exception {
                JSONObject body = new JSONObject();
                body.put("BrandIds", brandIds());
                body.put("AppVersion", appVersion);
                body.put("DeviceId", deviceId);
                body.put("GcmToken", gcmToken);
                body.put("DeviceType", deviceType);
                JSONObject answer = new JSONObject(request(URLs.REGISTER, body.toString()));
                // StatusMessage is matched without regard to case; a missing one reads as "" and
                // fails, and the thrown message is what gets logged.
                if (!"success".equalsIgnoreCase(answer.optString("StatusMessage"))) {
                    throw new IllegalStateException(answer.optString("StatusMessage"));
                }
                // getString throws when UserID is absent, which also ends as a failed
                // registration.
                return answer.getString("UserID");
            }

            @Override
            void done(Object result, Exception error) {
                // On any failure the listener gets a null id and false, and no sync follows.
                if (error != null) {
                    listener.callRegisterCallBack(null, false);
                    return;
                }
                // Stored before callData so that the sync sends this UserID.
                userId = (String) result;
                listener.callRegisterCallBack(userId, true);
                callData();
            }
        }.execute();
    }

    /**
     * Applies the statements the server sends for what changed since the timestamp, then saves the
     * server's new timestamp. Statements that fail are kept for the failed-query report.
     */
    public void callData() {
        new Call() {
            // Set in the background and read in done(), which AsyncTask runs after doInBackground
            // returns.
            boolean failed;

            @Override
            Object work() throws Exception {
                JSONObject body = new JSONObject();
                body.put("BrandIds", brandIds());
                body.put("TimeStamp", timestamp);
                body.put("UserID", userId);
                JSONObject answer = new JSONObject(request(URLs.GET_DATA, body.toString()));
                // getJSONArray throws when Queries is missing, so the whole sync fails and the
                // timestamp stays as it was.
                JSONArray queries = answer.getJSONArray("Queries");
                List<String> failures = new ArrayList<String>();
                DBAdapter dba = new DBAdapter(context);
                dba.open();
                dba.beginTransaction();
                try {
                    for (int i = 0; i < queries.length(); i++) {
                        String query = queries.getString(i);
                        // Each statement has its own try, so a bad one is logged and recorded
                        // without stopping the rest.
                        try {
                            Cursor applied = dba.rowQuery(query);
                            // Any cursor the statement returns is closed at once; null is skipped.
                            if (applied != null) {
                                applied.close();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "Failed query: " + query, e);
                            failures.add(query);
                        }
                    }
                } finally {
                    // Runs even if queries.getString throws mid-loop, so the database is not left
                    // open with a transaction pending.
                    dba.endTransaction();
                    dba.close();
                }
                if (!failures.isEmpty()) {
                    failed = true;
                    URLs.FailedQueries.addAll(failures);
                    SharedPreferences prefs = context.getSharedPreferences("yourPrefsKey", Context.MODE_PRIVATE);
                    // Copied into a new set because Android does not allow changing the set
                    // getStringSet returns; the copy is merged with this run's failures and
                    // written back.
                    Set<String> stored = new HashSet<String>(prefs.getStringSet("yourKey", new HashSet<String>()));
                    stored.addAll(failures);
                    // commit() blocks until written; this runs on the background thread.
                    prefs.edit().putStringSet("yourKey", stored).commit();
                }
                // Saved whether or not some statements failed, so the next sync starts after this
                // answer either way.
                timestamp = answer.getString("TimeStamp");
                Utils.setPref(context, "timestamp", timestamp);
                return timestamp;
            }

            @Override
            void done(Object result, Exception error) {
                // On failure the result is null and the error is set, so the listener gets (null,
                // error, false).
                listener.callGetDataCallBack((String) result, error, error == null);
                // Comes after the data callback, and only when at least one statement failed.
                if (failed) {
                    listener.callQueryFailedCallBack(true);
                }
            }
        }.execute();
    }

    /**
     * Writes the brand's settings (BrandSettingTypes and BrandSettings).
     */
    public void getConfigMethod(final String brandId) {
        new Call() {
            @Override
            Object work() throws Exception {
                // The brand id is appended to the query string, e.g. "153" gives
                // …GetConfig?BrandID=153; the null body makes request use GET.
                JSONArray queries = new JSONObject(request(URLs.GET_CONFIG + brandId, null)).getJSONArray("Queries");
                String[] statements = new String[queries.length()];
                for (int i = 0; i < statements.length; i++) {
                    statements[i] = queries.getString(i);
                }
                DBAdapter dba = new DBAdapter(context);
                dba.open();
                dba.beginTransaction();
                try {
                    dba.execAllSQLQuery(context, statements);
                } finally {
                    dba.endTransaction();
                    dba.close();
                }
                return null;
            }

            @Override
            void done(Object result, Exception error) {
                // The result is always null here; only whether an error occurred is reported.
                listener.callGetConfigCallBack(error == null);
            }
        }.execute();
    }

    public void getCountries() {
        list(URLs.COUNTRIES, RequestParamsUtils.ListCountries);
    }

    public void getStates() {
        list(URLs.STATES, RequestParamsUtils.ListStates);
    }

    public void getCities() {
        list(URLs.CITIES, RequestParamsUtils.ListCities);
    }

    /**
     * Shared by the three list calls; the parsed list replaces the target's contents in done(), so
     * the shared list changes on the main thread, not during the background parse.
     */
    private void list(final String url, final ArrayList<RequestParamsUtils.Place> target) {
        new Call() {
            @Override
            Object work() throws Exception {
                return new Gson().fromJson(request(url, null),
                        new TypeToken<List<RequestParamsUtils.Place>>() {
                        }.getType());
            }

            @Override
            @SuppressWarnings("unchecked")
            void done(Object result, Exception error) {
                // On failure the target keeps its old entries.
                if (error == null) {
                    target.clear();
                    target.addAll((List<RequestParamsUtils.Place>) result);
                }
                // Reports through callGetConfigCallBack, the same method getConfigMethod uses, so
                // the listener cannot tell these answers apart by callback.
                listener.callGetConfigCallBack(error == null);
            }
        }.execute();
    }

    /**
     * GET when body is null, else a JSON POST; returns the answer's text.
     */
    static String request(String address, String body) throws Exception {
        // Timeouts are 30 s to connect and 60 s for each read.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(30000);
        connection.setReadTimeout(60000);
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Any status outside 200–299 throws, e.g. 404/100 is 4; 204/100 is 2 and passes,
            // giving an empty string.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IllegalStateException(address + " answered " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until end of stream and decodes the whole body as UTF-8 only at
            // the end, so a multi-byte character split across chunks still decodes correctly.
            while ((n = in.read(buffer)) != -1) {
                text.write(buffer, 0, n);
            }
            in.close();
            return text.toString("UTF-8");
        } finally {
            // Disconnects both on success and when anything above throws.
            connection.disconnect();
        }
    }

    /**
     * One server call: work() in the background, done() on the main thread.
     */
    private abstract static class Call extends AsyncTask<Void, Void, Object> {
        /**
         * Written in doInBackground and read in onPostExecute on the main thread.
         */
        private Exception error;

        abstract Object work() throws Exception;

        abstract void done(Object result, Exception error);

        @Override
        protected Object doInBackground(Void... params) {
            try {
                // Any exception from work() is logged and kept; the result passed to done() is
                // then null.
                return work();
            } catch (Exception e) {
                Log.e(TAG, "Server call failed", e);
                error = e;
                return null;
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            done(result, error);
        }
    }
}
