/*
 * Builds lists of RelativeLayout.LayoutParams that place video views in a parent of the given
 * pixel size: one full tile, two side by side, 2x2, 3x3 and 2x4 grids, a full view with a floating
 * column of tiles, and a side column. dip2px turns dp into pixels so margins scale with screen
 * density. Each method returns one LayoutParams per slot, in the order callers assign views. The
 * numbers passed to addRule are RelativeLayout's constants: 9 and 11 align to the parent's left
 * and right, 10 and 12 to its top and bottom, and 14 centres horizontally.
 */
package com.sellelio.live.tencent.course.bean;

import android.content.Context;
import android.widget.RelativeLayout;

import java.util.ArrayList;

public class Utils {
    /**
     * Rounds to the nearest pixel by adding 0.5 before the cast: 10dp at density 2.75 gives 27.5 +
     * 0.5 = 28.
     */
    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5F);
    }
    /**
     * One tile inset by the margin on every side and kept clear of the 50dp bottom strip; at
     * density 3 a 1080x1920 parent gives margin 30 and strip 150, so the tile is 1020x1710.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGridParam(Context context, int width, int height) {
        int margin = dip2px(context, 10.0F);
        int bottomSpace = dip2px(context, 50.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width - margin * 2, height - margin * 2 - bottomSpace);
        params.addRule(9);
        params.addRule(10);
        params.topMargin = margin;
        params.leftMargin = margin;
        list.add(params);
        return list;
    }
    /**
     * Two half-width tiles, left and right, above a smaller 20dp strip; at density 3 and width
     * 1080 each is (1080 - 60) / 2 = 510 wide, and integer division drops an odd pixel.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid2Param(Context context, int width, int height) {
        int margin = dip2px(context, 10.0F);
        int bottomSpace = dip2px(context, 20.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        int itemWidth = (width - margin * 2) / 2;
        int itemHeight = height - margin * 2 - bottomSpace;
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        left.addRule(9);
        left.addRule(10);
        left.topMargin = margin;
        left.leftMargin = margin;
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // With right alignment, rightMargin rather than leftMargin sets the gap from the edge.
        right.addRule(11);
        right.addRule(10);
        right.topMargin = margin;
        right.rightMargin = margin;
        list.add(left);
        list.add(right);
        return list;
    }
    /**
     * In this 2x2 grid the top row hangs from the top margin and the bottom row sits margin plus
     * strip above the bottom edge, so the rows meet exactly only when the usable height is even;
     * otherwise a 1px gap remains.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid4Param(Context context, int width, int height) {
        int margin = dip2px(context, 10.0F);
        int bottomSpace = dip2px(context, 50.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        int itemWidth = (width - margin * 2) / 2;
        int itemHeight = (height - margin * 2 - bottomSpace) / 2;
        RelativeLayout.LayoutParams topLeft = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        topLeft.addRule(9);
        topLeft.addRule(10);
        topLeft.topMargin = margin;
        topLeft.leftMargin = margin;
        RelativeLayout.LayoutParams topRight = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        topRight.addRule(11);
        topRight.addRule(10);
        topRight.topMargin = margin;
        topRight.rightMargin = margin;
        RelativeLayout.LayoutParams bottomLeft = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        bottomLeft.addRule(9);
        bottomLeft.addRule(12);
        // Adding the strip to the bottom margin keeps this row above the 50dp bottom area.
        bottomLeft.bottomMargin = margin + bottomSpace;
        bottomLeft.leftMargin = margin;
        RelativeLayout.LayoutParams bottomRight = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        bottomRight.addRule(11);
        bottomRight.addRule(12);
        bottomRight.bottomMargin = margin + bottomSpace;
        bottomRight.rightMargin = margin;
        list.add(topLeft);
        list.add(topRight);
        list.add(bottomLeft);
        list.add(bottomRight);
        return list;
    }
    /**
     * In the 3x3 grid the columns come from left, centre and right alignment rather than computed
     * offsets; the rows are top-aligned, top-aligned with a one-cell offset, and bottom-aligned.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid9Param(Context context, int width, int height) {
        int margin = dip2px(context, 10.0F);
        int bottomSpace = dip2px(context, 50.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        int itemWidth = (width - margin * 2) / 3;
        int itemHeight = (height - margin * 2 - bottomSpace) / 3;
        RelativeLayout.LayoutParams topLeft = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        topLeft.addRule(9);
        topLeft.addRule(10);
        topLeft.topMargin = margin;
        topLeft.leftMargin = margin;
        RelativeLayout.LayoutParams topCenter = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // Horizontal centring places this column, so it needs no side margin.
        topCenter.addRule(14);
        topCenter.addRule(10);
        topCenter.topMargin = margin;
        RelativeLayout.LayoutParams topRight = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        topRight.addRule(11);
        topRight.addRule(10);
        topRight.topMargin = margin;
        topRight.rightMargin = margin;
        RelativeLayout.LayoutParams middleLeft = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        middleLeft.addRule(10);
        middleLeft.addRule(9);
        middleLeft.leftMargin = margin;
        middleLeft.topMargin = margin + itemHeight;
        RelativeLayout.LayoutParams middleCenter = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        // Without a vertical rule the view defaults to the parent's top, so topMargin alone puts
        // it in the middle row.
        middleCenter.addRule(14);
        middleCenter.topMargin = margin + itemHeight;
        RelativeLayout.LayoutParams middleRight = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        middleRight.addRule(10);
        middleRight.addRule(11);
        middleRight.topMargin = margin + itemHeight;
        middleRight.rightMargin = margin;
        RelativeLayout.LayoutParams bottomLeft = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        bottomLeft.addRule(9);
        bottomLeft.addRule(12);
        bottomLeft.bottomMargin = margin + bottomSpace;
        bottomLeft.leftMargin = margin;
        RelativeLayout.LayoutParams bottomCenter = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        bottomCenter.addRule(14);
        bottomCenter.addRule(12);
        bottomCenter.bottomMargin = margin + bottomSpace;
        RelativeLayout.LayoutParams bottomRight = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
        bottomRight.addRule(11);
        bottomRight.addRule(12);
        bottomRight.bottomMargin = margin + bottomSpace;
        bottomRight.rightMargin = margin;
        list.add(topLeft);
        list.add(topCenter);
        list.add(topRight);
        list.add(middleLeft);
        list.add(middleCenter);
        list.add(middleRight);
        list.add(bottomLeft);
        list.add(bottomCenter);
        list.add(bottomRight);
        return list;
    }

    /** As many tiles as a room's video layout managers hold (their MAX_USER). */
    private static final int TILES = 100;

    /**
     * 2 rows of 4 cells in row-major order, above the 50dp strip kept free at the bottom.
     */
    public static ArrayList<RelativeLayout.LayoutParams> initGrid8Param(Context context, int width, int height) {
        int margin = dip2px(context, 10.0F);
        int bottomSpace = dip2px(context, 50.0F);
        int itemWidth = (width - margin * 2) / 4;
        int itemHeight = (height - margin * 2 - bottomSpace) / 2;
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Cell i goes to column i % 4 and row i / 4, both as offsets from the top-left; for i = 6
        // that is column 2 and row 1, so leftMargin = margin + 2 * itemWidth and topMargin =
        // margin + itemHeight.
        for (int i = 0; i < 8; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
            params.addRule(9);
            params.addRule(10);
            params.leftMargin = margin + itemWidth * (i % 4);
            params.topMargin = margin + itemHeight * (i / 4);
            list.add(params);
        }
        return list;
    }

    /**
     * The first view fills the parent; the others are small tiles stacked up the right side from the 50dp
     * bottom strip (those past the top lie outside the view).
     */
    public static ArrayList<RelativeLayout.LayoutParams> initFloatParamList(Context context, int width, int height) {
        int margin = dip2px(context, 10.0F);
        int bottomSpace = dip2px(context, 50.0F);
        int tileWidth = dip2px(context, 120.0F);
        int tileHeight = dip2px(context, 90.0F);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        // Index 0 is the full-parent view, so the tiles start at index 1 and tile i sits i - 1
        // steps up.
        list.add(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Fills the list up to TILES entries so every index a caller uses has params, even for
        // tiles that end up off screen.
        for (int i = 1; i < TILES; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileWidth, tileHeight);
            params.addRule(11);
            params.addRule(12);
            params.rightMargin = margin;
            // Each step up is one tile height plus a margin; at density 3, tile 3 gets
            // bottomMargin 150 + (30 + 270) * 2 = 750.
            params.bottomMargin = bottomSpace + (margin + tileHeight) * (i - 1);
            list.add(params);
        }
        return list;
    }

    /**
     * A column down the right side, beside the courseware: tiles a third of the height tall and 0.8 of that
     * wide, from the top (those past the bottom lie outside the view).
     */
    public static ArrayList<RelativeLayout.LayoutParams> initListParam(Context context, int width, int height) {
        // Tile height is a third of the parent height; a height of 1080 gives tiles 360 tall and
        // (int) 288.0 = 288 wide, so three tiles fill the column and from the fourth on topMargin
        // passes the bottom.
        int tileHeight = height / 3;
        int tileWidth = (int) (tileHeight * 0.8f);
        ArrayList<RelativeLayout.LayoutParams> list = new ArrayList<>();
        for (int i = 0; i < TILES; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tileWidth, tileHeight);
            params.addRule(11);
            params.addRule(10);
            params.topMargin = tileHeight * i;
            list.add(params);
        }
        return list;
    }
}
