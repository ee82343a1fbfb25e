// Stand-in for PictureSelector 2.x (com.luck.picture.lib): entry point, PictureSelector.create(activity).openGallery(kind)
// or openCamera(kind).
package com.luck.picture.lib;

import android.app.Activity;

/**
 * Opens the system picker or camera, not the library's screens.
 */
public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(activity, mimeType, true);
    }
}
