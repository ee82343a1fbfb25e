// Stand-in for Kongzue dialog v3: the text style MessageDialog applies to its buttons (font colour only).
package com.kongzue.dialog.util;

public class TextInfo {
    private Integer fontColor;

    public TextInfo setFontColor(int color) {
        fontColor = color;
        return this;
    }

    /** Null when no colour was set. */
    public Integer getFontColor() {
        return fontColor;
    }
}
