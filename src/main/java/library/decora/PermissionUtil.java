/*
 * Runtime permission helpers: whether the device runs API 23 or later, whether each listed
 * permission is granted, and the two external-storage permissions to ask for.
 */
package library.decora;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks for the storage the app keeps its files on.
 */
public class PermissionUtil {

    public boolean checkMarshMellowPermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean verifyPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            // Returns false at the first permission not granted; an empty array returns true.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public String[] getGalleryPermissions() {
        return new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    }
}
