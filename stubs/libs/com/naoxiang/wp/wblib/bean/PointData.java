// Stand-in for the whiteboard library (com.naoxiang.wp.wblib, a private library): one stroke of a room's
// whiteboard track as it is sent to the server and drawn again on other boards: the room, the pen's colour and
// width, and the stroke's points as x, y pairs in the board's pixels.
package com.naoxiang.wp.wblib.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PointData implements Serializable {
    public int roomId;
    public int color;
    public int size;
    public List<Float> points = new ArrayList<>();
}
