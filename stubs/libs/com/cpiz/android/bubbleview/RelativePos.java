// Stand-in for BubbleView RelativePos: where a BubblePopupWindow goes relative to its anchor, one
// value across (CENTER, TO_LEFT, TO_RIGHT) and one up-down (CENTER, ABOVE, BELOW).
package com.cpiz.android.bubbleview;

public class RelativePos {
    public static final int CENTER = 0;
    public static final int TO_LEFT = 1;
    public static final int TO_RIGHT = 2;
    public static final int ABOVE = 1;
    public static final int BELOW = 2;

    private int horizontalRelate;
    private int verticalRelate;

    public RelativePos(int horizontalRelate, int verticalRelate) {
        this.horizontalRelate = horizontalRelate;
        this.verticalRelate = verticalRelate;
    }

    public int getHorizontalRelate() {
        return horizontalRelate;
    }

    public void setHorizontalRelate(int horizontalRelate) {
        this.horizontalRelate = horizontalRelate;
    }

    public int getVerticalRelate() {
        return verticalRelate;
    }

    public void setVerticalRelate(int verticalRelate) {
        this.verticalRelate = verticalRelate;
    }
}
