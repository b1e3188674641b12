package com.dalnetia.menghuantingyuan;

import android.content.Context;

import com.priletec.tools.FileUtils;

import java.io.File;

public class ExtensionUtil {

    /** Saves the image at path into the album (SDK 29 and later); the saved entry, or null. */
    public static String insert2Album(Context context, String path) {
        return FileUtils.saveImage(context, new File(path));
    }
}
