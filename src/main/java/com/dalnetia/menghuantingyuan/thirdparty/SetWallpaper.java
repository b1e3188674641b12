/*
 * Wraps the file in a content URI from FileProvider and starts a chooser for ATTACH_DATA, so the
 * picked app gets read access; any failure is printed and dropped.
 */
package com.dalnetia.menghuantingyuan.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Offers the image at a path to the system's wallpaper setters, through the app's FileProvider.
 */
public class SetWallpaper {

    public static void setWallpaper(Activity activity, String path, String authority) {
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths; the catch below takes it.
            Uri uri = FileProvider.getUriForFile(activity, authority, new File(path));
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "设置壁纸"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
