/*
 * saveImage and saveVideo differ only in collection, MIME type and folder; both go through
 * saveToAlbum, which inserts a MediaStore row, copies the file's bytes into it and returns the
 * row's content URI as a string, or null.
 */
package com.priletec.tools;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Saves files into the album through MediaStore (SDK 29 and later).
 */
public class FileUtils {

    /** The saved album entry, or null when it could not be saved. */
    public static String saveImage(Context context, File file) {
        return saveToAlbum(context, file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/png", Environment.DIRECTORY_PICTURES);
    }

    public static String saveVideo(Context context, File file) {
        return saveToAlbum(context, file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/mp4", Environment.DIRECTORY_MOVIES);
    }

    private static String saveToAlbum(Context context, File file, Uri collection, String mimeType, String directory) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        // RELATIVE_PATH exists from SDK 29 and places the entry under Pictures or Movies.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, directory);
        ContentResolver resolver = context.getContentResolver();
        // insert returns null when the provider refuses the row; nothing has been written then.
        Uri uri = resolver.insert(collection, values);
        if (uri == null) {
            return null;
        }
        // Try-with-resources closes both streams before the URI is returned or the catch runs.
        try (InputStream in = new FileInputStream(file); OutputStream out = resolver.openOutputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            // Copies in 8 KB chunks; read gives -1 at end of file, which ends the loop.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return uri.toString();
        } catch (Exception e) {
            // On a failed copy the half-written row is deleted, so no broken album entry is left.
            resolver.delete(uri, null, null);
            return null;
        }
    }
}
