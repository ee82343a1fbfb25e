// Stand-in for WeSwipe WeSwipeHelper: holds the interface a RecyclerView ViewHolder implements to be
// swiped open by WeSwipe.
package cn.we.swipe.helper;

import android.view.View;

public class WeSwipeHelper {
    private WeSwipeHelper() {
    }

    public interface SwipeLayoutTypeCallBack {
        /** How far, in px, the row opens to the left. */
        float getSwipeWidth();

        /** The view that slides. */
        View needSwipeLayout();

        /** The part of the row that still covers the item when open; a tap on it closes the row. */
        View onScreenView();
    }
}
