// Stand-in for the whiteboard library (com.naoxiang.wp.wblib, a private library): one step a board can
// undo, of type 1 (a pen stroke) or 2 (a text), here only strokes.
package com.naoxiang.wp.wblib.bean;

public class DrawPoint {
    public int type;
    public PointData stroke;

    public DrawPoint(int type, PointData stroke) {
        this.type = type;
        this.stroke = stroke;
    }
}
