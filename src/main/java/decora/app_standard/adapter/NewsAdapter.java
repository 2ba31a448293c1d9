/*
 * Backs a list of news rows, each showing a title, a time and a thumbnail image. addAll replaces
 * the rows and notifies the list, and getView then binds each row, reusing views through a
 * ViewHolder kept in the view tag. Text colours come from a JSON colour setting that setColorCode
 * reads from the local database into the shared X/Y/Z fields whenever a new row view is inflated.
 * The thumbnail is first looked up in a folder named after the app in external storage, and
 * otherwise fetched from URLs.MEDIA_BASE with Picasso. When the stored app state says offline, a
 * missing file is also downloaded and copied into that folder, so later binds find it on disk.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjNews;
import decora.app_standard.utils.AppStatus;
import decora.app_standard.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import library.decora.DBAdapter;
import library.decora.URLs;

/**
 * List Adapter For Showing A List View of All The News
 */
@SuppressWarnings("ALL")
public class NewsAdapter extends BaseAdapter {
    /**
     * Rows shown by the list. addAll replaces them as a whole, and getView and getItem index them
     * directly by position.
     */
    private ArrayList<ObjNews> data = new ArrayList<ObjNews>();
    Context mContext;
    /**
     * Six RGB triples filled by setColorCode from the colour setting: 1 and 2 are the primary
     * colour and its foreground, 3 and 4 the secondary pair, and 5 and 6 the background pair. They
     * start at 0, so before any setting is read Color.rgb(X6,Y6,Z6) gives black.
     */
    int X1, Y1, Z1,X2, Y2, Z2,X3, Y3, Z3,X4, Y4, Z4,X5, Y5, Z5,X6, Y6, Z6;
    private LayoutInflater infalter;

