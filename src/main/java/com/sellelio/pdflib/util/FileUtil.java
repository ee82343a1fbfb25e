/*
 * Static helpers that copy an app asset into a file on disk and take the last segment of a URL.
 */
package com.sellelio.pdflib.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static boolean copyAsset(Context context, String filename, String toFileName) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        AssetManager assetManager = context.getAssets();

        in = assetManager.open(filename);

        File toFile = new File(toFileName);
        // createNewFile only makes an empty file if none exists, and the FileOutputStream below
        // truncates any existing content.
        toFile.createNewFile();
        out = new FileOutputStream(new File(toFileName));

        byte[] buffer = new byte[1024];
        int read;
        // Copies in chunks of at most 1024 bytes until read returns -1; any IOException propagates
        // to the caller instead of returning false.
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();

        return true;
    }

    public static String extractFileNameFromURL(String url) {
        // If there is no slash, lastIndexOf gives -1, so the whole string is returned; "a/b/c.pdf"
        // gives "c.pdf", and a trailing slash gives "".
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
