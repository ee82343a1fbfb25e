/*
 * Shows a preview of a group's members followed by add and remove tiles, filled from a server
 * lookup of the group. setDataSource stores the group and requests its members. On a successful
 * response it rebuilds the adapter's list on the UI thread from the first eight members plus two
 * marker items. mGroupMembersAll keeps every returned member, so the add and remove taps can check
 * whether the signed-in user is an Owner or Admin. Only then do they hand mGroupInfo to the router
 * set by setManagerCallBack. Tapping a member tile opens a profile page through ARouter.
 */
package com.tencent.qcloud.tim.uikit.modules.group.info;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.lzy.okgo.model.Response;
import com.sellelio.common.bean.contact.ContactGroupInfo;
import com.sellelio.common.bean.contact.Member;
import com.sellelio.common.network.ContactHttp;
import com.sellelio.common.network.listener.JsonCallback;
import com.sellelio.common.utils.MyMMkvUtils;
import com.sellelio.common.views.widget.MiddlePersonalHeadView;
import com.sellelio.common.views.widget.RoleLabelView;
import com.sellelio.network.bean.AppResponseBody;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.GroupMemberInfo;
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群信息适配器
 */
public class RvGroupInfoAdapter extends BaseQuickAdapter<GroupMemberInfo, RvGroupInfoAdapter.MyViewHolder> {

    //页面跳转
    private IGroupMemberRouter mTailListener;
    /**
     * The group passed to setDataSource. The add and remove taps forward it to the router, and
     * member taps read its id and name.
     */
    private GroupInfo mGroupInfo;
    /**
     * Marker member types for the two trailing tiles. Real members get type 0, which lets convert
     * tell the three kinds of tile apart.
     */
    private static final int ADD_TYPE = -100;  //群内添加群员
    private static final int DEL_TYPE = -101;
    /**
     * Holds the displayed items. setDataSource replaces it, and the success callback refills it
     * and hands it to the base adapter.
     */
    private List<GroupMemberInfo> mGroupMembers = new ArrayList<>();
    /**
     * Every member from the last successful response, not only the eight that are displayed.
     */
    private List<Member> mGroupMembersAll = new ArrayList<>();


    public RvGroupInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    public RvGroupInfoAdapter(int layoutResId, List<GroupMemberInfo> data) {
        super(layoutResId, data);
    }

    /**
     * 页面跳转，forward跳转拉群
     *
     * @param listener
     */
    public void setManagerCallBack(IGroupMemberRouter listener) {
        // Without a router, tapping the add tile does nothing, and the remove tile only shows its
        // refusal message.
        mTailListener = listener;
    }

    /**
     * 更新数据
     *
     * @param groupInfo
     */
    public void setDataSource(GroupInfo groupInfo) {
        // The member list is replaced before the request. Until a successful response arrives, the
        // previous members stay in the adapter's own data.
        mGroupInfo = groupInfo;
        mGroupMembers = new ArrayList<>();
        //根据 群id 获取 群信息
        String groupId = groupInfo.getId();
        // Only onSuccess is overridden here, so only successful responses update the adapter.
        ContactHttp.INSTANCE.getGroupInfoByGid(groupId, new JsonCallback<AppResponseBody<ContactGroupInfo>>() {
            @Override
            public void onSuccess(Response<AppResponseBody<ContactGroupInfo>> response) {
                // The list and adapter changes are posted to the main thread because RecyclerView
                // adapters must be changed there.
                ThreadUtils.runOnUiThread(() -> {
                    // Any body code other than 200 leaves the displayed members untouched.
                    if (response.body().getCode() == 200) {
                        List<Member> members = response.body().getData().getMembers();
                        List<GroupMemberInfo> groupMemberInfos = new ArrayList<>();
                        // The full member list backs the Owner/Admin checks in the add and remove
                        // taps. Each successful response replaces it.
                        mGroupMembersAll.clear();
                        mGroupMembersAll.addAll(members);
                        for (int i = 0; i < members.size(); i++) {
                            //只显示前8个群员
                            if (i > 7) {
                                break;
                            }
                            Member member = members.get(i);
                            GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                            //显示群备注
                            String groupRemark = member.getGroupRemark();
                            String nikeName = member.getNickname();
                            String remark = member.getRemark();
                            // The name card falls back from group remark to personal remark to
                            // nickname. If all three are empty it stays unset, and convert shows
                            // the account instead.
                            if (!TextUtils.isEmpty(groupRemark)) {
                                groupMemberInfo.setNameCard(groupRemark);
                            } else {
                                //显示备注
                                if (!TextUtils.isEmpty(remark)) {
                                    groupMemberInfo.setNameCard(remark);
                                } else {
                                    //显示nikeName
                                    if (!TextUtils.isEmpty(nikeName)) {
                                        groupMemberInfo.setNameCard(nikeName);
                                    }
                                }
                            }
                            //显示群角色
                            String groupRole = member.getGroupRole();
                            String roles = member.getRoles();
                            // The group role takes priority over the general roles string.
                            if (!TextUtils.isEmpty(groupRole)) {
                                groupMemberInfo.setLabelName(groupRole);
                            } else {
                                if (!TextUtils.isEmpty(roles)) {
                                    groupMemberInfo.setLabelName(roles);
                                }
                            }
                            // The numeric member id becomes the account string. convert shows it
                            // as a fallback name, and the profile page receives it as the chat id.
                            groupMemberInfo.setAccount(member.getMemberId() + "");
                            groupMemberInfo.setMemberType(0);
                            groupMemberInfos.add(groupMemberInfo);
                        }
                        //加号
                        groupMemberInfos.add(new GroupMemberInfo().setMemberType(ADD_TYPE));
                        //减号
                        groupMemberInfos.add(new GroupMemberInfo().setMemberType(DEL_TYPE));
                        mGroupMembers.clear();
                        mGroupMembers.addAll(groupMemberInfos);
                        setNewInstance(mGroupMembers);
                        notifyDataSetChanged();
                    }
                });
            }
        });


    }

