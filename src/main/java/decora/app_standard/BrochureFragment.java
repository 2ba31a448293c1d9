/*
 * Lists brochures from the local database and opens the chosen one as a PDF. When no copy exists,
 * it first downloads the file into the app folder on external storage. The tap handler in init
 * stores the row index in Position and the target in FilePath before it starts
 * DownloadFileFromURL. The task and openPdffile both look the brochure up again from the adapter
 * at Position. Paths built from a brochure's FILEURL must pass isInAppFolder before anything is
 * read or written, and colours from setColorCode tint the screen and title.
 */
package decora.app_standard;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import decora.app_standard.adapter.BrochureAdapter;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjBrochure;
import decora.app_standard.utils.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import library.decora.DBAdapter;
import library.decora.PermissionUtil;
import library.decora.URLs;

public class BrochureFragment extends Fragment {
    TextView tvTitle;

    ListView listView;
    BrochureAdapter adapter;
    String title;
    /**
     * Progress Dialog
     */
    private ProgressDialog pDialog;
    /**
     * Progress dialog type (0 - for Horizontal progress bar)
     */
    public static final int progress_bar_type = 0;
    String Filename;
    /**
     * Set on each tap before a download starts; the task writes to it and deletes it if the
     * download fails.
     */
    String FilePath;
    private Tracker mTracker;
    /**
     * Index of the last tapped row. A task captures its brochure when it is created, while
     * openPdffile looks the brochure up again each time it is called.
     */
    int Position;
    private static final String TAG = "Brochure List";
    /**
     * Colour parts filled by setColorCode, three per colour. X3..Z4 colour the title and X5..Z5
     * the screen; all are 0 when no setting is stored.
     */
    int X1,X2,X3,X4,X5,X6,Y1,Y2,Y3,Y4,Y5,Y6,Z1,Z2,Z3,Z4,Z5,Z6;
    LinearLayout ScreemBackground;
    private PermissionUtil permissionUtil;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);
        MyApplication application = (MyApplication) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        sendScreenImageName();
        // Must run before init, which reads the colour fields.
        setColorCode();
        permissionUtil = new  PermissionUtil();
        init(view);
        return view;
    }

    private void sendScreenImageName() {
        mTracker.setScreenName(TAG);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void init(View view) {
        ScreemBackground=(LinearLayout)view.findViewById(R.id.screenbackground);
        // Uses the background colour parts; with no stored setting, Color.rgb(0, 0, 0) makes the
        // screen black.
        ScreemBackground.setBackgroundColor(Color.rgb(X5, Y5, Z5));
        Bundle bundle = getArguments();
        // Expects arguments to be set; a null bundle throws here.
        title = bundle.getString("TITLE");

        listView = (ListView) view.findViewById(R.id.listView);
        adapter = new BrochureAdapter(getActivity());
        listView.setAdapter(adapter);
        /***************** Set Title Background And Text color **********************/

        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(title);
        tvTitle.setBackgroundColor(Color.rgb(X3, Y3, Z3));
        tvTitle.setTextColor(Color.rgb(X4, Y4, Z4));

        ArrayList<ObjBrochure> objBrochureArrayList = new ArrayList<ObjBrochure>();

        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cur = dba.getBrochuresData();
        dba.close();
        // Columns are read by position: 0 id, 1 name, 5 thumbnail, 12 file URL. Each pass reads
        // the current row and then moves on, so the cursor must come back already on its first
        // row.
        for (int i = 0; i < cur.getCount(); i++) {
            ObjBrochure objBrochure = new ObjBrochure();

            objBrochure.ID = cur.getString(0);
            objBrochure.NAME = cur.getString(1);
            objBrochure.THUMBNAIL = cur.getString(5);
            objBrochure.FILEURL = cur.getString(12);
            objBrochureArrayList.add(objBrochure);
            cur.moveToNext();
        }
        cur.close();
        // The adapter gets every row at once after the cursor is read and closed.
        adapter.addAll(objBrochureArrayList);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                ObjBrochure objBrochure = adapter.getItem(position);
                // Records the tapped file URL in shared static state before any check on the path.
                Constant.BROCHURE_FILE_URL = objBrochure.FILEURL;

                Position = position;

                try {
                    // Creates the app folder so the download's FileOutputStream can create the
                    // file inside it.
                    File file2 = new File(Environment.getExternalStorageDirectory() + File.separator + getResources().getString(R.string.app_name));
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    // Example: FILEURL "a.pdf" gives <external storage>/<app name>/a.pdf.
                    File file = new File(Environment.getExternalStorageDirectory(),
                            "/" + getResources().getString(R.string.app_name) + "/" + objBrochure.FILEURL);
                    // A FILEURL such as "../x.pdf" resolves outside the app folder, so the tap is
                    // ignored.
                    if (!isInAppFolder(file)) {
                        return;
                    }
                    FilePath = file.getPath();

                    // An existing copy is opened with no network use.
                    if (file.exists()) {
                        openPdffile(file);
                    } else {
                        // When the runtime-permission check applies, the download runs only if the
                        // gallery permissions are already granted. Otherwise they are requested
                        // with code 456 and this handler does nothing more, so a later tap starts
                        // the download.
                        if (permissionUtil.checkMarshMellowPermission()) {
                            if (permissionUtil.verifyPermissions(getActivity(), permissionUtil.getGalleryPermissions())) {
                                new DownloadFileFromURL().execute(URLs.MEDIA_BASE + objBrochure.FILEURL);
                            } else {
                                ActivityCompat.requestPermissions(getActivity(), permissionUtil.getGalleryPermissions(), 456);
                            }
                        } else {
                            new DownloadFileFromURL().execute(URLs.MEDIA_BASE + objBrochure.FILEURL);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * For id 0 it builds, shows and stores a horizontal, non-cancelable progress dialog in
     * pDialog; any other id returns null. onProgressUpdate and onPostExecute both need pDialog, so
     * this must run first.
     */
    public Dialog onCreateDialog(int id) {
        switch (id) {
            case progress_bar_type:
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(false);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Runs when the task is constructed on the UI thread, fixing the brochure at the Position
         * set by the tap just before.
         */
        ObjBrochure objBrochure = adapter.getItem(Position);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the dialog before the background work starts.
            onCreateDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            // Copies the URL body to FilePath in 1024-byte reads and publishes a percentage after
            // each read.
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
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // The streams are closed and the partial file removed, so a later tap downloads it
                // again. onPostExecute then dismisses the dialog without opening anything.
                Log.e("Error: ", e.getMessage());
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException ignored) {
                }
                new File(FilePath).delete();
                // A non-null result marks failure for onPostExecute; success returns null.
                return e.toString();
            }

            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // Dismissed first so the dialog closes even when the fragment is no longer added.
            pDialog.dismiss();
            // Nothing is opened once the fragment has left its activity.
            if (!isAdded()) {
                return;
            }
            if (file_url != null) {
                Toast.makeText(getActivity(), "Sorry something went wrong, Please try again.", Toast.LENGTH_LONG).show();
                return;
            }
            // Opening the downloaded pdf from external storage
            File pdf = new File(Environment.getExternalStorageDirectory(),
                    "/" + getResources().getString(R.string.app_name) + "/" + objBrochure.FILEURL);
            // Rebuilds the same path the tap handler used, from the brochure captured when the
            // task was created.
            openPdffile(pdf);
        }
    }

    /**
     * Reads the whole file into a byte array sized by file.length() cast to int. It then rebuilds
     * the path from the brochure at Position and, if that path passes isInAppFolder, deletes it
     * and writes the bytes back. Last, it starts ACTION_VIEW with type application/pdf, and shows
     * a toast when no app can handle it. Read and write errors are only logged.
     */
    public void openPdffile(File file) {
        ObjBrochure objBrochure = adapter.getItem(Position);
        int size = (int) file.length();
        byte[] bytes = new byte[size];
        try {
            BufferedInputStream buf = new BufferedInputStream(new FileInputStream(file));
            buf.read(bytes, 0, bytes.length);
            buf.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        File pdf = new File(Environment.getExternalStorageDirectory(), File.separator + getResources().getString(R.string.app_name) + File.separator + objBrochure.FILEURL);
        if (!isInAppFolder(pdf)) {
            return;
        }
        if (pdf.exists()) {
            pdf.delete();
        }

        try {
            FileOutputStream fos = new FileOutputStream(pdf.getPath());
            fos.write(bytes);
            fos.close();
        } catch (IOException e) {
            Log.e("PictureDemo", "Exception in photoCallback", e);
        }
        try {
            Uri uri = Uri.fromFile(pdf);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
            browserIntent.setDataAndType(uri, "application/pdf");
            startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "Device does not have any pdf viewer.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The trailing separator keeps a
     * sibling such as "<app name>Old" from matching. Example: <ext>/<app name>/../x.pdf becomes
     * <ext>/x.pdf, which fails. An IOException returns false, so callers skip the file.
     */
    private boolean isInAppFolder(File file) {
        try {
            File base = new File(Environment.getExternalStorageDirectory(), getResources().getString(R.string.app_name));
            String basePath = base.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Same reading as in the other screens: parses config setting 5 as ColorInfo JSON and copies
     * the first three entries of each colour list into the fields. Errors are printed and leave
     * the remaining fields unchanged.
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
}
