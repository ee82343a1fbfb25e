package com.sellelio.pdflib.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * An interface for image decoding classes.
 */
public interface ImageDecoder {

    /**
     * Decode an image URI into a {@link Bitmap}.
     *
     * @param context Application context.
     * @param uri Image URI.
     * @return the decoded bitmap.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
