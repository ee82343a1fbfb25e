/*
 * Lists the user's joined groups of type "Public" in a RecyclerView, each row showing up to four
 * member labels in a mini avatar and the group's remark as its name. On every resume both lists
 * are cleared and the joined groups are fetched; each public group then gets its own member-list
 * request, and each success appends one row. contactItemBeanListTemp holds every loaded group,
 * while contactItemBeanList holds what the adapter shows, which the search box narrows by remark.
 * Tapping a row opens ChatActivity as a group chat, and an "exitChatActivity" event on
 * LiveEventBus closes this screen until onDestroy removes the observer.
 */
package com.sellelio.contact.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sellelio.base.view.TopSearchView;
import com.sellelio.common.views.CommonToolbar;
import com.sellelio.common.views.widget.MiniGroupHeadView;
import com.sellelio.contact.R;
import com.sellelio.contact.base.MyBaseActivity;
import com.sellelio.contact.chat.ChatActivity;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends MyBaseActivity {
    private final static String TAG = GroupListActivity.class.getSimpleName();
    private TitleBarLayout mTitleBar;
    private ContactListView mListView;
    private CommonToolbar commonToolbar;
    private RecyclerView rvGroupList;
    private GroupAdapter groupAdapter;
    /**
     * The rows on screen. The adapter is given this same list object through setNewInstance, so
     * every change is made in place and followed by notifyDataSetChanged.
     */
    private List<ContactItemBean> contactItemBeanList = new ArrayList<>();
    /**
     * Full unfiltered set of loaded groups, kept separately so that clearing the search restores
     * every row.
     */
    private List<ContactItemBean> contactItemBeanListTemp = new ArrayList<>();
    private TopSearchView searchView;
    /**
     * Kept in a field so that onDestroy can remove the exact instance registered in onCreate.
     */
    MyObserver myObserver = new MyObserver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_list_activity_custom);
        init();
        // observeForever is not bound to the activity lifecycle, so the observer stays registered
        // until onDestroy removes it.
        LiveEventBus.get("exitChatActivity", String.class).observeForever(myObserver);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list current after groups are joined or left on
        // other screens.
        loadGroupListData();
    }

    private void init() {
        commonToolbar = findViewById(R.id.toolbar);
        searchView = findViewById(R.id.searchView);
        rvGroupList = findViewById(R.id.rv_group_list);
        rvGroupList.setLayoutManager(new LinearLayoutManager(this));
        groupAdapter = new GroupAdapter(R.layout.item_goup_search_layout);
        rvGroupList.setAdapter(groupAdapter);
        groupAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Guards against a tap on a position the displayed list no longer has, for example
                // just after a reload or search has cleared it.
                if (contactItemBeanList.size() <= position) {
                    return;
                }
                // Reads from the displayed, possibly filtered list, so the position matches the
                // row the user actually tapped.
                ContactItemBean contact = contactItemBeanList.get(position);
                ChatInfo chatInfo = new ChatInfo();
                chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
                // Same title fallback as on the profile screen: remark, then nickname, then the
                // group ID.
                String chatName = contact.getId();
                if (!TextUtils.isEmpty(contact.getRemark())) {
                    chatName = contact.getRemark();
                } else if (!TextUtils.isEmpty(contact.getNickname())) {
                    chatName = contact.getNickname();
                }
                chatInfo.setChatName(chatName);
                chatInfo.setId(contact.getId());
                Intent intent = new Intent(GroupListActivity.this, ChatActivity.class);
                intent.putExtra("chatInfo", chatInfo);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);


            }
        });

        // Filters the full list by remark with a case-sensitive substring match: remarks "Team A"
        // and "Sales" with key "Team" leave only "Team A". Groups with an empty remark never
        // match, and an empty key restores the full list.
        searchView.setSearchCallback(searchKey -> {
            if (!TextUtils.isEmpty(searchKey)) {
                List<ContactItemBean> transferInitArray = new ArrayList<>();
                for (ContactItemBean contactItemBean : contactItemBeanListTemp) {
                    String name = contactItemBean.getRemark();
                    if (!TextUtils.isEmpty(name) && name.contains(searchKey)) {
                        transferInitArray.add(contactItemBean);
                    }
                }
                // A search with no matches still replaces the rows, leaving an empty list rather
                // than the previous results.
                if (transferInitArray.size() > 0) {
                    runOnUiThread(() -> {
                        contactItemBeanList.clear();
                        contactItemBeanList.addAll(transferInitArray);
                        groupAdapter.setNewInstance(contactItemBeanList);
                        groupAdapter.notifyDataSetChanged();
                    });
                } else {
                    runOnUiThread(() -> {
                        contactItemBeanList.clear();
                        groupAdapter.setNewInstance(contactItemBeanList);
                        groupAdapter.notifyDataSetChanged();
                    });
                }
            } else {
                runOnUiThread(() -> {
                    contactItemBeanList.clear();
                    contactItemBeanList.addAll(contactItemBeanListTemp);
                    groupAdapter.setNewInstance(contactItemBeanList);
                    groupAdapter.notifyDataSetChanged();
                });
            }
        });


        // Shows the search box's clear button.
        searchView

                .isShowClearView(true);
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * 加载群组列表
     */
    private void loadGroupListData() {
        TUIKitLog.i(TAG, "loadGroupListData");
        // Both lists are emptied before fetching, and the adapter is notified so that stale rows
        // vanish while the new data arrives.
        contactItemBeanList.clear();
        contactItemBeanListTemp.clear();
        groupAdapter.notifyDataSetChanged();
        V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "getGroupList err code = " + code + ", desc = " + desc);
                // On failure an error toast is shown and the list stays empty until the next
                // resume.
                ToastUtil.toastErrorMessage(code);
            }

            @Override
            public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                Map<String, V2TIMGroupInfo> allGroupInfo = new HashMap<>();
                for (int i = 0; i < v2TIMGroupInfos.size(); i++) {
                    V2TIMGroupInfo v2TIMGroupInfo = v2TIMGroupInfos.get(i);
                    // Only groups whose type is exactly "Public" become rows; every other group
                    // type is skipped without a member request.
                    if ("Public".equals(v2TIMGroupInfo.getGroupType())) {
                        String gid = v2TIMGroupInfo.getGroupID();
                        allGroupInfo.put(gid, v2TIMGroupInfo);
                        // One member request is made per public group, starting at sequence 0 with
                        // no role filter. Each success appends its group, so row order follows the
                        // order in which the responses arrive.
                        V2TIMManager.getGroupManager().getGroupMemberList(gid, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                            @Override
                            public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                                List<V2TIMGroupMemberFullInfo> allMemberInfo = v2TIMGroupMemberInfoResult.getMemberInfoList();
                                List<String> labelList = new ArrayList<>();
                                if (allMemberInfo.size() > 0) {
                                    for (int j = 0; j < allMemberInfo.size(); j++) {
                                        // Breaking when j exceeds 3 limits the loop to indices 0
                                        // to 3. A member with no friend remark, nickname or name
                                        // card adds no label, so six members with the second
                                        // unnamed yield three labels.
                                        if (j > 3) {//显示四个成员头像
                                            break;
                                        }
                                        V2TIMGroupMemberFullInfo groupMemberFullInfo = allMemberInfo.get(j);
                                        if (!TextUtils.isEmpty(groupMemberFullInfo.getFriendRemark())) {//备注名
                                            labelList.add(groupMemberFullInfo.getFriendRemark());
                                        } else if (!TextUtils.isEmpty(groupMemberFullInfo.getNickName())) {//昵称
                                            labelList.add(groupMemberFullInfo.getNickName());
                                        } else if (!TextUtils.isEmpty(groupMemberFullInfo.getNameCard())) {//群备注
                                            labelList.add(groupMemberFullInfo.getNameCard());
                                        }
                                    }
                                }

                                ContactItemBean bean = new ContactItemBean();
                                // Labels are set only when at least one was found, leaving the
                                // bean's labels unset otherwise.
                                if (labelList.size() > 0) {
                                    bean.setGroupLabels(labelList);
                                }
                                // Builds the row from the group info, carrying over the labels set
                                // on bean.
                                ContactItemBean contactItemBean = bean.covertTIMGroupBaseInfo(v2TIMGroupInfo);
                                // Built by copying the full unfiltered list and appending, so a
                                // search active during loading does not drop any groups.
                                List<ContactItemBean> transferInitArray = new ArrayList<>(contactItemBeanListTemp);
                                transferInitArray.add(contactItemBean);

                                // Both lists are replaced with the same snapshot on the UI thread,
                                // so a filtered view is reset to the full list each time another
                                // group finishes loading.
                                runOnUiThread(() -> {
                                    contactItemBeanList.clear();
                                    contactItemBeanListTemp.clear();
                                    contactItemBeanList.addAll(transferInitArray);
                                    contactItemBeanListTemp.addAll(transferInitArray);
                                    groupAdapter.setNewInstance(contactItemBeanList);
                                    groupAdapter.notifyDataSetChanged();
                                });
                            }

                            // A group whose member list fails to load is left out of the list
                            // without any message.
                            @Override
                            public void onError(int errorCode, String errorMsg) {
                            }
                        });
                    }
                }

            }
        });
    }

    /**
     * Binds a row: member labels go to the mini avatar view, and the remark goes to the name text.
     */
    class GroupAdapter extends BaseQuickAdapter<ContactItemBean, BaseViewHolder> {
        public GroupAdapter(int layoutResId) {
            super(layoutResId);
        }

        protected void convert(BaseViewHolder helper, ContactItemBean item) {


            MiniGroupHeadView groupHeadView = helper.getView(R.id.group_head);

            List<String> userLabels = item.getGroupLabels();
            // The avatar labels are applied only when the item has at least one.
            if (userLabels != null && userLabels.size() > 0) {
                groupHeadView.setUserLabels(userLabels);
            }

            // The row's title is the group's remark; with an empty remark the name text is not set
            // by this method.
            String groupName = item.getRemark();
            if (!TextUtils.isEmpty(groupName)) {
                helper.setText(R.id.tv_group_name, groupName);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When a screen started from here returns with request code 26214, that code is passed on
        // as this screen's result and the screen closes, so the result moves one level further
        // back.
        if (requestCode == 26214) {
            setResult(26214);
            this.finish();
        }
    }


    /**
     * Any "exitChatActivity" event closes this screen, whatever string value it carries.
     */
    class MyObserver implements Observer<String> {
        @Override
        public void onChanged(String event) {
            LogUtils.v("收到finish消息");
            finish();
        }
    }

    /**
     * Removes the observer registered with observeForever in onCreate, so events no longer reach
     * this finished activity.
     */
    protected void onDestroy() {
        super.onDestroy();
        LiveEventBus.get("exitChatActivity", String.class).removeObserver(myObserver);
    }
}
