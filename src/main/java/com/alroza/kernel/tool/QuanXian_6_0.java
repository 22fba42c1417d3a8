package com.alroza.kernel.tool;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permissions (Android 6.0 and later) for storage.
 */
public class QuanXian_6_0 {
    /** Asks for storage read/write if the context is an Activity and they are not granted yet. */
    public void run(Context context) {
        if (context instanceof Activity && !qx_sd(context)) {
            ActivityCompat.requestPermissions((Activity) context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }

    /** True when writing to external storage is allowed. */
    public boolean qx_sd(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
