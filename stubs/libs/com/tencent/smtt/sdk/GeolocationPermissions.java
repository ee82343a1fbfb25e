// Stand-in for the Tencent X5 browser core's GeolocationPermissions: the app's web views (system
// WebView here) grant no origin location access, so clearAll has nothing to forget.
package com.tencent.smtt.sdk;

public class GeolocationPermissions {
    private static final GeolocationPermissions INSTANCE = new GeolocationPermissions();

    public static GeolocationPermissions getInstance() {
        return INSTANCE;
    }

    public void clearAll() {
    }
}
