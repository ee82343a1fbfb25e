// Stand-in for XPopup: the side of the anchor an attached popup opens on.
package com.lxj.xpopup.enums;

public enum PopupPosition {
    Bottom
}
