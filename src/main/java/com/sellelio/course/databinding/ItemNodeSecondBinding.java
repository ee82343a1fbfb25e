/*
 * Wires item_node_second's views to fields of a holder under a ConstraintLayout root: two
 * CardViews, a CircleImageView and four TextViews. Both inflate overloads end in bind. bind looks
 * each ID up in a fixed order, stops at the first null and builds the holder only when all seven
 * are present. Callers read the public fields directly and reach the root through getRoot.
 */
package com.sellelio.course.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.sellelio.course.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemNodeSecondBinding implements ViewBinding {
    @NonNull
    public final CardView cardCallWith;
    @NonNull
    public final CardView cardDelayDealWith;
    @NonNull
    public final CircleImageView head;
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView tvAlreadyDealWith;
    @NonNull
    public final TextView tvAlreadyDealWithCall;
    @NonNull
    public final TextView tvClass;
    @NonNull
    public final TextView tvName;

    private ItemNodeSecondBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardCallWith, @NonNull CardView cardDelayDealWith, @NonNull CircleImageView head, @NonNull TextView tvAlreadyDealWith, @NonNull TextView tvAlreadyDealWithCall, @NonNull TextView tvClass, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.cardCallWith = cardCallWith;
        this.cardDelayDealWith = cardDelayDealWith;
        this.head = head;
        this.tvAlreadyDealWith = tvAlreadyDealWith;
        this.tvAlreadyDealWithCall = tvAlreadyDealWithCall;
        this.tvClass = tvClass;
        this.tvName = tvName;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ItemNodeSecondBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemNodeSecondBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With false the inflater uses parent just for layout parameters and attaches nothing. The
        // explicit addView that follows does the attaching, so attachToParent true with a null
        // parent throws NullPointerException there.
        View root = inflater.inflate(R.layout.item_node_second, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemNodeSecondBinding bind(@NonNull View rootView) {
        // Each nested check first stores the ID it is about to look up in id. For example, if
        // card_call_with, card_delay_deal_with and head are found but tv_already_deal_with is
        // missing, id holds R.id.tv_already_deal_with when control falls out of the nested ifs.
        int id = R.id.card_call_with;
        CardView cardCallWith = (CardView) rootView.findViewById(id);
        if (cardCallWith != null) {
            id = R.id.card_delay_deal_with;
            CardView cardDelayDealWith = (CardView) rootView.findViewById(id);
            if (cardDelayDealWith != null) {
                id = R.id.head;
                // head is cast to the CircleImageView widget from the de.hdodenhof library. If the
                // view with this ID is some other type, the failure is a ClassCastException here
                // rather than the missing-view message.
                CircleImageView head = (CircleImageView) rootView.findViewById(id);
                if (head != null) {
                    id = R.id.tv_already_deal_with;
                    TextView tvAlreadyDealWith = (TextView) rootView.findViewById(id);
                    if (tvAlreadyDealWith != null) {
                        id = R.id.tv_already_deal_with_call;
                        TextView tvAlreadyDealWithCall = (TextView) rootView.findViewById(id);
                        if (tvAlreadyDealWithCall != null) {
                            id = R.id.tv_class;
                            TextView tvClass = (TextView) rootView.findViewById(id);
                            if (tvClass != null) {
                                id = R.id.tv_name;
                                TextView tvName = (TextView) rootView.findViewById(id);
                                if (tvName != null) {
                                    return new ItemNodeSecondBinding((ConstraintLayout) rootView, cardCallWith, cardDelayDealWith, head, tvAlreadyDealWith, tvAlreadyDealWithCall, tvClass, tvName);
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName maps the saved ID back to its resource name. The NullPointerException
        // then reports exactly the first of the seven views the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
