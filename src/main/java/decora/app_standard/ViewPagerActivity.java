/*
 * Pages through news images in a full-screen ViewPager, building a zoomable PhotoView per page.
 * Each page loads its image from the server, and the pager starts at the page given by "Position".
 * The list comes from the "AllImage" extra and is read by the anonymous PagerAdapter.
 */
package decora.app_standard;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;

import decora.app_standard.objects.ObjNewsImage;
import decora.app_standard.utils.HackyViewPager;

import java.util.ArrayList;

import library.decora.URLs;

import uk.co.senab.photoview.PhotoView;

/**
 * The news images full screen ("AllImage"), opened at "Position".
 */
public class ViewPagerActivity extends Activity {
    /**
     * Filled once in onCreate from the "AllImage" extra before the adapter is set, so getCount and
     * instantiateItem always see it.
     */
    private ArrayList<ObjNewsImage> images;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        Bundle extras = getIntent().getExtras();
        // The extra must be an ArrayList of ObjNewsImage; anything else fails at the first element
        // access with a ClassCastException.
        images = (ArrayList<ObjNewsImage>) extras.getSerializable("AllImage");
        // The wheel is hidden at once because each page shows Picasso's load or error image
        // instead.
        findViewById(R.id.progress_wheel_1).setVisibility(View.GONE);
        HackyViewPager pager = (HackyViewPager) findViewById(R.id.view_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh PhotoView per page gives each image its own zoom state.
                PhotoView photoView = new PhotoView(container.getContext());
                Picasso.with(ViewPagerActivity.this).load(URLs.MEDIA_BASE + images.get(position).THUMB)
                        .error(R.mipmap.no_internet_or_no_image).into(photoView);
                // The view itself is returned as the page key, which is why isViewFromObject
                // compares by identity.
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView for pages the pager drops, keeping only nearby pages in
                // memory.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        // Set after the adapter is attached so the target page exists. A missing "Position" opens
        // the first image.
        pager.setCurrentItem(extras.getInt("Position", 0));
    }
}
