// Stand-in for PictureSelector 2.x (com.luck.picture.lib): the selection mode and request code constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
    /** selectionMode: one item (the stand-in's PictureSelectionModel reads 1 as single). */
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;
}
