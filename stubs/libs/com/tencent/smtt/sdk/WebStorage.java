// Stand-in for the Tencent X5 browser core's WebStorage: clears the system WebView's web storage,
// where the app's web views (system WebView here) keep it.
package com.tencent.smtt.sdk;

public class WebStorage {
    private static final WebStorage INSTANCE = new WebStorage();

    public static WebStorage getInstance() {
        return INSTANCE;
    }

    public void deleteAllData() {
        android.webkit.WebStorage.getInstance().deleteAllData();
    }
}
