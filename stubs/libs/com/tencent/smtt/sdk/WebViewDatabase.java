// Stand-in for the Tencent X5 browser core's WebViewDatabase: clears the system WebView's saved
// logins and form data, where the app's web views (system WebView here) keep them.
package com.tencent.smtt.sdk;

import android.content.Context;

public class WebViewDatabase {
    private final android.webkit.WebViewDatabase database;

    private WebViewDatabase(android.webkit.WebViewDatabase database) {
        this.database = database;
    }

    public static WebViewDatabase getInstance(Context context) {
        return new WebViewDatabase(android.webkit.WebViewDatabase.getInstance(context));
    }

    @SuppressWarnings("deprecation")
    public void clearUsernamePassword() {
        database.clearUsernamePassword();
    }

    public void clearHttpAuthUsernamePassword() {
        database.clearHttpAuthUsernamePassword();
    }

    @SuppressWarnings("deprecation")
    public void clearFormData() {
        database.clearFormData();
    }
}
