// Stand-in for PagerBottomTabStrip NavigationController: keeps which tab of a PageNavigationView is
// selected. Tapping a tab selects it (or reports a repeat), switches a bound ViewPager and tells the
// listeners; a page change of the ViewPager selects the matching tab. Tabs can carry an unread badge.
package me.majiajie.pagerbottomtabstrip;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import me.majiajie.pagerbottomtabstrip.listener.OnTabItemSelectedListener;

/**
 * Unlike the library's controller, this one offers no getSelected or getItemCount. The selected
 * index can be read only through the onSelected callback of a listener added with
 * addTabItemSelectedListener.
 */
public class NavigationController {
    static class Item {
        final int drawable;
        final int selectedDrawable;
        final String title;
        final int checkedColor;
        ImageView icon;
        TextView label;
        TextView badge;

        Item(int drawable, int selectedDrawable, String title, int checkedColor) {
            this.drawable = drawable;
            this.selectedDrawable = selectedDrawable;
            this.title = title;
            this.checkedColor = checkedColor;
        }
    }

    private final List<Item> items;
    private final int defaultColor;
    private final boolean tintIcon;
    private final List<OnTabItemSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private int selected = -1;

    NavigationController(PageNavigationView bar, List<Item> items, int defaultColor, boolean tintIcon) {
        this.items = items;
        this.defaultColor = defaultColor;
        this.tintIcon = tintIcon;
        float density = bar.getResources().getDisplayMetrics().density;
        for (int i = 0; i < items.size(); i++) {
            Item item = items.get(i);
            LinearLayout tab = new LinearLayout(bar.getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            FrameLayout iconBox = new FrameLayout(bar.getContext());
            item.icon = new ImageView(bar.getContext());
            int iconSize = (int) (24 * density);
            iconBox.addView(item.icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));
            item.badge = new TextView(bar.getContext());
            item.badge.setTextColor(Color.WHITE);
            item.badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
            item.badge.setGravity(Gravity.CENTER);
            item.badge.setMinWidth((int) (8 * density));
            item.badge.setMinHeight((int) (8 * density));
            GradientDrawable dot = new GradientDrawable();
            dot.setColor(Color.RED);
            dot.setCornerRadius(8 * density);
            item.badge.setBackground(dot);
            item.badge.setVisibility(View.GONE);
            iconBox.addView(item.badge, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            tab.addView(iconBox, new LinearLayout.LayoutParams((int) (40 * density), iconSize));
            item.label = new TextView(bar.getContext());
            item.label.setText(item.title);
            item.label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.addView(item.label);
            final int index = i;
            tab.setOnClickListener(v -> onTap(index));
            bar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        if (!items.isEmpty()) setSelect(0);
    }

    public void addTabItemSelectedListener(OnTabItemSelectedListener listener) {
        listeners.add(listener);
    }

    /** Ties the tabs to the pager's pages by index, starting from the pager's current page. */
    public void setupWithViewPager(ViewPager pager) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setSelect(position);
            }
        });
        setSelect(pager.getCurrentItem());
    }

    /** Selects the tab; nothing happens if it is selected already. */
    public void setSelect(int index) {
        if (index == selected) return;
        int old = selected;
        selected = index;
        for (int i = 0; i < items.size(); i++) paint(items.get(i), i == index);
        if (viewPager != null && viewPager.getCurrentItem() != index) viewPager.setCurrentItem(index, false);
        for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) l.onSelected(index, old);
    }

    /** Shows the number on the tab's badge; 0 hides it, above 99 shows "99+". */
    public void setMessageNumber(int index, int number) {
        TextView badge = items.get(index).badge;
        badge.setText(number > 99 ? "99+" : String.valueOf(number));
        badge.setVisibility(number > 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides a dot without a number on the tab. */
    public void setHasMessage(int index, boolean hasMessage) {
        TextView badge = items.get(index).badge;
        badge.setText("");
        badge.setVisibility(hasMessage ? View.VISIBLE : View.GONE);
    }

    private void onTap(int index) {
        if (index == selected) {
            for (OnTabItemSelectedListener l : new ArrayList<>(listeners)) l.onRepeat(index);
        } else {
            setSelect(index);
        }
    }

    private void paint(Item item, boolean checked) {
        int color = checked ? item.checkedColor : defaultColor;
        item.icon.setImageResource(checked ? item.selectedDrawable : item.drawable);
        if (tintIcon) item.icon.setColorFilter(color);
        else item.icon.clearColorFilter();
        item.label.setTextColor(color);
    }
}
