package com.sellelio.common.network.utils;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.URL;

public class NetworkUtil {

    /**
     * Downloads the image at imageUrl and decodes it; null when the URL is missing, the download
     * fails or the data is not an image. Blocks, so call it off the main thread.
     */
    public static Drawable getImageNetwork(String imageUrl) {
        try (InputStream in = new URL(imageUrl).openStream()) {
            return Drawable.createFromStream(in, imageUrl);
        } catch (Exception e) {
            return null;
        }
    }
}
