// Stand-in for the whiteboard library (com.naoxiang.wp.wblib, a private library): one drawn point of
// a room's whiteboard track. The app passes it inside a room's status only, so no member is called.
package com.naoxiang.wp.wblib.bean;

import java.io.Serializable;

public class PointData implements Serializable {
}
