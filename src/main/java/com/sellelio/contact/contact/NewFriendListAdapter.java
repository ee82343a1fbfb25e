/*
 * getView binds either a group request or a friend request to the same row. The click handler
 * chooses which object to pass to the profile screen.
 */
package com.sellelio.contact.contact;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.sellelio.contact.R;
import com.sellelio.contact.bean.V2TIMFriendAndGroup;
import com.tencent.imsdk.v2.V2TIMGroupApplication;

import java.util.List;

/**
 * Rows of the new-friends list: who asks and their message; a request not handled yet opens the
 * asker's profile (FriendProfileActivity), where it is accepted.
 */
public class NewFriendListAdapter extends ArrayAdapter<V2TIMFriendAndGroup> {
    /**
     * getView inflates this layout itself rather than using ArrayAdapter's default view.
     */
    private final int resource;

    public NewFriendListAdapter(Context context, int resource, List<V2TIMFriendAndGroup> objects) {
        super(context, resource, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row has every text and its click listener set again, so nothing remains from
        // the item it showed before.
        View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        V2TIMFriendAndGroup item = getItem(position);
        TextView name = view.findViewById(R.id.name);
        TextView description = view.findViewById(R.id.description);
        if (item.isGroup()) {
            V2TIMGroupApplication application = item.getGroupApplyInfo().getGroupApplication();
            name.setText(application.getFromUserNickName());
            description.setText(application.getRequestMsg());
        } else {
            name.setText(item.getFriendApplication().getNickname());
            description.setText(item.getFriendApplication().getAddWording());
        }
        ((TextView) view.findViewById(R.id.agree)).setText(item.isDeal() ? R.string.contact_apply_done : R.string.contact_apply_check);
        view.setOnClickListener(v -> {
            // isDeal is read at tap time, so a request marked handled after binding is ignored
            // even before the row is redrawn.
            if (item.isDeal()) {
                return;
            }
            Intent intent = new Intent(getContext(), FriendProfileActivity.class);
            // Group rows pass the whole V2TIMFriendAndGroup and friend rows pass only the
            // V2TIMFriendApplication, so the profile screen receives one of two types under the
            // same key.
            intent.putExtra("content", item.isGroup() ? item : item.getFriendApplication());
            getContext().startActivity(intent);
        });
        return view;
    }
}
