// Stand-in for the Tencent X5 browser core's WebIconDatabase: the system WebView the app's web views
// run on here keeps no icon database (gone since Android 4.4), so there is nothing to remove.
package com.tencent.smtt.sdk;

public class WebIconDatabase {
    private static final WebIconDatabase INSTANCE = new WebIconDatabase();

    public static WebIconDatabase getInstance() {
        return INSTANCE;
    }

    public void removeAllIcons() {
    }
}
