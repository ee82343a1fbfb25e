/*
 * Profile screen, reachable through the "/contact/Profile" route, that takes a Serializable under
 * the "content" extra and works out whose profile to show from its runtime type. Most types give a
 * user ID to loadUser, which posts it as JSON to "user/chat/member/getById" and hands the original
 * object plus the returned SearchUserInfo to the profile layout. A V2TIMFriendAndGroup skips the
 * network and is shown through the layout's loadGroup. The layout's start-conversation button
 * opens ChatActivity for a one-to-one chat with that contact.
 */
package com.sellelio.contact.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.sellelio.common.bean.contact.SearchUserInfo;
import com.sellelio.common.network.MyOkHttp;
import com.sellelio.common.network.listener.JsonCallback;
import com.sellelio.contact.R;
import com.sellelio.contact.base.MyBaseActivity;
import com.sellelio.contact.bean.V2TIMFriendAndGroup;
import com.sellelio.contact.chat.ChatActivity;
import com.sellelio.network.bean.AppResponseBody;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.MyFriendProfileLayout;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

@Route(path = "/contact/Profile")
public class FriendProfileActivity extends MyBaseActivity {
    private MyFriendProfileLayout profileLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_friend_profile_activity_new);
        profileLayout = findViewById(R.id.friend_profile);
        // 获取上个页面传过来的数据
        Intent intent = getIntent();
        // If the extra is missing this is null, none of the instanceof checks in initData match,
        // and the layout is left unfilled.
        Serializable contactBean = intent.getSerializableExtra("content");
        initData(contactBean);
        profileLayout.setOnButtonClickListener(new MyFriendProfileLayout.OnButtonClickListener() {
            @Override
            public void onStartConversationClick(ContactItemBean contact) {
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                chatInfo.setId(contact.getId());
                // The chat title falls back from remark to nickname to ID: with an empty remark
                // and nickname "Amy", the title is "Amy"; with both empty, it is the raw ID.
                String chatName = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    chatName = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    chatName = contact.getNickname();
                }
                chatInfo.setChatName(chatName);
                // The chat is started from the application context rather than this activity,
                // which is why FLAG_ACTIVITY_NEW_TASK is added below; Android requires it when a
                // non-activity context starts an activity.
                Intent intent = new Intent(Utils.getApp(), ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Utils.getApp().startActivity(intent);
            }

            @Override
            public void onDeleteFriendClick(String id) {
            }
        });
    }

    /**
     * Picks the ID by type: ChatInfo and ContactItemBean use getId, V2TIMFriendApplication uses
     * the user ID, GroupApplyInfo passes its application's group ID as the ID, and any other type
     * is ignored.
     */
    public void initData(Object data) {
        if (data instanceof ChatInfo) {
            ChatInfo chatInfo = (ChatInfo) data;
            String groupId = chatInfo.getGroupId();
            // A group ID is forwarded only when non-empty; otherwise null is passed, so the
            // request carries no groupId key and the layout is told it is not in group mode.
            if (!TextUtils.isEmpty(groupId)) {
                loadUser(chatInfo.getId(), data, groupId);
            } else {
                loadUser(chatInfo.getId(), data, null);
            }
        } else if (data instanceof ContactItemBean) {
            loadUser(((ContactItemBean) data).getId(), data, null);
        } else if (data instanceof V2TIMFriendApplication) {
            loadUser(((V2TIMFriendApplication) data).getUserID(), data, null);
        } else if (data instanceof V2TIMFriendAndGroup) {
            V2TIMFriendAndGroup friendAndGroup = (V2TIMFriendAndGroup) data;
            profileLayout.loadGroup(friendAndGroup.getGroupApplyInfo(), friendAndGroup.getGroupMember());
        } else if (data instanceof GroupApplyInfo) {
            loadUser(((GroupApplyInfo) data).getGroupApplication().getGroupID(), data, null);
        }
    }

    /**
     * Empty or null values are left out of the body, so with neither an ID nor a group ID the
     * request body is "{}".
     */
    public void loadUser(String id, Object data, String groupId) {
        Map<String, String> parameter = new HashMap();
        if (!TextUtils.isEmpty(id)) {
            parameter.put("memberId", id);
        }
        if (!TextUtils.isEmpty(groupId)) {
            parameter.put("groupId", groupId);
        }
        // The request is tagged with this activity, so it can be identified by the screen that
        // issued it.
        MyOkHttp.post("user/chat/member/getById")
                .tag(this)
                .upJson(GsonUtils.toJson(parameter))
                .execute(new JsonCallback<AppResponseBody<com.sellelio.common.bean.contact.SearchUserInfo>>() {
                    @Override
                    public void onSuccess(Response<AppResponseBody<com.sellelio.common.bean.contact.SearchUserInfo>> response) {
                        // Only a body code of 200 fills the layout; any other code or a failed
                        // request leaves the profile empty and shows nothing to the user.
                        if (response.body().getCode() == 200) {
                            runOnUiThread(() -> {
                                com.sellelio.common.bean.contact.SearchUserInfo data1 = response.body().getData();
                                // The boolean tells the layout whether the profile was opened in a
                                // group context, which only happens for a ChatInfo carrying a
                                // non-empty group ID.
                                if (!TextUtils.isEmpty(groupId)) {
                                    profileLayout.initData(data, data1, true);
                                } else {
                                    profileLayout.initData(data, data1, false);
                                }
                            });
                        }

                    }
                });
    }
}
