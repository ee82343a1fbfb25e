// Stand-in for the whiteboard library's (com.naoxiang.wp.wblib, private, not served) OperationUtils: the
// shared state of the board: whether the pen draws (DISABLE true = pen on), its colour and size, the pen mode,
// the steps drawn (savePoints) and the steps undone (deletePoints).
package com.naoxiang.wp.wblib.utils;

import android.graphics.Color;

import com.naoxiang.wp.wblib.bean.DrawPoint;

import java.util.ArrayList;
import java.util.List;

public class OperationUtils {
    private static final OperationUtils INSTANCE = new OperationUtils();

    public boolean DISABLE;
    public int mCurrentPenSize = 6;
    public int mCurrentColor = Color.RED;
    public int mCurrentOPerationPen = 1;
    public int mCurrentDrawType = 1;
    public final List<DrawPoint> savePoints = new ArrayList<>();
    public final List<DrawPoint> deletePoints = new ArrayList<>();

    public static OperationUtils getInstance() {
        return INSTANCE;
    }
}
