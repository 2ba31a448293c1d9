/*
 * Shows an HTML page, named by the fragment arguments, in a WebView and keeps a copy on external
 * storage for offline use. onCreateView reads the colour settings first. For About, Contact or
 * Literature pages it then either starts DownloadFileFromURL to save the page at FilePath or, when
 * offline, loads the stored copy; any other page loads straight from its URL. When the download
 * ends, onPostExecute loads the saved file. WebClient recolours every finished page with the
 * colours that setColorCode read, and routes phone, mail and web links.
 */
package decora.app_standard;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.pnikosis.materialishprogress.ProgressWheel;

import decora.app_standard.gson.ColorInfo;
import decora.app_standard.utils.AppStatus;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import library.decora.DBAdapter;
import library.decora.OnCallBackListener;

public class AboutFragment extends Fragment {
    ProgressWheel progressWheel;
    /**
     * Target path of DownloadFileFromURL and the file that onPostExecute checks for. onCreateView
     * sets it before it starts the task.
     */
    String FilePath;
    WebView webView;
    /**
     * Page URL from the "Data" argument; used both for the download and for direct loading.
     */
    String data;
    /**
     * File name in the app folder that offline and post-download loads open. Its lower-cased text
     * also picks the branch in onCreateView.
     */
    String offlinedata;
    String title;
    private static final String TAG = "About/Contact";
    private Tracker mTracker;
    /**
     * Colour parts filled by setColorCode, three per colour, taken from the stored JSON. Only
     * X5..Z6 are read here, by onPageFinished, and all stay 0 when no setting is stored.
     */
    int X1,X2,X3,X4,X5,X6,Y1,Y2,Y3,Y4,Y5,Y6,Z1,Z2,Z3,Z4,Z5,Z6;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_html, container, false);
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
        // Runs before any load so the colour fields are set by the time onPageFinished builds its
        // script.
        setColorCode();
        progressWheel = (ProgressWheel) view.findViewById(R.id.progress_wheel);
        webView = (WebView) view.findViewById(R.id.webView);
        // Expects arguments to be set; a null bundle throws on the next line.
        Bundle bundle = getArguments();
        // Defaults to "", so the Log.e below never gets null. "OfflineData" has no default, and
        // without it the branch test below throws NullPointerException.
        data = bundle.getString("Data", "");
        offlinedata = bundle.getString("OfflineData");
        title = bundle.getString("TITLE");

        Log.e("URL", data);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(new WebClient());
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setBuiltInZoomControls(true);

        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        dba.appState();
        dba.close();
        // Online: download the page to external storage; offline: show the cached copy if present
        if (offlinedata.toLowerCase().contains("about")) {
            // Example: offlinedata "About.html" lower-cases to "about.html", contains "about", and
            // maps to <external storage>/<app name>/About.html. The branches are tested in order,
            // so a name containing both "about" and "contact" takes this one.
            File file2 = new File(Environment.getExternalStorageDirectory(),
                    "/" + getResources().getString(R.string.app_name) + "/About.html");
            FilePath = file2.getPath();
            // While online the page is downloaded again even if a copy exists, and the new copy
            // overwrites it.
            if (AppStatus.getInstance(getActivity()).isOnline()) {
                new DownloadFileFromURL().execute(data);
            } else {
                if (file2.exists()) {
                    progressWheel.setVisibility(View.GONE);
                    // Loads the file named by offlinedata rather than FilePath, so the argument
                    // must name the same file this branch checked.
                    webView.loadUrl("file://" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + offlinedata);
                } else
                    Toast.makeText(getActivity(), "No interenet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (offlinedata.toLowerCase().contains("contact")) {
            File file2 = new File(Environment.getExternalStorageDirectory(),
                    "/" + getResources().getString(R.string.app_name) + "/Contact.html");
            FilePath = file2.getPath();
            if (AppStatus.getInstance(getActivity()).isOnline()) {
                new DownloadFileFromURL().execute(data);
            } else {
                if (file2.exists()) {
                    progressWheel.setVisibility(View.GONE);
                    webView.loadUrl("file://" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + offlinedata);
                } else
                    Toast.makeText(getActivity(), "No interenet Connection", Toast.LENGTH_SHORT).show();
            }
        } else if (offlinedata.toLowerCase().contains("literature")) {
            File file2 = new File(Environment.getExternalStorageDirectory(),
                    "/" + getResources().getString(R.string.app_name) + "/Literature.html");
            FilePath = file2.getPath();
            if (AppStatus.getInstance(getActivity()).isOnline()) {
                new DownloadFileFromURL().execute(data);
            } else {
                if (file2.exists()) {
                    progressWheel.setVisibility(View.GONE);
                    webView.loadUrl("file://" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + offlinedata);
                } else
                    Toast.makeText(getActivity(), "No interenet Connection", Toast.LENGTH_SHORT).show();
            }
        } else{
            // Pages outside the three names load from their URL with no saved copy; onPageFinished
            // hides the progress wheel.
            webView.loadUrl(data);
        }

        // On back, the WebView is stopped and destroyed once, when the key is released. Returning
        // false still lets the activity handle the back key.
        webView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (webView != null && event.getAction() == KeyEvent.ACTION_UP) {
                        webView.stopLoading();
                        webView.destroy();
                    }
                    return false;
                }
                return false;
            }
        });

        return view;
    }

    /**
     * Sends one screen-view hit under TAG through the application's default tracker.
     */
    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Reads config setting 5, parses its "Value" column as ColorInfo JSON, and copies the first
     * three entries of each listColor and listfg into the fields. The cursor is read after the
     * adapter is closed. Bad JSON or a list with fewer than three entries throws; the catch prints
     * it and leaves the remaining fields at their previous values.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(getActivity());
            dba.open();
            Cursor config = dba.getConfigSetting(5);
            dba.close();
            if (config.getCount() > 0) {
                String Value = config.getString(config.getColumnIndex("Value"));

                Gson gson = new Gson();
                ColorInfo colorinfo = gson.fromJson(Value, ColorInfo.class);

                // Example: primaycolor.listColor [10, 20, 30] gives X1 = 10, Y1 = 20, Z1 = 30; the
                // same pattern fills each later triple.
                X1 = colorinfo.primaycolor.listColor.get(0);
                Y1 = colorinfo.primaycolor.listColor.get(1);
                Z1 = colorinfo.primaycolor.listColor.get(2);
                X2 = colorinfo.primaycolor.listfg.get(0);
                Y2 = colorinfo.primaycolor.listfg.get(1);
                Z2 = colorinfo.primaycolor.listfg.get(2);
                X3 = colorinfo.secondaycolor.listColor.get(0);
                Y3 = colorinfo.secondaycolor.listColor.get(1);
                Z3 = colorinfo.secondaycolor.listColor.get(2);
                X4 = colorinfo.secondaycolor.listfg.get(0);
                Y4 = colorinfo.secondaycolor.listfg.get(1);
                Z4 = colorinfo.secondaycolor.listfg.get(2);
                X5 = colorinfo.bgcolor.listColor.get(0);
                Y5 = colorinfo.bgcolor.listColor.get(1);
                Z5 = colorinfo.bgcolor.listColor.get(2);
                X6 = colorinfo.bgcolor.listfg.get(0);
                Y6 = colorinfo.bgcolor.listfg.get(1);
                Z6 = colorinfo.bgcolor.listfg.get(2);
            }
            config.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background task to download a file
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        OnCallBackListener onCallBackListener;

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Runs off the UI thread: opens the URL in f_url[0] and copies its body to FilePath in
            // 1024-byte reads until read returns -1.
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream to write file
                output = new FileOutputStream(FilePath);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // The streams are closed and a partly written page removed. onPostExecute then
                // loads the stored copy, or says there is none.
                e.printStackTrace();
                try {
                    if (output != null) {
                        output.close();
                        new File(FilePath).delete();
                    }
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
            }

            // Returns null on success and on failure alike; onPostExecute tells them apart only by
            // whether a file exists at FilePath.
            return null;
        }

        @Override
        protected void onPostExecute(String file_url) {
            try {
                progressWheel.setVisibility(View.GONE);
                if (!new File(FilePath).exists()) {
                    Toast.makeText(getActivity(), "No interenet Connection", Toast.LENGTH_SHORT).show();
                    return;
                }
                webView.loadUrl("file://" + Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name) + File.separator + offlinedata);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class WebClient extends WebViewClient {

        /**
         * tel: links open the dialer and mailto: links open a send-to intent. http and https links
         * reload in this WebView after the cache is cleared. Returning true for every URL means
         * links with any other scheme are not loaded at all.
         */
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("tel:")) {
                //Native call to Phone app
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("mailto:")) {
                Intent i = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                startActivity(i);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.clearCache(true);
                view.loadUrl(url);
            }
            return true;
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            handler.cancel();

        }

        /**
         * After each page finishes, the cache is cleared and a script is run. It sets the body
         * background to rgb(X5,Y5,Z5) and the text colour to rgb(X6,Y6,Z6). Example: 255, 255, 255
         * yields 'rgb(255,255,255)'. With no colour setting, both come out 'rgb(0,0,0)'.
         */
        public void onPageFinished(WebView view, String url) {
            view.clearCache(true);
            try {
                view.loadUrl("javascript:(function() {var style = document.body.style;style.backgroundColor ='rgb(" + X5 + "," + Y5 + "," + Z5 + ")';style.color ='rgb(" + X6 + "," + Y6 + "," + Z6 + ")';})()");
                progressWheel.setVisibility(View.GONE);
                Log.e("xyz", "javascript:(function() {var style = document.body.style;style.backgroundColor ='rgb("+X5+","+Y5+","+Z5+")';style.color ='rgb("+X6+","+Y6+","+Z6+")';})()");

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
