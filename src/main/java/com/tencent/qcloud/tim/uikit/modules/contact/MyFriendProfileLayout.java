/*
 * Shows a user's profile, or a friend or group join request, and runs the friend actions offered
 * from it. The host calls initData, and loadGroup for a group join request, with a ChatInfo,
 * ContactItemBean, V2TIMFriendApplication or GroupApplyInfo plus a SearchUserInfo. The runtime
 * type of that object decides the title, which view groups are visible and what the buttons do.
 * The mId it leaves behind is the key for every later action: remark edits through ContactHttp and
 * the IM SDK, the message-notice switch, chat history, friend deletion, blacklist calls and
 * accepting requests. Results reach the caller through the optional OnButtonClickListener,
 * LiveEventBus posts and the host Activity's result, and several actions finish that Activity, so
 * getContext() must be an Activity.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Group;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;
import com.kongzue.dialog.v3.MessageDialog;
import com.lzy.okgo.model.Response;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.base.utils.CustomProgress;
import com.sellelio.base.utils.MyDialogUtils;
import com.sellelio.common.activity.CommonSettingNameActivity;
import com.sellelio.common.bean.contact.ContactGroupInfo;
import com.sellelio.common.bean.contact.SearchUserInfo;
import com.sellelio.common.network.ContactHttp;
import com.sellelio.common.network.listener.JsonCallback;
import com.sellelio.common.views.CommonToolbar;
import com.sellelio.common.views.button.ArrowsRightButton;
import com.sellelio.common.views.button.CommonConfirmButton;
import com.sellelio.common.views.button.SwitchRightButton;
import com.sellelio.common.views.widget.MaxGroupHeadView;
import com.sellelio.common.views.widget.RoleLabelView;
import com.sellelio.network.bean.AppResponseBody;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendInfo;
import com.tencent.imsdk.v2.V2TIMFriendOperationResult;
import com.tencent.imsdk.v2.V2TIMGroupApplication;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.kotlin.ChatHistoryActivity;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.component.SelectionActivity;
import com.tencent.qcloud.tim.uikit.modules.chat.C2CChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationManagerKit;
import com.tencent.qcloud.tim.uikit.modules.group.apply.GroupApplyInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.TUIKitLog;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人详情页面
 */
