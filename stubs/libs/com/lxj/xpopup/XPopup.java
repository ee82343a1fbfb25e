// Stand-in for XPopup: XPopup.Builder collects popup options and builds an attached list popup, a
// white rounded list of texts (each with an optional icon) shown against the anchor view; choosing
// an item tells the OnSelectListener and closes the popup. Shadow and blur backgrounds are never
// drawn (the app only turns them off).
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lxj.xpopup.core.AttachPopupView;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupAnimation;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * Builder keeps the anchor, centring, position, animation and callback in a PopupInfo.
 * asAttachList builds a plain white list of TextViews that reports the chosen index and closes.
 * hasShadowBg and hasBlurBg ignore their argument, so no dimmed or blurred background is ever
 * drawn, whereas XPopup draws a shadow background unless it is turned off.
 */
public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private final PopupInfo info = new PopupInfo();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            info.atView = view;
            return this;
        }

        public Builder hasShadowBg(boolean hasShadowBg) {
            return this;
        }

        public Builder hasBlurBg(boolean hasBlurBg) {
            return this;
        }

        public Builder isCenterHorizontal(boolean center) {
            info.isCenterHorizontal = center;
            return this;
        }

        public Builder popupAnimation(PopupAnimation animation) {
            info.popupAnimation = animation;
            return this;
        }

        public Builder popupPosition(PopupPosition position) {
            info.popupPosition = position;
            return this;
        }

        public Builder setPopupCallback(XPopupCallback callback) {
            info.xPopupCallback = callback;
            return this;
        }

        /** iconIds may be null or shorter than data; items without an icon show text only. */
        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            AttachListPopupView popup = new AttachListPopupView(context, data, iconIds, listener);
            popup.popupInfo = info;
            return popup;
        }
    }

    private static class AttachListPopupView extends AttachPopupView {
        private final String[] data;
        private final int[] iconIds;
        private final OnSelectListener listener;

        AttachListPopupView(Context context, String[] data, int[] iconIds, OnSelectListener listener) {
            super(context);
            this.data = data;
            this.iconIds = iconIds;
            this.listener = listener;
        }

        @Override
        protected void onCreate() {
            float density = getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout list = new LinearLayout(getContext());
            list.setOrientation(LinearLayout.VERTICAL);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.WHITE);
            bg.setCornerRadius(6 * density);
            list.setBackground(bg);
            list.setElevation(4 * density);
            for (int i = 0; i < data.length; i++) {
                TextView item = new TextView(getContext());
                item.setText(data[i]);
                item.setTextColor(Color.DKGRAY);
                item.setGravity(Gravity.CENTER_VERTICAL);
                item.setPadding(pad * 2, pad, pad * 2, pad);
                if (iconIds != null && i < iconIds.length) {
                    item.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                    item.setCompoundDrawablePadding(pad);
                }
                final int position = i;
                item.setOnClickListener(v -> {
                    if (listener != null) listener.onSelect(position, data[position]);
                    dismiss();
                });
                list.addView(item);
            }
            addView(list);
        }
    }
}
