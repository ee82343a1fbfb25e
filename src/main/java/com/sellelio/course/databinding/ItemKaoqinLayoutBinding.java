/*
 * Wires the item_kaoqin_layout views to public fields of a holder rooted at a ConstraintLayout: a
 * CircleImageView, a plain View and four TextViews. Both inflate overloads create the tree and
 * pass it to bind. bind checks each of the six IDs in a fixed order and builds the holder only
 * when all are present. Otherwise it throws, naming the first missing ID.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemKaoqinLayoutBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final CircleImageView civHead;
    /**
     * Typed as plain View, so bind takes whatever view carries this ID without a cast. The other
     * fields are cast and would throw ClassCastException if the layout used a different widget
     * type for their ID.
     */
    @NonNull
    public final View l1;
    @NonNull
    public final TextView tvClass;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvNotify;
    @NonNull
    public final TextView tvStatus;

    private ItemKaoqinLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull CircleImageView civHead, @NonNull View l1, @NonNull TextView tvClass, @NonNull TextView tvName, @NonNull TextView tvNotify, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.civHead = civHead;
        this.l1 = l1;
        this.tvClass = tvClass;
        this.tvName = tvName;
        this.tvNotify = tvNotify;
        this.tvStatus = tvStatus;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemKaoqinLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemKaoqinLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets false, so parent only provides layout parameters. The addView step
        // below attaches the root when asked and needs a non-null parent whenever attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_kaoqin_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemKaoqinLayoutBinding bind(@NonNull View rootView) {
        // id is rewritten before every lookup, so when a check fails it still holds that view's
        // ID. For example, if civ_head and l1 are found but tv_class is not, the message names
        // tv_class.
        int id = R.id.civ_head;
        CircleImageView civHead = (CircleImageView) rootView.findViewById(id);
        if (civHead != null) {
            id = R.id.l1;
            View l1 = rootView.findViewById(id);
            if (l1 != null) {
                id = R.id.tv_class;
                TextView tvClass = (TextView) rootView.findViewById(id);
                if (tvClass != null) {
                    id = R.id.tv_name;
                    TextView tvName = (TextView) rootView.findViewById(id);
                    if (tvName != null) {
                        id = R.id.tv_notify;
                        TextView tvNotify = (TextView) rootView.findViewById(id);
                        if (tvNotify != null) {
                            id = R.id.tv_status;
                            TextView tvStatus = (TextView) rootView.findViewById(id);
                            if (tvStatus != null) {
                                // The root is cast to ConstraintLayout only after all six children
                                // are found. A root of another type therefore surfaces as
                                // ClassCastException here, not as the missing-view message.
                                return new ItemKaoqinLayoutBinding((ConstraintLayout) rootView, civHead, l1, tvClass, tvName, tvNotify, tvStatus);
                            }
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
