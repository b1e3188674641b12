/*
 * Small working replacement for the update-check library (com.allenliu.versionchecklib.v2), which
 * no registry here serves: it requests the URL off the main thread, hands the text to the listener,
 * offers in a dialog what the listener returns, and downloads the APK into the given folder.
 */
package com.allenliu.versionchecklib.v2;

import com.allenliu.versionchecklib.v2.builder.RequestVersionBuilder;

public class AllenVersionChecker {
    private static final AllenVersionChecker instance = new AllenVersionChecker();

    public static AllenVersionChecker getInstance() {
        return instance;
    }

    public RequestVersionBuilder requestVersion() {
        return new RequestVersionBuilder();
    }
}
