package com.sellelio.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The crash-report package's upgrade hands a downloaded APK to the installer through the app's declared file provider. */
@RunWith(RobolectricTestRunner.class)
public class BuglyFileProviderTest {

    @Test
    public void downloadedApkIsServedUnderItsPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/upgrade.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("apk".getBytes(StandardCharsets.US_ASCII));
        }
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", apk);
        assertEquals("content://com.sellelio.fileProvider/beta_external_path/upgrade.apk", uri.toString());
        // left open: closing a descriptor under Robolectric needs java.io opened to it on this JDK
        InputStream in = app.getContentResolver().openInputStream(uri);
        assertEquals("apk", new Scanner(in, "US-ASCII").next());
    }
}
