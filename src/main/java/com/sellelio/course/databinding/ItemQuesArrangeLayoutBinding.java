/*
 * Wires the ImageView, a plain View and three TextViews of item_ques_arrange_layout to fields of a
 * holder rooted at a FrameLayout. inflate builds the tree and defers to bind. bind checks the five
 * IDs in order and either returns the holder or throws with the first missing ID. Callers reach
 * the root through getRoot and the children through the public fields.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class ItemQuesArrangeLayoutBinding implements ViewBinding {
    @NonNull
    public final ImageView ivIcon;
    /**
     * Kept as a plain View and fetched without a cast, so bind checks only that a view with this
     * ID is present.
     */
    @NonNull
    public final View l1;
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvTitle;

    private ItemQuesArrangeLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcon, @NonNull View l1, @NonNull TextView tvDesc, @NonNull TextView tvName, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.l1 = l1;
        this.tvDesc = tvDesc;
        this.tvName = tvName;
        this.tvTitle = tvTitle;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemQuesArrangeLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemQuesArrangeLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is given false, so parent affects only layout parameters. Attachment
        // happens in the addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_ques_arrange_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemQuesArrangeLayoutBinding bind(@NonNull View rootView) {
        // id is updated before each lookup. With iv_icon, l1 and tv_desc present but tv_name
        // missing, id is R.id.tv_name, the exception names it, and tv_title is never looked up.
        int id = R.id.iv_icon;
        ImageView ivIcon = (ImageView) rootView.findViewById(id);
        if (ivIcon != null) {
            id = R.id.l1;
            View l1 = rootView.findViewById(id);
            if (l1 != null) {
                id = R.id.tv_desc;
                TextView tvDesc = (TextView) rootView.findViewById(id);
                if (tvDesc != null) {
                    id = R.id.tv_name;
                    TextView tvName = (TextView) rootView.findViewById(id);
                    if (tvName != null) {
                        id = R.id.tv_title;
                        TextView tvTitle = (TextView) rootView.findViewById(id);
                        if (tvTitle != null) {
                            // The cast to FrameLayout comes after all five children are found. A
                            // root of another type then throws ClassCastException instead of the
                            // missing-view message.
                            return new ItemQuesArrangeLayoutBinding((FrameLayout) rootView, ivIcon, l1, tvDesc, tvName, tvTitle);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