    public NewsAdapter(Context c) {
        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = c;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjNews getItem(int position) {
        return data.get(position);
    }

    /**
     * The position doubles as the id, so ids do not stay stable across addAll calls.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Clears before adding, so the adapter shows only the given list. If files is null, the add
     * throws after the clear, the error is reported and the list ends empty. notifyDataSetChanged
     * runs in either case, so the view redraws.
     */
    public void addAll(ArrayList<ObjNews> files) {

        try{
            data.clear();
            data.addAll(files);
        }catch (Exception e){
            Utils.sendExceptionReport(e);
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Colours are read only when a new row view is inflated; recycled views use whatever
        // values the fields already hold.
        if (convertView == null) {
            setColorCode();
            convertView = infalter.inflate(R.layout.row_news, null);
            holder = new ViewHolder();
            holder.iv_imgage = (ImageView) convertView.findViewById(R.id.tv_news_image);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_news_title);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_news_date);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Title and time both use triple 6, the background foreground colour.
        holder.tv_title.setText(data.get(position).TITLE);
        holder.tv_title.setTextColor(Color.rgb(X6,Y6,Z6));
        holder.tv_date.setText(data.get(position).TIME);
        holder.tv_date.setTextColor(Color.rgb(X6,Y6,Z6));

        // All the database and file work below sits in one try, so any failure is printed and the
        // row is still returned with its text bound.
        try{
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            String appState = dba.appState();
            dba.close();
            // The stored app state picks the branch. A case-insensitive match on "offline", such
            // as "Offline", takes the first branch, which saves downloaded thumbnails to disk; any
            // other value loads from the network without saving.
            if(appState.toLowerCase().contains("offline")){
                // Creates the app-named folder in external storage if it is missing, so the later
                // copy has a place to write.
                File docsFolder = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!docsFolder.exists()) {
                    docsFolder.mkdirs();
                }
                // The thumbnail path is <external storage>/<app name>/<THUMB>; for example, THUMB
                // "a.jpg" gives .../<app name>/a.jpg.
                File file1 = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/" + data.get(position).THUMB);

                if (file1.exists()) {
                    Log.e("path", file1.getPath());
                    Log.e("file exist", "true");
                    // Both callbacks hide the progress wheel, and on error a placeholder image is
                    // shown instead.
                    Picasso.with(mContext).load(Uri.fromFile(file1)).into(holder.iv_imgage, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("success", "true");
                            holder.progress_wheel.setVisibility(View.GONE);
                        }
                        @Override
                        public void onError() {
                            Log.e("success", "false");
                            holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                            holder.progress_wheel.setVisibility(View.GONE);
                        }
                    });

                } else {
                    Log.e("path", file1.getPath());
                    Log.e("file exist", "false");
                    // Without a connection, the placeholder is shown at once and no request is
                    // made.
                    if (AppStatus.getInstance(mContext).isOnline()) {
                        AsyncHttpClient client = new AsyncHttpClient();
                        // Kept for the callback, which may run after the list has changed.
                        final String thumb = data.get(position).THUMB;
                        String url = URLs.MEDIA_BASE + thumb;
                        // Downloads the thumbnail to a temporary file and, on success, copies it
                        // to the path built above, so the next bind of this row takes the file
                        // branch. Failures are only logged.
                        client.get(url, new FileAsyncHttpResponseHandler(mContext) {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                                Log.e("error", throwable.getMessage());
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, File response) {
                                Log.e("file dowload", "" + response.getAbsolutePath());
                                try {
                                    copyFile(response, new File(Environment.getExternalStorageDirectory(), mContext.getResources().getString(R.string.app_name) + File.separator + thumb));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        });
                        // Display runs separately from the download above, so the row does not
                        // wait for the copy to finish.
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + data.get(position).THUMB).into(holder.iv_imgage, new Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("e", URLs.MEDIA_BASE + thumb);
                            }
                        });
                    } else {
                        holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            }else{
                // Same disk-first lookup as the offline branch, but a missing file is loaded from
                // the network for display only and is never saved to the folder.
                File docsFolder = new File(Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!docsFolder.exists()) {
                    docsFolder.mkdirs();
                }
                File file1 = new File(Environment.getExternalStorageDirectory(), "/" + mContext.getResources().getString(R.string.app_name) + "/" + data.get(position).THUMB);

                if (file1.exists()) {
                    Log.e("path", file1.getPath());
                    Log.e("file exist", "true");
                    Picasso.with(mContext).load(Uri.fromFile(file1)).into(holder.iv_imgage, new Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("success", "true");
                            holder.progress_wheel.setVisibility(View.GONE);
                        }
                        @Override
                        public void onError() {
                            Log.e("success", "false");
                            holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                            holder.progress_wheel.setVisibility(View.GONE);
                        }
                    });

                } else if (AppStatus.getInstance(mContext).isOnline()){
                    Picasso.with(mContext).load(URLs.MEDIA_BASE + data.get(position).THUMB).into(holder.iv_imgage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progress_wheel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                            holder.progress_wheel.setVisibility(View.GONE);
                            Log.e("e", URLs.MEDIA_BASE + data.get(position).THUMB);
                        }
                    });
                }else{
                    holder.iv_imgage.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Copies src to dst through file channels with a transferTo over the whole source size. If dst
     * cannot be opened, the finally block still closes the input channel. IOExceptions propagate
     * to the caller, and getView catches and prints them.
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

    /**
     * Caches the row's child views in the view tag, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView tv_title;
        TextView tv_date;
        ImageView iv_imgage;
        ProgressWheel progress_wheel;
    }

    /**
     * Reads config setting 5 as a JSON string from the Value column and parses it with Gson into
     * ColorInfo. It then copies entries 0, 1 and 2 of each list into the X, Y and Z fields as red,
     * green and blue. An empty cursor leaves the fields unchanged. A parse failure, a missing list
     * or a list with fewer than three entries throws and is printed, and any fields set before the
     * failure keep their new values.
     */
    public void setColorCode(){
        try{
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor CurColor = dba.getConfigSetting(5);
            dba.close();

            if(CurColor.getCount()>0){
                String value = CurColor.getString(CurColor.getColumnIndex("Value"));

                Gson decoradata = new Gson();
                ColorInfo  objDecoraJson = decoradata.fromJson(value,ColorInfo.class);

                X1 = objDecoraJson.primaycolor.listColor.get(0).intValue();
                Y1 = objDecoraJson.primaycolor.listColor.get(1).intValue();
                Z1 = objDecoraJson.primaycolor.listColor.get(2).intValue();

                X2 = objDecoraJson.primaycolor.listfg.get(0).intValue();
                Y2 = objDecoraJson.primaycolor.listfg.get(1).intValue();
                Z2 = objDecoraJson.primaycolor.listfg.get(2).intValue();

                X3 = objDecoraJson.secondaycolor.listColor.get(0).intValue();
                Y3 = objDecoraJson.secondaycolor.listColor.get(1).intValue();
                Z3 = objDecoraJson.secondaycolor.listColor.get(2).intValue();

                X4 = objDecoraJson.secondaycolor.listfg.get(0).intValue();
                Y4 = objDecoraJson.secondaycolor.listfg.get(1).intValue();
                Z4 = objDecoraJson.secondaycolor.listfg.get(2).intValue();

                X5 = objDecoraJson.bgcolor.listColor.get(0).intValue();
                Y5 = objDecoraJson.bgcolor.listColor.get(1).intValue();
                Z5 = objDecoraJson.bgcolor.listColor.get(2).intValue();

                X6 = objDecoraJson.bgcolor.listfg.get(0).intValue();
                Y6 = objDecoraJson.bgcolor.listfg.get(1).intValue();
                Z6 = objDecoraJson.bgcolor.listfg.get(2).intValue();

            }
            CurColor.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }}
