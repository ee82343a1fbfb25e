// Stand-in for XPopup: how a popup appears. ScrollAlphaFromRightTop grows and fades it in from its
// top right corner.
package com.lxj.xpopup.enums;

public enum PopupAnimation {
    ScrollAlphaFromRightTop
}
