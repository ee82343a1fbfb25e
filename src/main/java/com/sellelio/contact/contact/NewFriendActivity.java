/*
 * Shows pending friend applications and group join applications together in one list, and keeps
 * that list in step when an application is handled on another screen. onCreate sets up the title
 * bar, registers two event-bus observers, and starts two independent asynchronous loads, one for
 * friend applications and one for group applications. Each load merges its rows into the shared
 * mList, and the adapter is created by whichever callback needs it first. Each pending group
 * application triggers a further member-list request so that its row can show up to four member
 * names. The two events either flag a group row as dealt with or replace a friend row with one
 * flagged as dealt with.
 */
package com.sellelio.contact.contact;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sellelio.contact.R;
import com.sellelio.contact.base.MyBaseActivity;
import com.sellelio.contact.bean.V2TIMFriendAndGroup;
import com.sellelio.contact.menu.AddMoreActivity;
import com.sellelio.contact.utils.DemoLog;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMGroupApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfoResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NewFriendActivity extends MyBaseActivity {
    private static final String TAG = NewFriendActivity.class.getSimpleName();


    private TitleBarLayout mTitleBar;
    private ListView mNewFriendLv;
    private NewFriendListAdapter mAdapter;
    /**
     * Single backing list for both kinds of rows. The adapter is built on this same instance, so
     * every update changes it in place with remove, clear or addAll and never assigns a new list.
     */
    private List<V2TIMFriendAndGroup> mList = new ArrayList<V2TIMFriendAndGroup>();
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact_new_friend_activity);
        init();
        initEvent();
        // The friend load and the group load both run asynchronously and may finish in either
        // order, so each merge step removes only its own kind of row and keeps the other kind.
        initPendency();
        loadApplyList();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        mTitleBar = findViewById(R.id.new_friend_titlebar);
        mTitleBar.setTitle(getResources().getString(R.string.new_friend), ITitleBarLayout.POSITION.LEFT);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //右侧标题："添加"
        mTitleBar.setTitle(getResources().getString(R.string.add_friend), ITitleBarLayout.POSITION.RIGHT);
        // Hides the right icon so the right side shows only the add text set above; tapping it
        // opens AddMoreActivity with isGroup passed as false.
        mTitleBar.getRightIcon().setVisibility(View.GONE);
        mTitleBar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Utils.getApp(), AddMoreActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("isGroup", false);
                startActivity(intent);
            }
        });
        mNewFriendLv = findViewById(R.id.new_friend_list);

        mEmptyView = findViewById(R.id.empty_text);
    }

    private void initPendency() {
        V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                DemoLog.e(TAG, "getPendencyList err code = " + code + ", desc = " + desc);
                ToastUtil.toastErrorMessage(code);
            }

            @Override
            public void onSuccess(V2TIMFriendApplicationResult result) {
                DemoLog.i(TAG, "getFriendApplicationList success");
                // The empty text is shown only when no friend applications came back and mList is
                // still empty. If group rows arrived first, the list stays visible. The size check
                // runs before the type filter below, so a non-empty result with no type 1 entries
                // takes the else branch and adds no friend rows.
                if(result.getFriendApplicationList()!=null && result.getFriendApplicationList().size()==0 && mList.isEmpty()){
                    mEmptyView.setText(getResources().getString(R.string.no_friend_apply));
                    mNewFriendLv.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }else {
                    mNewFriendLv.setVisibility(View.VISIBLE);
                    // Only friend rows are removed here, so group rows that a faster group load
                    // already added are kept.
                    Iterator<V2TIMFriendAndGroup> friendIter = mList.iterator();
                    while (friendIter.hasNext()) {
                        if (!friendIter.next().isGroup()) {
                            friendIter.remove();
                        }
                    }
                    // Friend rows are gathered first and appended in one step, so they follow any
                    // group rows already in mList.
                    List<V2TIMFriendAndGroup> friendCopy = new ArrayList<V2TIMFriendAndGroup>();
                    for (V2TIMFriendApplication v2TIMFriendApplication : result.getFriendApplicationList()) {

                        // 只保留收到的好友申请
                        if (v2TIMFriendApplication.getType() == 1) {
                            friendCopy.add(new V2TIMFriendAndGroup(false, null, null, v2TIMFriendApplication, false));
                        }
                    }
                    mList.addAll(friendCopy);
                    // The adapter is created lazily by the first callback that has rows to show;
                    // later calls only notify it of changes.
                    if (mAdapter == null) {
                        mAdapter = new NewFriendListAdapter(NewFriendActivity.this, R.layout.contact_new_friend_item, mList);
                        mNewFriendLv.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                }



            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }


    private void loadApplyList() {
        V2TIMManager.getGroupManager().getGroupApplicationList(new V2TIMValueCallback<V2TIMGroupApplicationResult>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "getGroupPendencyList failed, code: " + code + "|desc: " + desc);
                ToastUtil.toastErrorMessage(code);
            }

            @Override
            public void onSuccess(V2TIMGroupApplicationResult result) {

                List<V2TIMGroupApplication> v2TIMGroupApplications = result.getGroupApplicationList();
                List<GroupApplyInfo> applyInfoList = new ArrayList<>();
                // Only applications whose handle status is 0 are kept and passed on. For example,
                // three applications with statuses 0, 1 and 0 yield two GroupApplyInfo entries.
                for (int i = 0; i < v2TIMGroupApplications.size(); i++) {
                    final GroupApplyInfo applyInfo = new GroupApplyInfo(v2TIMGroupApplications.get(i));
                    // 0: 未处理
                    if (applyInfo.getGroupApplication().getHandleStatus() == 0) {
                        LogUtils.v("handleStatus:" + "未处理");
                        applyInfo.setStatus(0);
                        applyInfoList.add(applyInfo);
                    }
                }
                // Passes false for isDeal because every entry here is still pending.
                loadGroupInfo(applyInfoList, false);
            }
        });
    }

    private void loadGroupInfo(final List<GroupApplyInfo> applyInfoList, boolean isDeal) {
        // An empty or null list returns without touching the views, so the empty text is left to
        // the friend load alone.
        if (applyInfoList == null || applyInfoList.size() <= 0) {
            return;
        }
        for (final GroupApplyInfo applyInfo : applyInfoList) {
            // Sends one member-list request per application, always starting at offset 0. Rows are
            // appended in the order these callbacks complete, not in the order of the
            // applications.
            loadGroupMembers(applyInfo.getGroupApplication().getGroupID(), 0, new V2TIMValueCallback<V2TIMGroupMemberInfoResult>() {
                @Override
                public void onSuccess(V2TIMGroupMemberInfoResult v2TIMGroupMemberInfoResult) {
                    List<V2TIMGroupMemberFullInfo> memberInfoList = v2TIMGroupMemberInfoResult.getMemberInfoList();
                    List<String> members = new ArrayList<>();
                    if (memberInfoList != null && memberInfoList.size() > 0) {
                        for (int i = 0; i < memberInfoList.size(); i++) {
                            // Only the first four members contribute a label, using the nickname
                            // when it is not empty and the user ID otherwise. For example, six
                            // members whose first has an empty nickname give four labels, the
                            // first being that member's user ID.
                            if (i < 4) {
                                V2TIMGroupMemberFullInfo fullInfo = memberInfoList.get(i);
                                String showName = fullInfo.getNickName();
                                if (!TextUtils.isEmpty(showName)) {
                                    members.add(showName);
                                } else {
                                    members.add(fullInfo.getUserID());
                                }
                            }
                        }
                    }

                    // Removes any existing row for the same group ID before appending. When two
                    // pending applications name the same group, only the row from the callback
                    // that finishes last remains.
                    Iterator<V2TIMFriendAndGroup> iterator = mList.iterator();
                    String groupID = applyInfo.getGroupApplication().getGroupID();
                    while (iterator.hasNext()) {
                        V2TIMFriendAndGroup v2TIMFriendAndGroup = iterator.next();
                        if (v2TIMFriendAndGroup.isGroup()) {
                            if (TextUtils.equals(groupID, v2TIMFriendAndGroup.getGroupApplyInfo().getGroupApplication().getGroupID())) {
                                iterator.remove();
                            }
                        }
                    }

                    // Copies the list, appends the new row and refills mList, which keeps the
                    // adapter bound to the same list object.
                    List<V2TIMFriendAndGroup> applyCopy = new ArrayList<>(mList);
                    applyCopy.add(new V2TIMFriendAndGroup(true, applyInfo, members, null, isDeal));
                    mList.clear();
                    mList.addAll(applyCopy);
                    // Any group row makes the list visible and hides the empty text, even if the
                    // friend load has already shown it.
                    mNewFriendLv.setVisibility(View.VISIBLE);
                    mEmptyView.setVisibility(View.GONE);
                    if (mAdapter == null) {
                        mAdapter = new NewFriendListAdapter(NewFriendActivity.this, R.layout.contact_new_friend_item, mList);
                        mNewFriendLv.setAdapter(mAdapter);
                    }
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastErrorMessage(code);
                }
            });
        }
    }

    // 群成员列表
    public void loadGroupMembers(String groupId, long offset, V2TIMValueCallback<V2TIMGroupMemberInfoResult> callBack) {
        // Requests members of every role starting at the given offset and hands the result or
        // error straight to the caller's callback.
        V2TIMManager.getGroupManager().getGroupMemberList(groupId, V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_FILTER_ALL, offset, callBack);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initEvent() {
        // Handles a group application result by flagging the matching row as dealt with while
        // leaving it at the same position. A row matches only when both its applicant and its
        // group ID equal those of the event.
        LiveEventBus.get("GROUP_APPLY_RES", GroupApplyInfo.class).observe(this, (resultApplyInfo) -> {
            String addFromUser = resultApplyInfo.getGroupApplication().getFromUser();
            String appGroupId = "";
            try {
                appGroupId = resultApplyInfo.getGroupApplication().getGroupID();
            } catch (Exception e) {
                e.printStackTrace();
            }
            List<V2TIMFriendAndGroup> applyCopy = new ArrayList<V2TIMFriendAndGroup>();
            for (int i = 0; i < mList.size(); i++) {
                V2TIMFriendAndGroup v2TIMFriendAndGroup = mList.get(i);

                if (v2TIMFriendAndGroup.isGroup()) {//是群
                    String groupId = null;
                    try {
                        // A row whose apply info or application is missing throws here. The error
                        // is only logged and groupId stays null, so that row cannot match below.
                        groupId = v2TIMFriendAndGroup.getGroupApplyInfo().getGroupApplication().getGroupID();
                    } catch (Exception e) {
                        LogUtils.e(e.getMessage());
                    }
                    GroupApplyInfo groupApplyInfo = v2TIMFriendAndGroup.getGroupApplyInfo();
                    V2TIMGroupApplication groupApplication = null;
                    if (groupApplyInfo != null) {
                        groupApplication = groupApplyInfo.getGroupApplication();
                    }
                    String applyFromUser = null;
                    if (groupApplication != null) {
                        applyFromUser = groupApplication.getFromUser();
                    }
                    // addFromUser is the receiver of equals, so the comparison still works when
                    // the row's applicant is null.
                    if (addFromUser.equals(applyFromUser) && appGroupId.equals(groupId)) {
                        v2TIMFriendAndGroup.setDeal(true);
                    }
                }

                // Every row is copied back, friend rows included, so the list order stays the
                // same.
                applyCopy.add(v2TIMFriendAndGroup);
            }
            mList.clear();
            mList.addAll(applyCopy);
            mAdapter.notifyDataSetChanged();
        });

        // Handles a friend application result by removing the row for the same user ID and
        // appending a new row flagged as dealt with. The handled application therefore moves to
        // the end of the list.
        LiveEventBus.get("FRIENDS_APPLY_RES", V2TIMFriendApplication.class).observe(this, (applyInfo) -> {
            String userId = applyInfo.getUserID();
            Iterator<V2TIMFriendAndGroup> iter = mList.iterator();

            //这里删除对应的FriendApply,不能直接remove,会报错
            while (iter.hasNext()) {
                V2TIMFriendAndGroup v2TIMFriendAndGroup = iter.next();
                if (!v2TIMFriendAndGroup.isGroup()) {//不是群组
                    V2TIMFriendApplication friendApplication = v2TIMFriendAndGroup.getFriendApplication();
                    if (friendApplication != null) {
                        if (friendApplication.getUserID().equals(userId)) {
                            iter.remove();
                        }
                    }

                }
            }
            // Uses the same copy-and-refill step as the group path so that mList stays the
            // instance the adapter holds.
            List<V2TIMFriendAndGroup> applyCopy = new ArrayList<>(mList);
            applyCopy.add(new V2TIMFriendAndGroup(false, null, null, applyInfo, true));
            mList.clear();
            mList.addAll(applyCopy);
            // The adapter may not exist yet if this event arrives before either load has produced
            // rows, so it is created here in that case.
            if (mAdapter == null) {
                mAdapter = new NewFriendListAdapter(NewFriendActivity.this, R.layout.contact_new_friend_item, mList);
                mNewFriendLv.setAdapter(mAdapter);
            }
            mAdapter.notifyDataSetChanged();
        });
    }
}
