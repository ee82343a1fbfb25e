// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.contact) ContactListView: a contact
// list view; loadDataSource(BLACK_LIST) lists the signed-in user's blacklist from the IM service,
// one row per contact, and a tapped row goes to the item click listener.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.List;

public class ContactListView extends LinearLayout {
    private OnItemClickListener listener;

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void loadDataSource(int dataSource) {
        if (dataSource != DataSource.BLACK_LIST) return;
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infos) {
                post(() -> {
                    removeAllViews();
                    for (int i = 0; i < infos.size(); i++) {
                        ContactItemBean bean = new ContactItemBean();
                        bean.setId(infos.get(i).getUserID());
                        bean.setBlackList(true);
                        TextView row = new TextView(getContext());
                        row.setText(bean.getId());
                        int position = i;
                        row.setOnClickListener(v -> {
                            if (listener != null) listener.onItemClick(position, bean);
                        });
                        addView(row);
                    }
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public static class DataSource {
        public static final int BLACK_LIST = 2;
    }
}