    @Override
    protected void convert(MyViewHolder holder, GroupMemberInfo item) {
        // Empty labels and any label containing the text Member are hidden.
        String labelName = item.getLabelName();
        if (!TextUtils.isEmpty(labelName)) {
            if (!labelName.contains("Member")) {
                holder.roleLabelView.setGroupLabel(labelName);
                holder.roleLabelView.setVisibility(View.VISIBLE);
            } else {
                holder.roleLabelView.setVisibility(View.GONE);
            }
        } else {
            holder.roleLabelView.setVisibility(View.GONE);
        }
        // Marker tiles have neither a name card nor an account, so they fall through to the empty
        // name.
        if (!TextUtils.isEmpty(item.getNameCard())) {
            holder.headView.setUserLabels(item.getNameCard());
            holder.memberName.setText(item.getNameCard());
        } else {
            if (!TextUtils.isEmpty(item.getAccount())) {
                //显示id
                holder.memberName.setText(item.getAccount());
                holder.headView.setUserLabels(item.getAccount());
            } else {
                holder.memberName.setText("");
            }
        }

        holder.itemView.setOnClickListener(null);
        // Each branch sets the visibility of the image, head and name views, because holders are
        // reused across the three kinds of tile.
        if (item.getMemberType() == ADD_TYPE) {
            //加号
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.headView.setVisibility(View.GONE);
            holder.memberName.setVisibility(View.INVISIBLE);
            holder.roleLabelView.setVisibility(View.GONE);
            holder.ivImage.setImageResource(R.drawable.add_group_member);
            holder.ivImage.setBackgroundResource(R.drawable.bg_shap_gray);
            holder.itemView.setOnClickListener(v -> {
                //是否是群主或者管理员
                int len = 0;
                for (Member member : mGroupMembersAll) {
                    int id = member.getMemberId();
                    String groupRole = member.getGroupRole();
                    // The current user id is read again for each member; an empty id never
                    // matches.
                    String currentUserId = MyMMkvUtils.getCurrentUserId();
                    //判断角色
                    if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(id + ""))   //用户 id 为当前的登录账户
                        if ("Owner".equals(groupRole) || "Admin".equals(groupRole)) {
                            len++;
                        }
                }
                if (mTailListener != null) {
                    //邀请成员
                    if (len == 0) {
                        ToastUtils.showLong("只有群管理员才可邀请成员");
                        return;
                    } else {
                        mTailListener.forwardAddMember(mGroupInfo);
                    }
                }
            });
        } else if (item.getMemberType() == DEL_TYPE) {
            //减号
            holder.ivImage.setVisibility(View.VISIBLE);
            holder.headView.setVisibility(View.GONE);
            holder.memberName.setVisibility(View.INVISIBLE);
            holder.roleLabelView.setVisibility(View.GONE);
            holder.ivImage.setImageResource(R.drawable.del_group_member);
            holder.ivImage.setBackgroundResource(R.drawable.bg_shap_gray);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //是否是群主或者管理员
                    int len = 0;
                    for (Member member : mGroupMembersAll) {
                        int id = member.getMemberId();
                        String groupRole = member.getGroupRole();
                        String currentUserId = MyMMkvUtils.getCurrentUserId();
                        //判断角色
                        if (!TextUtils.isEmpty(currentUserId) && currentUserId.equals(id + ""))   //用户 id 为当前的登录账户
                            if ("Owner".equals(groupRole) || "Admin".equals(groupRole)) {
                                len++;
                            }
                    }
                    // Unlike in the add tile, this check runs before the router null test, so the
                    // refusal message shows even when no router is set.
                    if (len == 0) {
                        ToastUtils.showLong("只有群管理员才可删除成员");
                        return;
                    }
                    if (mTailListener != null) {
                        mTailListener.forwardDeleteMember(mGroupInfo);
                    }
                }
            });
        } else {
            //正常显示
            holder.ivImage.setVisibility(View.GONE);
            holder.headView.setVisibility(View.VISIBLE);
            holder.memberName.setVisibility(View.VISIBLE);
            // Member tiles open the profile page with a ChatInfo that carries the member's account
            // and the group's id and name.
            holder.itemView.setOnClickListener(v -> {
                ChatInfo mChatInfo = new ChatInfo();
                mChatInfo.setType(2);  //群组的类型
                mChatInfo.setId(item.getAccount());  //成员id
                mChatInfo.setGroupId(mGroupInfo.getGroupId());  //群id
                mChatInfo.setChatName(mGroupInfo.getGroupName());
                ARouter.getInstance().build("/contact/Profile").withSerializable("content",
                        mChatInfo).navigation();
            });
        }
    }

    /**
     * Views of one tile. The image view serves the add and remove tiles; the head and name views
     * serve member tiles.
     */
    public static class MyViewHolder extends BaseViewHolder {
        //头像
        private MiddlePersonalHeadView headView;
        private TextView memberName;
        private ImageView ivImage;
        private RoleLabelView roleLabelView;

        public MyViewHolder(View itemView) {
            super(itemView);
            headView = itemView.findViewById(R.id.headGroup);
            memberName = itemView.findViewById(R.id.group_member_name);
            ivImage = itemView.findViewById(R.id.iv_image);
            roleLabelView = itemView.findViewById(R.id.label);
        }
    }


}