public class MyFriendProfileLayout extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "MyFriendProfileLayout";

    /**
     * Set only by the V2TIMFriendApplication branch of initData. accept, sendChatMessage and
     * refuse hand it to the IM SDK or read the applicant's ID and nickname from it.
     */
    private V2TIMFriendApplication mFriendApplication; // 加好友请求
    /**
     * Set by the ContactItemBean branch of initData, or by updateViews once a loadUserProfile
     * callback arrives. chat passes it to the listener and modifyRemark writes the new remark into
     * it, so for a ChatInfo it stays null until a profile callback has run.
     */
    private ContactItemBean mContactInfo; // 联系人Bean
    /**
     * User ID that every action targets. Each initData branch and loadGroup set it, and
     * updateViews may replace it with the ID the server returns.
     */
    private String mId; // ID
    private String mNickname; // 昵称
    private String mRemark; // 备注
    private ChatInfo mChatInfo; // 聊天信息
    /**
     * Optional. Every use checks it for null, so actions still work without a listener.
     */
    private OnButtonClickListener mListener;

    private TextView tvSchool;

    private TextView tvName;
    private TextView tvAccount;
    private TextView tvMag;//申请信息
    private TextView tvGroupTitle;
    private TextView acccountTag;
    private CommonConfirmButton commonConfirmButton;//通过
    private CommonConfirmButton btnAddFriend;//发起好友验证

    // 备注修改
    private final int CHANGE_REMARK_CODE = 200;
    private String mAddWords;

    private TextView tvGroupNick;
    private TextView tvGroupNickTag;
    /**
     * These ConstraintLayout Groups switch whole sets of views together. infoGroup is shown for
     * known contacts. addGroup is shown for friend and group requests.
     */
    private Group addGroup;
    private Group infoGroup;
    private CommonToolbar toolbar;
    private MaxGroupHeadView personalHeadView;
    private RoleLabelView label;

    /**
     * All three constructors end with init(), so the layout is inflated and listeners are wired
     * however the view is created. Field initializers such as oldRemark = "" run right after
     * super() and before init().
     */
    public MyFriendProfileLayout(Context context) {
        super(context);
        init();
    }

    public MyFriendProfileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyFriendProfileLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the layout, looks up every child view and wires the listeners that do not depend on
     * initData. These handlers read mId and oldRemark only when clicked, so they see the values
     * initData stores later.
     */
    private void init() {
        // Inflating with this as the root attaches the layout's views to this LinearLayout, which
        // lets the findViewById calls below find them.
        inflate(getContext(), R.layout.my_contact_friend_profile_layout, this);

        tvGroupTitle = findViewById(R.id.tv_group_title);
        tvName = findViewById(R.id.tv_name);
        personalHeadView = findViewById(R.id.maxGroupHead);
        label = findViewById(R.id.label);
        tvSchool = findViewById(R.id.tv_school);
        tvAccount = findViewById(R.id.tv_account);
        tvMag = findViewById(R.id.tv_msg);
        commonConfirmButton = findViewById(R.id.btn_confirm);
        btnAddFriend = findViewById(R.id.btn_add_friend);
        addGroup = findViewById(R.id.add_group);
        infoGroup = findViewById(R.id.info_group);
        toolbar = findViewById(R.id.toolbar);
        acccountTag = findViewById(R.id.t1);
        tvGroupNickTag = findViewById(R.id.tv_group_nick_tag);
        tvGroupNick = findViewById(R.id.tv_group_nick);
        arRemark = findViewById(R.id.ar_remark);
        arHistory = findViewById(R.id.ar_history);
        arRemark.setRightVisible(true);
        // Opens the shared name editor with the title "备注", the button "保存" and the current
        // oldRemark. The entered name comes back in a callback, which is moved onto the UI thread
        // before the server request is made.
        arRemark.setOnClickListener(v -> CommonSettingNameActivity.Companion.startSelection(getContext(),
                "备注", "保存", oldRemark, true, name -> ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the backend remark is changed here, not the IM SDK friend remark. The
                // button text changes only on response code 200, and the server message is shown
                // as a toast in every case.
                ContactHttp.INSTANCE.settingRemark(mId, name, new JsonCallback<AppResponseBody<Object>>() {
                    @Override
                    public void onSuccess(Response<AppResponseBody<Object>> response) {
                        if (response.body().getCode() == 200) {
                            arRemark.setRightText(name);
                        }
                        ToastUtils.showLong(response.body().getMsg());
                    }
                });
            }
        })));
        // Opens the chat history screen for mId, whatever kind of data initData received.
        arHistory.setOnClickListener(v -> {
            Intent in = new Intent(getContext(), ChatHistoryActivity.class);
            in.putExtra("userId", mId);
            // Android requires this flag when an Activity is started from a non-Activity context,
            // because getContext() is not guaranteed to be one.
            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext(). startActivity(in);
        });
        msgNotice = findViewById(R.id.msg_notice);
        // Every switch change sends the new checked state for mId to the backend. Only a non-empty
        // message from the response is shown.
        msgNotice.setSwitchChangeCallback(new SwitchRightButton.SwitchChangeCallback() {
            @Override
            public void call(boolean isChecked) {
                ContactHttp.INSTANCE.modifyFriendMsgRecvOpt(mId, isChecked, new JsonCallback<AppResponseBody<Object>>() {
                    @Override
                    public void onSuccess(Response<AppResponseBody<Object>> response) {
                        String error = response.body().getMsg();
                        if (!TextUtils.isEmpty(error)) {
                            ToastUtils.showLong(error);
                        }
                    }
                });
            }
        });
        // Visibility is decided later, by isShowDelete or the friend checks in initData.
        btnDelete = findViewById(R.id.btn_delete);
    }

    /**
     * Fills the screen from data, whose runtime type picks one of four branches; any other type
     * only runs the common tail below. userInfo must not be null, because the tail reads its
     * phone, school, roles and remark for every type.
     */
    public void initData(Object data, SearchUserInfo userInfo, boolean isGroup) {
        // The ChatInfo branch is the only one that looks the user up in the IM SDK
        // (loadUserProfile) and can offer an add-friend button.
        if (data instanceof ChatInfo) {
            mChatInfo = (ChatInfo) data;
            mId = mChatInfo.getId();
            mNickname = userInfo.getNickname();
            infoGroup.setVisibility(View.VISIBLE);
            // Shows delete unless the SearchUserInfo member ID matches the logged-in user. The
            // friend check below may hide it again.
            isShowDelete(userInfo);
            toolbar.setTitle("个人信息");
            // The group nickname row appears only when the profile is opened from a group.
            if (isGroup) {
                tvGroupNickTag.setVisibility(VISIBLE);
                tvGroupNick.setVisibility(VISIBLE);
                String gName = userInfo.getGroupLabelName();
                String gRemark = userInfo.getGroupRemark();

                // A group remark takes precedence. If there is no remark but a group label name
                // exists, the row is cleared. If both are empty, the text is left as it is.
                if (!TextUtils.isEmpty(gRemark)) {
                    tvGroupNick.setText(gRemark);
                } else if (!TextUtils.isEmpty(gName)) {
                    tvGroupNick.setText("");
                }
            } else {
                tvGroupNick.setVisibility(GONE);
                tvGroupNickTag.setVisibility(GONE);
            }
            // Three outcomes: a friend sees the info views and a delete button chosen by
            // isShowDelete; the logged-in user sees the info views with delete hidden; anyone else
            // sees only the add-friend button.
            boolean isFriend = userInfo.isFriend();
            // The logged-in user's ID is read from MMKV under "USER_ID" and compared with mId, so
            // mId must not be null here.
            String userId = MmkvHelper.getInstance().getString("USER_ID");
            boolean isEqualUserId = mId.equals(userId);
            if (isFriend) {
                infoGroup.setVisibility(View.VISIBLE);
                isShowDelete(userInfo);
            } else {
                if (isEqualUserId) {
                    //是本人
                    infoGroup.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                } else {
                    infoGroup.setVisibility(View.GONE);
                    btnAddFriend.setVisibility(View.VISIBLE);
                    btnDelete.setVisibility(View.GONE);
                    // Routes to the add-friend screen through ARouter, carrying the whole
                    // SearchUserInfo and the isGroup flag.
                    btnAddFriend.setConfirmButtonCallback(() -> ARouter.getInstance().build("/addFriend/AddFriend")
                            .withSerializable("dataInfo", userInfo)
                            .withBoolean("isGroup", isGroup)
                            .navigation());
                }
            }
            // Send closes this screen through chat(). Opening the conversation is left to the
            // listener.
            this.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chat();
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The confirmation dialog is attached to the current top Activity, which must
                    // be an AppCompatActivity for this cast to succeed.
                    MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) ActivityUtils.getTopActivity(), "提示", "确定要从你的好友列表删除吗?");
                    messageDialog.setCancelButton("取消");
                    messageDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            // delete() starts an asynchronous IM SDK call, so the dialog closes
                            // before the outcome is known. The outcome is reported later by
                            // toasts.
                            delete();
                            baseDialog.doDismiss();
                            return false;
                        }
                    });
                }
            });
            // Runs after the listeners are set. The three IM SDK lookups it starts finish later
            // and may update mId, mNickname and mContactInfo.
            loadUserProfile();
        } else if (data instanceof ContactItemBean) {
            // A contact from the contact list already carries ID, nickname and remark, so no IM
            // SDK lookup is made.
            mContactInfo = (ContactItemBean) data;
            mId = mContactInfo.getId();
            mNickname = mContactInfo.getNickname();
            infoGroup.setVisibility(View.VISIBLE);
            isShowDelete(userInfo);
            toolbar.setTitle("个人信息");
            this.findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    chat();
                }
            });
            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageDialog messageDialog = MessageDialog.show((AppCompatActivity) ActivityUtils.getTopActivity(), "提示", "确定要从你的好友列表删除吗?");
                    messageDialog.setCancelButton("取消");
                    messageDialog.setOnOkButtonClickListener(new OnDialogButtonClickListener() {
                        @Override
                        public boolean onClick(BaseDialog baseDialog, View v) {
                            delete();
                            baseDialog.doDismiss();
                            return false;
                        }
                    });
                }
            });
            // This remark can still be replaced by a non-empty remark from userInfo in the common
            // tail.
            arRemark.setRightText(mContactInfo.getRemark());
        } else if (data instanceof V2TIMFriendApplication) {
            // Friend request review: the contact views are hidden and the request views with an
            // accept button are shown.
            mFriendApplication = (V2TIMFriendApplication) data;
            mId = mFriendApplication.getUserID();
            mNickname = mFriendApplication.getNickname();
            infoGroup.setVisibility(View.GONE);
            addGroup.setVisibility(VISIBLE);
            toolbar.setTitle("好友验证");
            // A request wording that contains "请求添加你" is replaced by one fixed sentence, and any
            // other non-empty wording is shown as written. For example, wording "hi" shows "hi".
            if (!TextUtils.isEmpty(mFriendApplication.getAddWording())) {
                if (mFriendApplication.getAddWording().contains("请求添加你")) {
                    tvMag.setText("对方请求添加你为好友");
                } else {
                    tvMag.setText(mFriendApplication.getAddWording());
                }
                // The message view only displays the request text. Disabling it keeps it from
                // taking clicks or focus.
                tvMag.setClickable(false);
                tvMag.setEnabled(false);
                tvMag.setFocusable(false);
            } else {
                tvMag.setText("对方请求添加你为好友");
                tvMag.setClickable(false);
                tvMag.setEnabled(false);
                tvMag.setFocusable(false);
            }
            // The button now accepts the request. The common tail below sets the same accept
            // callback again.
            commonConfirmButton.setConfirmText("通过验证");
            commonConfirmButton.setConfirmButtonCallback(new CommonConfirmButton.ConfirmButtonCallback() {
                @Override
                public void callback() {
                    accept();
                }
            });

        } else if (data instanceof GroupApplyInfo) {

            // Only the requester's ID and nickname are taken here. loadGroup fills in the
            // group-specific views.
            GroupApplyInfo info = (GroupApplyInfo) data;
            V2TIMGroupApplication application = info.getGroupApplication();
            mId = application.getFromUser();
            mNickname = application.getFromUserNickName();
        }

        // 如果没有昵称，就显示ID
        if (!TextUtils.isEmpty(mNickname)) {
            tvName.setText(mNickname);
        } else {
            tvName.setText(mId);
        }

        // Runs for every data type and reads only from userInfo. loadGroup may overwrite these
        // views afterwards.
        tvAccount.setText(userInfo.getPhone());
        String schoolName = userInfo.getSchoolName();
        // An empty school name leaves whatever text the view already had.
        if (!TextUtils.isEmpty(schoolName)) {
            tvSchool.setText(schoolName);
        }
        label.setLabel(userInfo.getRoles());
        // The head view gets a one-element list holding mNickname, which may be null when no
        // nickname was found.
        ArrayList<String> lists = new ArrayList<>();
        lists.add(mNickname);
        personalHeadView.setUserLabels(lists);
        // Replaces whatever confirm callback a branch set above, again with accept. For a ChatInfo
        // or ContactItemBean the button belongs to addGroup, which those branches do not make
        // visible.
        commonConfirmButton.setConfirmButtonCallback(() -> accept());
        String remark = userInfo.getRemark();
        // oldRemark, the value the remark editor starts with, changes only when userInfo has a
        // non-empty remark.
        if (!TextUtils.isEmpty(remark)) {
            oldRemark = userInfo.getRemark();
            arRemark.setRightText(remark);
        }
        userInfo.getMemberId();
    }

    /**
     * Switches the screen to reviewing a group join request. It does nothing unless data is a
     * GroupApplyInfo, and it is meant to be called after initData so that its values win.
     */
    public void loadGroup(Object data, List<String> lists) {
        if (data instanceof GroupApplyInfo) {

            GroupApplyInfo info = (GroupApplyInfo) data;
            V2TIMGroupApplication application = info.getGroupApplication();
            String groupID = application.getGroupID();

            // The same request views as a friend request, with labels renamed: the school row
            // shows the group owner and the account row shows the group number.
            infoGroup.setVisibility(View.GONE);
            addGroup.setVisibility(VISIBLE);
            tvGroupTitle.setVisibility(VISIBLE);
            toolbar.setTitle("群组验证");
            tvGroupTitle.setText("群主");
            acccountTag.setText("群号");
            // The group lookup is asynchronous. The name and account assignments further down take
            // effect at once, and a code-200 response replaces them with group values when it
            // arrives.
            ContactHttp.INSTANCE.getGroupInfoByGid(groupID, new JsonCallback<AppResponseBody<ContactGroupInfo>>() {
                @Override
                public void onSuccess(Response<AppResponseBody<ContactGroupInfo>> response) {
                    if (response.body().getCode() == 200) {
                        ContactGroupInfo data = response.body().getData();
                        // A non-empty group nickname takes precedence over the group name. A
                        // missing group number clears the account text.
                        if (!TextUtils.isEmpty(data.getGroupNickName())) {
                            tvName.setText(data.getGroupNickName());
                        } else {
                            tvName.setText(data.getGroupName());
                        }

                        if (!TextUtils.isEmpty(data.getGroupNum())) {
                            tvAccount.setText(data.getGroupNum());
                        } else {
                            tvAccount.setText("");
                        }

                        tvSchool.setText(data.getOwnerName());

                    }
                }
            });

            // These overwrite what initData set for the same GroupApplyInfo with identical values.
            mId = application.getFromUser();
            mNickname = application.getFromUserNickName();
            V2TIMGroupApplication groupApplication = info.getGroupApplication();
            if (!TextUtils.isEmpty(groupApplication.getRequestMsg())) {
                tvMag.setText(groupApplication.getRequestMsg());
            }

            // 如果没有昵称，就显示ID
            if (!TextUtils.isEmpty(mNickname)) {
                tvName.setText(mNickname);
            } else {
                tvName.setText(mId);
            }

            // Until the server reply arrives, the account row shows the raw group ID.
            tvAccount.setText(groupApplication.getGroupID());
            // Roles belong to the user profile, so they are hidden while reviewing a group
            // request.
            label.setVisibility(GONE);
            personalHeadView.setUserLabels(lists);
            commonConfirmButton.setConfirmText("通过验证");
            // Accepting goes through the group provider with the whole GroupApplyInfo rather than
            // the friendship manager.
            commonConfirmButton.setConfirmButtonCallback(new CommonConfirmButton.ConfirmButtonCallback() {
                @Override
                public void callback() {
                    acceptApply(info);
                }
            });
        }
    }

    /**
     * Hides the delete button when the SearchUserInfo member ID, converted with String.valueOf,
     * equals the stored "USER_ID". For example, memberId 1024 against "1024" hides it, and any
     * other value shows it.
     */
    public void isShowDelete(SearchUserInfo userInfo) {
        String userId = MmkvHelper.getInstance().getString("USER_ID");
        if (String.valueOf(userInfo.getMemberId()).equals(userId)) {
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Copies the bean's ID and nickname into the fields that chat, delete and remark editing use.
     * No view is refreshed here.
     */
    private void updateViews(ContactItemBean bean) {
        mContactInfo = bean;
        mId = bean.getId();
        mNickname = bean.getNickname();
        mContactInfo.isFriend();
    }

    /**
     * Starts three independent IM SDK calls (profile, blacklist, friend list) that all fill in one
     * shared ContactItemBean. Their completion order is not fixed, so each can call updateViews
     * with whatever the others have set so far.
     */
    private void loadUserProfile() {
        final ArrayList<String> list = new ArrayList<String>();
        list.add(mId);
        // contact starts as a non-friend with the current mId. It is shared by the three
        // callbacks, so flags set by one stay set for the others.
        final ContactItemBean contact = new ContactItemBean();
        contact.setId(mId);
        contact.setFriend(false);

        // Friendship 信息也不一定来自好友列表，有可能来自黑名单
        V2TIMManager.getInstance().getUsersInfo(list, new V2TIMValueCallback<List<V2TIMUserFullInfo>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "loadUserProfile err code = " + code + ", desc = " + desc);
                ToastUtil.toastErrorMessage(code);
            }

            @Override
            public void onSuccess(List<V2TIMUserFullInfo> v2TIMUserFullInfos) {
                // The profile is used only when exactly one result comes back for the single
                // requested ID. Otherwise nothing is changed.
                if (v2TIMUserFullInfos != null && v2TIMUserFullInfos.size() == 1) {
                    V2TIMUserFullInfo param = v2TIMUserFullInfos.get(0);

                    // Only this callback sets contact's nickname and replaces its ID with the
                    // server's, and updateViews copies them into mId and mNickname.
                    contact.setNickname(param.getNickName());
                    contact.setId(param.getUserID());
                    contact.setAvatarurl(param.getFaceUrl());
                    updateViews(contact);
                }
            }
        });


        // The whole blacklist is fetched and searched for mId. A match marks contact as
        // blacklisted and stops the search.
        V2TIMManager.getFriendshipManager().getBlackList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "getBlackList err code = " + code + ", desc = " + desc);
                ToastUtil.toastErrorMessage(code);
            }


            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                if (v2TIMFriendInfos != null && v2TIMFriendInfos.size() > 0) {
                    for (V2TIMFriendInfo v2TIMFriendInfo : v2TIMFriendInfos) {
                        // mId may already hold the ID returned by the profile callback if that
                        // callback finished first.
                        if (TextUtils.equals(v2TIMFriendInfo.getUserID(), mId)) {
                            contact.setBlackList(true);
                            updateViews(contact);
                            break;
                        }
                    }
                }
            }


        });

        // The whole friend list is fetched and scanned. A match marks contact as a friend and
        // copies its friend remark and avatar.
        V2TIMManager.getFriendshipManager().getFriendList(new V2TIMValueCallback<List<V2TIMFriendInfo>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "getFriendList err code = " + code + ", desc = " + desc);
                ToastUtil.toastErrorMessage(code);
            }


            @Override
            public void onSuccess(List<V2TIMFriendInfo> v2TIMFriendInfos) {
                if (v2TIMFriendInfos != null && v2TIMFriendInfos.size() > 0) {
                    for (V2TIMFriendInfo v2TIMFriendInfo : v2TIMFriendInfos) {
                        if (TextUtils.equals(v2TIMFriendInfo.getUserID(), mId)) {
                            contact.setFriend(true);
                            contact.setRemark(v2TIMFriendInfo.getFriendRemark());
                            // The friend entry must carry a user profile, because its face URL is
                            // read without a null check.
                            contact.setAvatarurl(v2TIMFriendInfo.getUserProfile().getFaceUrl());
                            break;
                        }
                    }
                }
                // Unlike the blacklist callback, this one calls updateViews even when no entry
                // matches, so mContactInfo is set after any successful friend-list reply.
                updateViews(contact);
            }


        });
    }

    /**
     * Accepts mFriendApplication as "agree and add". The success path then sends the first chat
     * message, and the Activity closes only once that send succeeds.
     */
    private void accept() {
        // The progress dialog is shown over the current top Activity and dismissed in both
        // callbacks.
        CustomProgress progress = MyDialogUtils.showProgress(ActivityUtils.getTopActivity());
        V2TIMManager.getFriendshipManager().acceptFriendApplication(mFriendApplication,
                V2TIMFriendApplication.V2TIM_FRIEND_ACCEPT_AGREE_AND_ADD,
                new V2TIMValueCallback<V2TIMFriendOperationResult>() {
                    @Override
                    public void onError(int code, String desc) {
                        // The error path only dismisses the progress and reports the error.
                        progress.dismiss();
                        TUIKitLog.e(TAG, "accept err code = " + code + ", desc = " + desc);
                        ToastUtil.toastErrorMessage(code);
                    }


                    @Override
                    public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                        // The order on success: toast, dismiss the progress, post the application
                        // on "FRIENDS_APPLY_RES" so other screens can react, then send the
                        // greeting.
                        ToastUtils.showShort("处理成功");
                        progress.dismiss();
                        LiveEventBus
                                .get("FRIENDS_APPLY_RES")
                                .post(mFriendApplication);
                        TUIKitLog.i(TAG, "accept success");
                        // The same progress object is passed on and dismissed again when the
                        // greeting send succeeds.
                        sendChatMessage(progress);
                    }


                });
    }

    /**
     * Sends a custom "add_friend" message with a fixed greeting as extra text to the newly
     * accepted friend, then returns RESULT_OK and closes the host Activity.
     */
    private void sendChatMessage(CustomProgress progress) {
        //添加好友成功后，自动发起聊天
        MessageInfo info = MessageInfoUtil.buildCustomMessage("add_friend");
        // A one-to-one chat with the applicant, named by the applicant's ID and nickname from
        // mFriendApplication.
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_C2C);
        chatInfo.setId(mFriendApplication.getUserID());
        chatInfo.setChatName(mFriendApplication.getNickname());
        info.setExtra("你们已经成为好友,现在可以开始聊天啦");
        // The chat manager's current chat is set to this conversation before sending.
        C2CChatManagerKit.getInstance().setCurrentChatInfo(chatInfo);
        //发送一条自定义消息
        C2CChatManagerKit.getInstance().sendMessage(info, true, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showShort("处理成功");
                progress.dismiss();
                TUIKitLog.i(TAG, "accept success");
                ((Activity) getContext()).setResult(Activity.RESULT_OK);
                ((Activity) getContext()).finish();
            }

            // A failed send only shows the error. The friendship is already accepted, and the
            // screen stays open with no result set.
            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastErrorMessage(errCode);
            }
        });
    }

    /**
     * Sends a custom group-create message into the given group conversation through the same chat
     * manager, then closes the host Activity without setting a result. Errors are ignored.
     */
    private void sendGroupMessage(String conversationId, String groupName) {
        //创建群聊成功后，自动发起聊天
        MessageInfo info = MessageInfoUtil.buildCustomMessage("{\"group_create\":\"创建群聊\"}");
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(V2TIMConversation.V2TIM_GROUP);
        chatInfo.setId(conversationId);
        chatInfo.setChatName(groupName);
        info.setExtra("你们已经成为好友,现在可以开始聊天啦");
        C2CChatManagerKit.getInstance().setCurrentChatInfo(chatInfo);
        //发送一条自定义消息
        C2CChatManagerKit.getInstance().sendMessage(info, true, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                ToastUtils.showShort("处理成功");
                TUIKitLog.i(TAG, "accept success");
                ((Activity) getContext()).finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
            }
        });
    }

    /**
     * Refuses mFriendApplication and closes the host Activity on success. On failure it logs and
     * shows the error code.
     */
    private void refuse() {
        V2TIMManager.getFriendshipManager().refuseFriendApplication(mFriendApplication, new V2TIMValueCallback<V2TIMFriendOperationResult>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "accept err code = " + code + ", desc = " + desc);
                ToastUtil.toastErrorMessage(code);
            }


            @Override
            public void onSuccess(V2TIMFriendOperationResult v2TIMFriendOperationResult) {
                TUIKitLog.i(TAG, "refuse success");
                ((Activity) getContext()).finish();
            }
        });
    }

    /**
     * Accepts a group join request through the group provider. On success it returns the request
     * to the caller with RESULT_OK under "apply" and closes the Activity.
     */
    public void acceptApply(final GroupApplyInfo item) {
        GroupChatManagerKit.getInstance().getProvider().acceptApply(item, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Posted on the bus before finishing, so other screens can update their request
                // lists.
                LiveEventBus
                        .get("GROUP_APPLY_RES")
                        .post(item);
                Intent in = new Intent();
                in.putExtra("apply", item);
                ((Activity) getContext()).setResult(Activity.RESULT_OK, in);
                ((Activity) getContext()).finish();

            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastErrorMessage(errCode);
            }
        });
    }

    /**
     * Mirrors acceptApply for refusal, returning the request under "apply" with RESULT_OK, but
     * posts nothing on the bus.
     */
    public void refuseApply(final GroupApplyInfo item) {
        GroupChatManagerKit.getInstance().getProvider().refuseApply(item, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Intent in = new Intent();
                in.putExtra("apply", item);
                ((Activity) getContext()).setResult(Activity.RESULT_OK, in);
                ((Activity) getContext()).finish();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                ToastUtil.toastErrorMessage(errCode);
            }
        });
    }

    /**
     * Removes mId from the friend list and, on success, cleans up and closes the screen. On
     * failure only a toast is shown.
     */
    private void delete() {
        List<String> list = new ArrayList<>();
        list.add(mId);
        // The BOTH type removes the friendship on both sides, not only from this user's list.
        V2TIMManager.getFriendshipManager().deleteFromFriendList(list, V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteFriends err code = " + code + ", desc = " + desc);
                ToastUtils.showLong("删除好友失败");
            }


            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                TUIKitLog.i(TAG, "deleteFriends success");
                ToastUtils.showLong("删除好友成功");
                // The local conversation with this user is removed too, before the listener is
                // told of the deletion.
                ConversationManagerKit.getInstance().deleteConversation(mId, false);
                if (mListener != null) {
                    mListener.onDeleteFriendClick(mId);
                }
                // The "exit" post on "exitChatActivity" lets an open chat screen close. The caller
                // then receives result code 26214 when this Activity finishes.
                LiveEventBus
                        .get("exitChatActivity")
                        .post("exit");
                ((Activity) getContext()).setResult(26214);
                ((Activity) getContext()).finish();
            }


        });
    }

    /**
     * Hands mContactInfo to the listener and closes the host Activity, even when no listener is
     * set. For a ChatInfo the value passed may still be null if no profile callback has run yet.
     */
    private void chat() {
        if (mListener != null) {
            mListener.onStartConversationClick(mContactInfo);
        }
        ((Activity) getContext()).finish();
    }

    /**
     * Starting text for the remark editor opened from arRemark. It stays "" unless initData finds
     * a non-empty remark.
     */
    private String oldRemark = "";
    private ArrowsRightButton arRemark;
    private ArrowsRightButton arHistory;
    private SwitchRightButton msgNotice;
    private TextView btnDelete;

    /**
     * Dispatches by the clicked view's ID among three IDs. Any other ID does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnChat) {
            chat();
        } else if (v.getId() == R.id.btnDel) {
            delete();
        } else if (v.getId() == R.id.remark) {
            Bundle bundle = new Bundle();
            bundle.putString("title", getResources().getString(R.string.profile_remark_edit));
            // The text editor opened here caps the remark at 20 characters.
            bundle.putInt("limit", 20);
            SelectionActivity.startTextSelection(TUIKit.getAppContext(), bundle, new SelectionActivity.OnResultReturnListener() {
                @Override
                public void onReturn(Object text) {
                    // An empty result is normalised to "" before it is passed on, so modifyRemark
                    // never receives the original empty object.
                    text = TextUtils.isEmpty(text.toString()) ? "" : text;
                    modifyRemark(text.toString());
                }
            });
        }
    }

    /**
     * Sets the friend remark in the IM SDK first, and only after that succeeds mirrors it into
     * mContactInfo, the remark row and the backend.
     */
    private void modifyRemark(String remark) {
        V2TIMFriendInfo v2TIMFriendInfo = new V2TIMFriendInfo();
        v2TIMFriendInfo.setUserID(mId);
        v2TIMFriendInfo.setFriendRemark(remark);
        V2TIMManager.getFriendshipManager().setFriendInfo(v2TIMFriendInfo, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                // mContactInfo must not be null here, so this path relies on initData or
                // updateViews having set it.
                mContactInfo.setRemark(remark);
                arRemark.setRightText(remark);
                // The backend copy is updated after the IM SDK change. The success toast appears
                // whatever code the response carries.
                ContactHttp.INSTANCE.settingRemark(mId, remark, new JsonCallback<AppResponseBody<Object>>() {
                    @Override
                    public void onSuccess(Response<AppResponseBody<Object>> response) {
                        ToastUtils.showLong("设置备注成功");
                    }
                });
                TUIKitLog.i(TAG, "modifyRemark success");
            }

            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "modifyRemark err code = " + code + ", desc = " + desc);
            }
        });
    }


    /**
     * Adds every comma-separated ID in mId to the IM SDK blacklist. For example, "u1,u2" gives
     * ["u1","u2"], and a plain "u1" gives ["u1"].
     */
    private void addBlack() {
        String[] idList = mId.split(",");
        List<String> blackList = new ArrayList<>();
        for (String id : idList) {
            blackList.add(id);
        }
        V2TIMManager.getFriendshipManager().addToBlackList(blackList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "addBlackList err code = " + code + ", desc = " + desc);
                ToastUtil.toastErrorMessage(code);
            }


            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                TUIKitLog.v(TAG, "addBlackList success");
            }


        });
    }

    /**
     * The reverse of addBlack: splits mId on commas the same way and removes those IDs from the
     * blacklist. Success is only logged.
     */
    private void deleteBlack() {
        String[] idList = mId.split(",");
        List<String> blackList = new ArrayList<>();
        for (String id : idList) {
            blackList.add(id);
        }
        V2TIMManager.getFriendshipManager().deleteFromBlackList(blackList, new V2TIMValueCallback<List<V2TIMFriendOperationResult>>() {
            @Override
            public void onError(int code, String desc) {
                TUIKitLog.e(TAG, "deleteBlackList err code = " + code + ", desc = " + desc);
                ToastUtil.toastErrorMessage(code);
            }


            @Override
            public void onSuccess(List<V2TIMFriendOperationResult> v2TIMFriendOperationResults) {
                TUIKitLog.i(TAG, "deleteBlackList success");
            }


        });
    }

    /**
     * Callbacks to the host. The first fires when chat() closes the screen, and the second after a
     * successful friend deletion.
     */
    public interface OnButtonClickListener {
        /**
         * 发起会话按钮回调
         *
         * @param contact 联系人Bean
         */
        void onStartConversationClick(ContactItemBean contact);

        /**
         * 删除好友回调
         *
         * @param userId ID
         */
        void onDeleteFriendClick(String userId);
    }

    /**
     * 按钮点击监听
     *
     * @param l 点击监听器
     */
    public void setOnButtonClickListener(OnButtonClickListener l) {
        // Replaces any earlier listener. Passing null turns the callbacks off, because every call
        // site checks for null.
        mListener = l;
    }
}
