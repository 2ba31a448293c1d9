/*
 * Backs a list or grid of images loaded from the server by path. Each row's ImageView is refilled
 * by Picasso whenever the row is drawn or recycled.
 */
package decora.app_standard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import decora.app_standard.R;
import decora.app_standard.objects.ObjNewsImage;

import java.util.ArrayList;

import library.decora.URLs;

/**
 * Image rows, each loaded from the server as MEDIA_BASE + THUMB.
 */
public class ImageAdapter extends BaseAdapter {
    /**
     * Items only accumulate: repeated addAll calls append, so the same list added twice shows
     * twice.
     */
    private final ArrayList<ObjNewsImage> data = new ArrayList<ObjNewsImage>();
    private final Context mContext;

    public ImageAdapter(Context context) {
        this.mContext = context;
    }

    public void addAll(ArrayList<ObjNewsImage> images) {
        data.addAll(images);
        // Tells the attached view to redraw with the new items.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ObjNewsImage getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.row_image, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.ivImage);
        // Picasso replaces any earlier request for the same recycled ImageView, so a fast scroll
        // does not leave the wrong image in a row. No local copy is tried, unlike HomeFragment.
        Picasso.with(mContext).load(URLs.MEDIA_BASE + data.get(position).THUMB)
                .error(R.mipmap.no_internet_or_no_image).into(image);
        return convertView;
    }
}
