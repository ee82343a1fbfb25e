// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit.modules.contact) ContactListView: a contact
// list view whose rows are the app's own MyContactAdapter (the app's modified TUIKit adapter).
// loadDataSource(BLACK_LIST) lists the signed-in user's blacklist from the IM service, any other
// source (the forward picker asks for 6) the user's friends; a tapped row goes to the item click
// listener, a picked one to the select listener; selectAll() picks or drops every row shown;
// searchView() shows the rows whose remark, nickname or id holds the text. Each row has the remark
// (empty where none is set) and the nickname the IM service answers.
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends LinearLayout {
    private final List<ContactItemBean> all = new ArrayList<>();
    private final List<ContactItemBean> shown = new ArrayList<>();
    private final MyContactAdapter adapter = new MyContactAdapter(shown);

    public ContactListView(Context context) {
        this(context, null);
    }

    public ContactListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter.setNewInstance(shown);
        list.setAdapter(adapter);
        addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public MyContactAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setOnSelectChangeListener(OnSelectChangedListener listener) {
        adapter.setOnSelectChangedListener(listener);
    }

    public void loadDataSource(int dataSource) {
        V2TIMValueCallback<List<V2TIMFriendInfo>> callback = new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onSuccess(List<V2TIMFriendInfo> infos) {
                post(() -> {
                    all.clear();
                    for (V2TIMFriendInfo info : infos) {
                        ContactItemBean bean = new ContactItemBean();
                        bean.setId(info.getUserID());
                        bean.setRemark(info.getFriendRemark());
                        bean.setNickname(info.getUserProfile().getNickName());
                        bean.setBlackList(dataSource == DataSource.BLACK_LIST);
                        bean.setFriend(dataSource != DataSource.BLACK_LIST);
                        all.add(bean);
                    }
                    searchView(null);
                });
            }

            @Override
            public void onError(int code, String desc) {
            }
        };
        if (dataSource == DataSource.BLACK_LIST) {
            V2TIMManager.getFriendshipManager().getBlackList(callback);
        } else {
            V2TIMManager.getFriendshipManager().getFriendList(callback);
        }
    }

    public void searchView(String text) {
        shown.clear();
        for (ContactItemBean bean : all) {
            if (TextUtils.isEmpty(text) || bean.getTarget().contains(text) || bean.getId().contains(text)) {
                shown.add(bean);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public List<ContactItemBean> selectAll(boolean selected) {
        List<ContactItemBean> picked = new ArrayList<>();
        for (ContactItemBean bean : shown) {
            bean.setSelected(selected);
            if (selected) picked.add(bean);
        }
        adapter.notifyDataSetChanged();
        return picked;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, ContactItemBean contact);
    }

    public interface OnSelectChangedListener {
        void onSelectChanged(ContactItemBean contact, boolean selected);
    }

    public static class DataSource {
        public static final int BLACK_LIST = 2;
    }
}
