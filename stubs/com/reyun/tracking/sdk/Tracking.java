/*
 * Stand-in for the ReYun tracking SDK: a tracking service is not rebuilt here; nothing to release.
 */
package com.reyun.tracking.sdk;

public class Tracking {

    public static void exitSdk() {
    }
}
