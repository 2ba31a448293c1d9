/*
 * Supplies brochure rows, each showing an ObjBrochure's NAME as text and its thumbnail image.
 * addAll replaces the backing list and refreshes the view. getView looks up the thumbnail's media
 * row through DBAdapter, then loads the "M_THUMB_" file from the app folder on external storage or
 * from URLs.MEDIA_BASE, falling back to a placeholder. In the offline app state, a network hit is
 * also downloaded and copied to the app folder so that later rows load from disk. setColorCode
 * parses a JSON config value into six RGB triples, and the last triple colours the row text.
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
import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.Header;

import decora.app_standard.R;
import decora.app_standard.gson.ColorInfo;
import decora.app_standard.objects.ObjBrochure;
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

public class BrochureAdapter extends BaseAdapter {
    private LayoutInflater infalter;
    Context mContext;
    /**
     * The backing list that getCount, getItem and getView all index into; only addAll changes it.
     */
    private ArrayList<ObjBrochure> data = new ArrayList<>();
    public BrochureAdapter(Context c) {
        infalter = (LayoutInflater) c
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext=c;
    }
    /**
     * Six RGB triples filled by setColorCode, where X is red, Y green and Z blue as passed to
     * Color.rgb. They stay 0 until a config row is parsed, which gives black text.
     */
    int X1, Y1, Z1;
    int X2, Y2, Z2;
    int X3, Y3, Z3;
    int X4, Y4, Z4;
    int X5, Y5, Z5;
    int X6, Y6, Z6;
    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjBrochure getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids do not follow items across addAll.
        return i;
    }

    /**
     * Replaces the contents rather than appending. If files is null, the clear has already run,
     * the exception is reported, and the view refreshes to an empty list.
     */
    public void addAll(ArrayList<ObjBrochure> files) {
        try {
            this.data.clear();
            this.data.addAll(files);

        } catch (Exception e) {
            Utils.sendExceptionReport(e);
        }
        // Runs even after a failure, so the view matches whatever data now holds.
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final ViewHolder holder;
        // Colours are re-read from the database each time a new row view is inflated; recycled
        // rows reuse their holder and skip that read.
        if (convertView == null) {
            setColorCode();
            convertView = infalter.inflate(R.layout.row_product_categories, null);
            holder = new ViewHolder();
            holder.img_category = (ImageView) convertView.findViewById(R.id.img_category);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.progress_wheel = (ProgressWheel) convertView.findViewById(R.id.progress_wheel);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_category.setText(data.get(position).NAME);
        // Uses the bgcolor foreground triple parsed by setColorCode.
        holder.tv_category.setTextColor(Color.rgb(X6,Y6,Z6));
        // Opens a new database connection on every getView call and closes it before any image
        // load starts.
        DBAdapter dba = new DBAdapter(mContext);
        dba.open();
        // Column 5 holds the name that gets the M_THUMB_ prefix both on disk and on the server.
        // It is read once, for the callbacks below that run after getView has returned.
        Cursor cur = dba.getMediaData(data.get(position).THUMBNAIL);
        final String thumb = cur.getCount() > 0 ? cur.getString(5) : null;
        cur.close();
        String appState=dba.appState();
        dba.close();
        // A brochure whose thumbnail has no media row shows the placeholder.
        if (thumb == null) {
            holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
            holder.progress_wheel.setVisibility(View.GONE);
            return convertView;
        }
        // The check ignores case; only this branch saves downloaded thumbnails to disk.
        if(appState.toLowerCase().contains("offline")){
            File dir = new File("" + Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Example: thumb x.jpg gives <storage>/<app_name>/M_THUMB_x.jpg, the same name
            // requested from the server.
            File file = new File("" + Environment.getExternalStorageDirectory() +  "/"+ mContext.getResources().getString(R.string.app_name) + "/M_THUMB_"+thumb);// the File to save to
            if (file.exists()){
                Log.e("path",""+file.getPath());
                Log.e("file exist","true");
                // The wheel stays visible until Picasso reports either success or error.
                Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.img_category, new  com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Log.e("success", "true");
                        holder.progress_wheel.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {
                        // A stored thumbnail that fails to load shows the placeholder.
                        Log.e("success", "false");
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                });
            }else {
                Log.e("path",""+file.getPath());
                Log.e("file exist","false");
                if(AppStatus.getInstance(mContext).isOnline()) {
                    AsyncHttpClient clientThumb = new AsyncHttpClient();
                    // The handler downloads into a temporary file, and onSuccess copies it to the
                    // app folder so this row's thumbnail is found on disk next time. The Picasso
                    // load below runs at the same time and does not wait for it.
                    clientThumb.get(URLs.MEDIA_BASE + "M_THUMB_" + thumb, new FileAsyncHttpResponseHandler(mContext) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                            // A failed download is only logged; the row still shows the Picasso
                            // result.
                            Log.e("error", throwable.getMessage());
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File response) {
                            Log.e("file dowload",""+response.getAbsolutePath());
                            try {
                                // Copy failures are printed, and the next call downloads again.
                                copyFile(response,new File("" + Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name)+File.separator+"M_THUMB_"+thumb));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Shows the thumbnail straight from the server while the download proceeds.
                    Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + thumb).into(holder.img_category, new  com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progress_wheel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                            holder.progress_wheel.setVisibility(View.GONE);
                            Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                        }
                    });

                }else {
                    holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                    holder.progress_wheel.setVisibility(View.GONE);
                }
            }
        } else {
            // States without "offline" never store downloads. Any exception while building the
            // path or starting a load shows the placeholder instead.
            try {
                File dir = new File("" + Environment.getExternalStorageDirectory() + File.separator + mContext.getResources().getString(R.string.app_name));
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File("" + Environment.getExternalStorageDirectory() +  "/"+ mContext.getResources().getString(R.string.app_name) + "/M_THUMB_"+thumb);// the File to save to
                if (file.exists()){
                    Log.e("path",""+file.getPath());
                    Log.e("file exist","true");
                    Picasso.with(mContext).load(Uri.fromFile(file)).into(holder.img_category, new  com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.e("success", "true");
                            holder.progress_wheel.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Log.e("success", "false");
                            holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                            holder.progress_wheel.setVisibility(View.GONE);
                        }
                    });
                }else{
                    if(AppStatus.getInstance(mContext).isOnline()) {
                        Picasso.with(mContext).load(URLs.MEDIA_BASE + "M_THUMB_" + thumb).into(holder.img_category, new  com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.progress_wheel.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError() {
                                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                                holder.progress_wheel.setVisibility(View.GONE);
                                Log.e("Error", URLs.MEDIA_BASE + "M_THUMB_" + thumb);
                            }
                        });

                    }else {
                        // With no local copy and no connection, the placeholder is shown at once.
                        holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                        holder.progress_wheel.setVisibility(View.GONE);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                holder.img_category.setImageResource(R.mipmap.no_internet_or_no_image);
                holder.progress_wheel.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    /**
     * Stored on each inflated row with setTag, so recycled rows skip findViewById. The final
     * holder is captured by the Picasso callbacks in getView.
     */
    public class ViewHolder {
        ProgressWheel progress_wheel;
        TextView tv_category;
        ImageView img_category;
    }
    /**
     * Copies src over dst in one channel transfer; FileOutputStream truncates dst first, and both
     * channels are closed in finally even if the transfer throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        System.out.println("copying files");
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }


    }

    /**
     * Reads the "Value" column of the first row from getConfigSetting(5) as ColorInfo JSON, and
     * turns entries 0, 1 and 2 of each list into one triple. An empty cursor leaves the fields
     * unchanged. Any exception, such as a list with fewer than three entries, is printed, and
     * fields assigned before the failure keep their new values.
     */
    public void setColorCode() {
        try {
            DBAdapter dba = new DBAdapter(mContext);
            dba.open();
            Cursor cursor = dba.getConfigSetting(5);
            dba.close();

            if (cursor.getCount() > 0) {
                String value = cursor.getString(cursor.getColumnIndex("Value"));

                // The parsed value carries primaycolor, secondaycolor and bgcolor, and each of
                // these holds a listColor and a listfg list.
                ColorInfo lgames = new Gson().fromJson(value, ColorInfo.class);

                X1 = lgames.primaycolor.listColor.get(0);
                Y1 = lgames.primaycolor.listColor.get(1);
                Z1 = lgames.primaycolor.listColor.get(2);

                X2 = lgames.primaycolor.listfg.get(0);
                Y2 = lgames.primaycolor.listfg.get(1);
                Z2 = lgames.primaycolor.listfg.get(2);

                X3 = lgames.secondaycolor.listColor.get(0);
                Y3 = lgames.secondaycolor.listColor.get(1);
                Z3 = lgames.secondaycolor.listColor.get(2);

                X4 = lgames.secondaycolor.listfg.get(0);
                Y4 = lgames.secondaycolor.listfg.get(1);
                Z4 = lgames.secondaycolor.listfg.get(2);

                X5 = lgames.bgcolor.listColor.get(0);
                Y5 = lgames.bgcolor.listColor.get(1);
                Z5 = lgames.bgcolor.listColor.get(2);

                // This triple is the one getView uses for the row text.
                X6 = lgames.bgcolor.listfg.get(0);
                Y6 = lgames.bgcolor.listfg.get(1);
                Z6 = lgames.bgcolor.listfg.get(2);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
