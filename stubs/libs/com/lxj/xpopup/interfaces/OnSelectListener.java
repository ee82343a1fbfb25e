// Stand-in for XPopup: the item chosen in an attached list popup, by index and text.
package com.lxj.xpopup.interfaces;

public interface OnSelectListener {
    void onSelect(int position, String text);
}
