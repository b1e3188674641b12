/*
 * Small working replacement for the update-check library (com.allenliu.versionchecklib.v2), which
 * no registry here serves: it requests the URL off the main thread, hands the text to the listener,
 * offers in a dialog what the listener returns, and downloads the APK into the given folder.
 */
package com.allenliu.versionchecklib.v2.callback;

import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;

public interface RequestVersionListener {
    /** The update to offer, or null for none. */
    UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result);

    void onRequestVersionFailure(String message);
}
