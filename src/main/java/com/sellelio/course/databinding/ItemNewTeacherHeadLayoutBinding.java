/*
 * Wires the views of item_new_teacher_head_layout (a CardView, an ImageView, a RecyclerView and a
 * TextView) to fields of a holder whose root is a LinearLayout. inflate creates the tree and
 * delegates to bind. bind checks the four IDs in order, stops at the first one absent and throws
 * with its name. The holder exists only when every view was found, so no field is ever null.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class ItemNewTeacherHeadLayoutBinding implements ViewBinding {
    @NonNull
    public final CardView cvHead;
    @NonNull
    public final ImageView l1;
    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final RecyclerView rvTopMenu;
    @NonNull
    public final TextView t1;

    private ItemNewTeacherHeadLayoutBinding(@NonNull LinearLayout rootView, @NonNull CardView cvHead, @NonNull ImageView l1, @NonNull RecyclerView rvTopMenu, @NonNull TextView t1) {
        this.rootView = rootView;
        this.cvHead = cvHead;
        this.l1 = l1;
        this.rvTopMenu = rvTopMenu;
        this.t1 = t1;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemNewTeacherHeadLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNewTeacherHeadLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // false keeps the inflater from attaching, so parent serves only for layout parameters.
        // The manual addView below does the attaching and requires parent to be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_new_teacher_head_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNewTeacherHeadLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.cv_head;
        CardView cvHead = (CardView) rootView.findViewById(id);
        if (cvHead != null) {
            id = R.id.l1;
            ImageView l1 = (ImageView) rootView.findViewById(id);
            if (l1 != null) {
                id = R.id.rv_top_menu;
                RecyclerView rvTopMenu = (RecyclerView) rootView.findViewById(id);
                if (rvTopMenu != null) {
                    id = R.id.t1;
                    TextView t1 = (TextView) rootView.findViewById(id);
                    if (t1 != null) {
                        return new ItemNewTeacherHeadLayoutBinding((LinearLayout) rootView, cvHead, l1, rvTopMenu, t1);
                    }
                }
            }
        }
        // Reached only when a lookup returned null, at which point id holds that view's ID.
        // getResourceName turns it into the resource name used in the message. For example, with
        // cv_head and l1 found but rv_top_menu absent, the exception names rv_top_menu.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
