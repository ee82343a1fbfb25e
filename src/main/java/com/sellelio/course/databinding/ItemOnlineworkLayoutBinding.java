/*
 * Wires the fourteen child views of item_onlineworkk_layout to public fields of a holder rooted at
 * a FrameLayout: three ImageViews, three plain Views, a LinearLayout and seven TextViews. inflate
 * creates the tree and passes it to bind, which checks the IDs one after another in a nested
 * chain. The holder is built only at the innermost level, once every lookup has succeeded. Any
 * null drops through to a single throw naming the failing ID. With the constructor private, bind
 * is the only way to obtain an instance.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

public final class ItemOnlineworkLayoutBinding implements ViewBinding {
    @NonNull
    public final ImageView ivIcRight;
    @NonNull
    public final ImageView ivLeft;
    @NonNull
    public final ImageView ivMore;
    /**
     * l1, l2 and l3 are held as plain View, so bind accepts any view type under those IDs. Every
     * other field is cast and needs the matching widget type, or bind throws ClassCastException.
     */
    @NonNull
    public final View l1;
    @NonNull
    public final View l2;
    @NonNull
    public final View l3;
    @NonNull
    public final LinearLayout llBottom;
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final TextView t1;
    @NonNull
    public final TextView tvCenter;
    @NonNull
    public final TextView tvEndTime;
    @NonNull
    public final TextView tvLeft;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvRight;
    @NonNull
    public final TextView tvStatus;

    private ItemOnlineworkLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivIcRight, @NonNull ImageView ivLeft, @NonNull ImageView ivMore, @NonNull View l1, @NonNull View l2, @NonNull View l3, @NonNull LinearLayout llBottom, @NonNull TextView t1, @NonNull TextView tvCenter, @NonNull TextView tvEndTime, @NonNull TextView tvLeft, @NonNull TextView tvName, @NonNull TextView tvRight, @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.ivIcRight = ivIcRight;
        this.ivLeft = ivLeft;
        this.ivMore = ivMore;
        this.l1 = l1;
        this.l2 = l2;
        this.l3 = l3;
        this.llBottom = llBottom;
        this.t1 = t1;
        this.tvCenter = tvCenter;
        this.tvEndTime = tvEndTime;
        this.tvLeft = tvLeft;
        this.tvName = tvName;
        this.tvRight = tvRight;
        this.tvStatus = tvStatus;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemOnlineworkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOnlineworkLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with false means parent contributes only layout parameters. The following
        // addView attaches the root when requested, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_onlinework_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOnlineworkLayoutBinding bind(@NonNull View rootView) {
        // The lookup order fixes which ID gets reported. The fourteen checks run top to bottom and
        // id is rewritten before each, so with the first six found and ll_bottom missing, id
        // equals R.id.ll_bottom when control leaves the chain.
        int id = R.id.iv_ic_right;
        ImageView ivIcRight = (ImageView) rootView.findViewById(id);
        if (ivIcRight != null) {
            id = R.id.iv_left;
            ImageView ivLeft = (ImageView) rootView.findViewById(id);
            if (ivLeft != null) {
                id = R.id.iv_more;
                ImageView ivMore = (ImageView) rootView.findViewById(id);
                if (ivMore != null) {
                    id = R.id.l1;
                    // No cast is applied for l1, l2 or l3, so these three checks test only that a
                    // view with the ID exists.
                    View l1 = rootView.findViewById(id);
                    if (l1 != null) {
                        id = R.id.l2;
                        View l2 = rootView.findViewById(id);
                        if (l2 != null) {
                            id = R.id.l3;
                            View l3 = rootView.findViewById(id);
                            if (l3 != null) {
                                id = R.id.ll_bottom;
                                LinearLayout llBottom = (LinearLayout) rootView.findViewById(id);
                                if (llBottom != null) {
                                    id = R.id.t1;
                                    TextView t1 = (TextView) rootView.findViewById(id);
                                    if (t1 != null) {
                                        id = R.id.tv_center;
                                        TextView tvCenter = (TextView) rootView.findViewById(id);
                                        if (tvCenter != null) {
                                            id = R.id.tv_end_time;
                                            TextView tvEndTime = (TextView) rootView.findViewById(id);
                                            if (tvEndTime != null) {
                                                id = R.id.tv_left;
                                                TextView tvLeft = (TextView) rootView.findViewById(id);
                                                if (tvLeft != null) {
                                                    id = R.id.tv_name;
                                                    TextView tvName = (TextView) rootView.findViewById(id);
                                                    if (tvName != null) {
                                                        id = R.id.tv_right;
                                                        TextView tvRight = (TextView) rootView.findViewById(id);
                                                        if (tvRight != null) {
                                                            id = R.id.tv_status;
                                                            TextView tvStatus = (TextView) rootView.findViewById(id);
                                                            if (tvStatus != null) {
                                                                // All fourteen checks have passed by this point. The
                                                                // root is cast to FrameLayout last, so a wrong root
                                                                // type gives ClassCastException only after every
                                                                // child has been found.
                                                                return new ItemOnlineworkLayoutBinding((FrameLayout) rootView, ivIcRight, ivLeft, ivMore, l1, l2, l3, llBottom, t1, tvCenter, tvEndTime, tvLeft, tvName, tvRight, tvStatus);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from whichever nested check failed first. getResourceName turns the saved id
        // into the name carried by the NullPointerException. The message names exactly one missing
        // view even if several are absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
