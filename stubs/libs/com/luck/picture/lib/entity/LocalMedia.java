// Stand-in for PictureSelector 2.x (com.luck.picture.lib): one picked file. The stand-in copies what the user picks into the app's cache,
// so path, cutPath and compressPath all name that copy (no cropping or compressing happens).
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String mimeType;

    public LocalMedia(String path, String mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() { return path; }

    public String getCutPath() { return path; }

    public String getCompressPath() { return path; }

    public String getAndroidQToPath() { return path; }

    public String getOriginalPath() { return path; }

    public String getMimeType() { return mimeType; }

    public boolean isCut() { return false; }

    public boolean isCompressed() { return false; }

    public boolean isOriginal() { return false; }
}
