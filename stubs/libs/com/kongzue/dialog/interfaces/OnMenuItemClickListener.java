// Stand-in for Kongzue dialog v3: the item listener of BottomMenu, given the item's text and index.
package com.kongzue.dialog.interfaces;

public interface OnMenuItemClickListener {
    void onClick(String text, int index);
}
