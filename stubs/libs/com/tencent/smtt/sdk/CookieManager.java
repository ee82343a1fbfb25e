// Stand-in for the Tencent X5 (TBS) browser core's CookieManager: the X5 core needs a device and is
// not served by the registry; the app's web views run on the system WebView, so its cookie store is used.
package com.tencent.smtt.sdk;

public class CookieManager {
    private static final CookieManager INSTANCE = new CookieManager();

    public static CookieManager getInstance() {
        return INSTANCE;
    }

    public void removeAllCookies(android.webkit.ValueCallback<Boolean> callback) {
        android.webkit.CookieManager.getInstance().removeAllCookies(callback);
    }
}
