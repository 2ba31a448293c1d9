/*
 * Fills the home section with one banner image per comma-separated name in setting 8. Each image
 * comes from a copy on the device when one exists, and otherwise from the server.
 */
package decora.app_standard;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.squareup.picasso.Picasso;

import java.io.File;

import library.decora.DBAdapter;
import library.decora.URLs;

/**
 * The first section: the brand's banner images (setting 8), from the app folder when they were
 * downloaded there, else from the server.
 */
public class HomeFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        LinearLayout banners = (LinearLayout) view.findViewById(R.id.llBanners);
        // The database is opened only to read the first column of the first banner row. It is
        // closed at once, and the copied String outlives the cursor.
        DBAdapter dba = new DBAdapter(getActivity());
        dba.open();
        Cursor cursor = dba.getBannerImages(8);
        String value = cursor.getCount() > 0 ? cursor.getString(0) : null;
        dba.close();
        // A missing or blank setting leaves the banner strip empty rather than trying to load an
        // image with no name.
        if (value == null || value.trim().isEmpty()) {
            return view;
        }
        // Names are trimmed, so "a.jpg, b.jpg" yields two rows, named "a.jpg" and "b.jpg".
        for (String name : value.split(",")) {
            ImageView image = (ImageView) inflater.inflate(R.layout.row_image, banners, false);
            banners.addView(image);
            // The local path is the external storage root plus an app_name folder, the same folder
            // MainActivity creates and checks for the logo.
            File file = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name) + File.separator + name.trim());
            if (file.exists()) {
                Picasso.with(getActivity()).load(Uri.fromFile(file)).into(image);
            } else {
                // Only the server fallback has an error placeholder; a local file that fails to
                // decode gets none.
                Picasso.with(getActivity()).load(URLs.MEDIA_BASE + name.trim())
                        .error(R.mipmap.no_internet_or_no_image).into(image);
            }
        }
        return view;
    }
}
