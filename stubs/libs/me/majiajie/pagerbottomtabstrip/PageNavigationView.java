// Stand-in for PagerBottomTabStrip PageNavigationView: a horizontal bar of equal-width tabs, each an
// icon over a title. material() collects the tabs; build() adds their views to this bar and returns
// the NavigationController that selects them.
package me.majiajie.pagerbottomtabstrip;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class PageNavigationView extends LinearLayout {

    public PageNavigationView(Context context) {
        this(context, null);
    }

    public PageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public MaterialBuilder material() {
        return new MaterialBuilder();
    }

    public class MaterialBuilder {
        private final List<NavigationController.Item> items = new ArrayList<>();
        private int defaultColor = Color.GRAY;
        private boolean tintIcon = true;

        /** drawable and selectedDrawable are drawable resources; checkedColor colours the selected tab. */
        public MaterialBuilder addItem(int drawable, int selectedDrawable, String title, int checkedColor) {
            items.add(new NavigationController.Item(drawable, selectedDrawable, title, checkedColor));
            return this;
        }

        /** Colour of the tabs that are not selected. */
        public MaterialBuilder setDefaultColor(int color) {
            defaultColor = color;
            return this;
        }

        public MaterialBuilder enableAnimateLayoutChanges() {
            setLayoutTransition(new LayoutTransition());
            return this;
        }

        /** Shows the icons in their own colours instead of tinting them with the tab colour. */
        public MaterialBuilder dontTintIcon() {
            tintIcon = false;
            return this;
        }

        /** Replaces any tabs shown before and selects the first one. */
        public NavigationController build() {
            removeAllViews();
            return new NavigationController(PageNavigationView.this, items, defaultColor, tintIcon);
        }
    }
}
