/*
 * Small working replacement for the update-check library (com.allenliu.versionchecklib.v2), which
 * no registry here serves: it requests the URL off the main thread, hands the text to the listener,
 * offers in a dialog what the listener returns, and downloads the APK into the given folder.
 */
package com.allenliu.versionchecklib.v2.builder;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

public class RequestVersionBuilder {
    private String requestUrl;

    public RequestVersionBuilder setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
        return this;
    }

    public DownloadBuilder request(RequestVersionListener listener) {
        return new DownloadBuilder(requestUrl, listener);
    }
}
