// Stand-in for PagerBottomTabStrip: told when another tab becomes selected (with the one before, -1 at
// first) and when the selected tab is tapped again.
package me.majiajie.pagerbottomtabstrip.listener;

public interface OnTabItemSelectedListener {
    void onSelected(int index, int old);

    void onRepeat(int index);
}
