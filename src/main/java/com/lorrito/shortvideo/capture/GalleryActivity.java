/*
 * Hosts a GalleryFragment built from the launch intent's extras and requests storage read
 * permission when it is missing. Missing extras default to 9 for maxSelectCount, false for
 * isPickMode and 0 for the rest.
 */
package com.lorrito.shortvideo.capture;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.FragmentActivity;

/** Shows GalleryFragment with the caller's extras and asks for the permission it checks. */
public class GalleryActivity extends FragmentActivity {
    private static final int REQ_CODE_READ_STORAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, so adding another would stack a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            GalleryFragment fragment = GalleryFragment.newInstance(intent.getIntExtra("maxSelectCount", 9),
                    intent.getBooleanExtra("isPickMode", false), intent.getIntExtra("mediaType", 0),
                    intent.getIntExtra("selectedCount", 0), intent.getIntExtra("width", 0), intent.getIntExtra("height", 0));
            getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        }
        // Checked on every create, recreation included, with no result handler in this class.
        if (PermissionChecker.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQ_CODE_READ_STORAGE);
        }
    }
}
