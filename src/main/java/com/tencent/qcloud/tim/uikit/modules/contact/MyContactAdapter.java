/*
 * Binds the rows of a selectable contact list. Each row shows a display name and an optional check
 * box, and a few fixed entry rows show counts fetched from the IM SDK. Data arrives through a list
 * constructor or setDataSource, which keep mData and the base adapter's list the same. convert
 * reads mData to compare each row's suspension tag with the next row's and to clear an earlier
 * single-select choice. A tap on a row toggles its check box, which reports to the select-changed
 * listener, then stores the flag and calls the item-click listener. Check boxes are made visible
 * only on rows bound while a select-changed listener is set.
 */
package com.tencent.qcloud.tim.uikit.modules.contact;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sellelio.common.views.widget.MiniGroupHeadView;
import com.sellelio.common.views.widget.RoleLabelView;
import com.tencent.imsdk.v2.V2TIMFriendApplication;
import com.tencent.imsdk.v2.V2TIMFriendApplicationResult;
import com.tencent.imsdk.v2.V2TIMGroupInfo;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 自定义的选择联系人适配器
 */
public class MyContactAdapter extends BaseQuickAdapter<ContactItemBean, MyContactAdapter.ViewHolder> {

    private boolean isSingleSelectMode; //是否单选模式
    private int mPreSelectedPosition;  //用于单选模式
    /**
     * Set by setOnSelectChangedListener. While it is non-null, convert shows each row's check box
     * and reports that box's changes here, together with the row's item.
     */
    private ContactListView.OnSelectChangedListener mOnSelectChangedListener;
    /**
     * Receives the position and bean of each enabled row that is tapped, after that row's
     * selection has already been toggled.
     */
    private ContactListView.OnItemClickListener mOnClickListener;
    /**
     * Mirror of the base adapter's list, used for the next-row tag comparison and for clearing a
     * single-select choice. The layout-only constructor leaves it unset, so setDataSource must run
     * before any rows bind in that case.
     */
    protected List<ContactItemBean> mData;

    public MyContactAdapter(int layoutResId, List<ContactItemBean> data) {
        super(layoutResId, data);
        this.mData = data;
    }

    public MyContactAdapter(int layoutResId) {
        super(layoutResId);
    }

    /**
     * Uses the bundled selectable contact row layout.
     */
    public MyContactAdapter(List<ContactItemBean> data) {
        super(R.layout.contact_selecable_adapter_item_cutsom, data);
        this.mData = data;
    }


    /**
     * Gives the base adapter and mData the same list object, then redraws every row.
     */
    public void setDataSource(List<ContactItemBean> data) {
        mData = data;
        setNewInstance(data);
        notifyDataSetChanged();
    }

    /**
     * Takes effect from the next tap; rows that are already selected stay selected when this is
     * switched on.
     */
    public void setSingleSelectMode(boolean enable) {
        isSingleSelectMode = enable;
    }

    public void setOnSelectChangedListener(ContactListView.OnSelectChangedListener listener) {
        mOnSelectChangedListener = listener;
    }

    public void setOnItemClickListener(ContactListView.OnItemClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    protected void convert(ViewHolder holder, ContactItemBean contactBean) {
        // position is read once here and reused by the click listener and the check listener
        // below, so both refer to the position at bind time.
        final int position = holder.getAdapterPosition();
        //最后一个item隐藏ViewLine
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.line.getLayoutParams();
        // This method reads mData, which every constructor with a list and setDataSource keep the
        // same as the base adapter's list.
        if (position < mData.size() - 1) {
            // Example with tags A, A, B: row 0 matches row 1, so its line starts under the name.
            // Row 1 differs from row 2, so its line is hidden. Row 2 is last and is hidden too.
            // Row 0's line is never hidden by this code.
            if (TextUtils.equals(contactBean.getSuspensionTag(), mData.get(position + 1).getSuspensionTag())) {
                //同一个字母,则设置leftMargin从TextView左侧开始
                layoutParams.leftMargin = holder.tvName.getLeft();
            } else {
                //不同字母,则设置leftMargin从起点开始,并且隐藏,这样就不显示,此项为防止复用错乱
                if (position != 0) {
                    holder.line.setVisibility(View.GONE);
                }
                layoutParams.leftMargin = 0;
            }
        } else {
            layoutParams.leftMargin = 0;
            if (position != 0) {
                holder.line.setVisibility(View.GONE);
            }
        }
        // The changed margin only takes effect once the params are set back on the view.
        holder.line.setLayoutParams(layoutParams);
        // The display name falls back from remark to nickname to the raw id, skipping empty
        // strings.
        if (!TextUtils.isEmpty(contactBean.getRemark())) {
            holder.tvName.setText(contactBean.getRemark());
        } else {
            if (!TextUtils.isEmpty(contactBean.getNickname())) {
                holder.tvName.setText(contactBean.getNickname());
            } else {
                holder.tvName.setText(contactBean.getId());
            }
        }

        // Without a select-changed listener, the check box keeps whatever visibility the layout or
        // an earlier bind gave it.
        if (mOnSelectChangedListener != null) {
            holder.ccSelect.setVisibility(View.VISIBLE);
            // The old row's listener is taken off first, so restoring this row's state reports
            // nothing; the new listener then reports for the current row.
            holder.ccSelect.setOnCheckedChangeListener(null);
            holder.ccSelect.setChecked(contactBean.isSelected());
            holder.ccSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // getItem(position) reads the base adapter's list at the position captured at
                    // bind time.
                    mOnSelectChangedListener.onSelectChanged(getItem(position), isChecked);
                }
            });
        }
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled rows ignore taps entirely: no toggle, no callbacks and no change to the
                // remembered position.
                if (!contactBean.isEnable()) {
                    return;
                }
                // Toggling the box fires the check listener set above, if there is one.
                // onSelectChanged is therefore reported before the bean's selected flag is updated
                // on the next line.
                holder.ccSelect.setChecked(!holder.ccSelect.isChecked());
                contactBean.setSelected(holder.ccSelect.isChecked());
                if (mOnClickListener != null) {
                    mOnClickListener.onItemClick(position, contactBean);
                }
                // The old row is cleared only when the tapped row is a different row and has just
                // become selected; deselecting the current row leaves other rows alone.
                // mPreSelectedPosition starts at 0, so the first such tap on another row clears
                // row 0.
                if (isSingleSelectMode) {
                    if (position != mPreSelectedPosition) {
                        if (contactBean.isSelected()) {
                            mData.get(mPreSelectedPosition).setSelected(false);
                            // Rebinding the old row restores its check box from the flag, now
                            // false, while the listener is detached. No onSelectChanged is sent
                            // for that row.
                            notifyItemChanged(mPreSelectedPosition);
                        }
                    }
                }
                // Updated on every enabled tap in either mode, including taps that deselect.
                mPreSelectedPosition = position;
            }
        });
        // Hidden first so a reused holder does not keep a count from an earlier row; only the
        // new-friend row can show it again.
        holder.unreadText.setVisibility(View.GONE);
        // The fixed entry rows are recognised by comparing the bean's id with localized string
        // resources.
        if (TextUtils.equals(TUIKit.getAppContext().getResources().getString(R.string.new_friend), contactBean.getId())) {
            //设置未读数,数据从服务器获取
            holder.miniGroupHead.setVisibility(View.GONE);
            holder.roleLabel.setVisibility(View.GONE);
            // Each bind of this row sends a new request, and the result is written to this holder
            // when the callback arrives.
            V2TIMManager.getFriendshipManager().getFriendApplicationList(new V2TIMValueCallback<V2TIMFriendApplicationResult>() {
                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastErrorMessage(code);
                }

                @Override
                public void onSuccess(V2TIMFriendApplicationResult v2TIMFriendApplicationResult) {
                    if (v2TIMFriendApplicationResult.getFriendApplicationList() != null) {
                        if (v2TIMFriendApplicationResult.getFriendApplicationList().size() == 0) {
                            holder.unreadText.setVisibility(View.GONE);
                        } else {
                            int count = 0;
                            // Only applications whose type is 1 are counted. For example, three
                            // applications of types 1, 2 and 1 show 2.
                            for (V2TIMFriendApplication v2TIMFriendApplication : v2TIMFriendApplicationResult.getFriendApplicationList()) {
                                if (v2TIMFriendApplication.getType() == 1) {
                                    count += 1;
                                }
                            }
                            if (count == 0) {
                                holder.unreadText.setVisibility(View.GONE);
                            } else {
                                holder.unreadText.setVisibility(View.VISIBLE);
                                holder.unreadText.setText(count + "");
                            }
                        }
                    }
                }
            });
        } else if (TextUtils.equals(TUIKit.getAppContext().getResources().getString(R.string.group), contactBean.getId())) {
            holder.tvGroupName.setVisibility(View.VISIBLE);// 设置群组的数量visible
            holder.roleLabel.setVisibility(View.GONE);
            holder.miniGroupHead.setVisibility(View.GONE);
            // The label shows the size of the joined group list, followed by a unit character.
            V2TIMManager.getGroupManager().getJoinedGroupList(new V2TIMValueCallback<List<V2TIMGroupInfo>>() {
                @Override
                public void onSuccess(List<V2TIMGroupInfo> v2TIMGroupInfos) {
                    holder.tvGroupName.setText(v2TIMGroupInfos.size() + "个");
                }

                @Override
                public void onError(int code, String desc) {
                    ToastUtil.toastErrorMessage(code);
                }
            });
        } else if (TextUtils.equals(TUIKit.getAppContext().getResources().getString(R.string.blacklist), contactBean.getId())) {
            holder.roleLabel.setVisibility(View.GONE);
            holder.miniGroupHead.setVisibility(View.GONE);
        } else {
            holder.miniGroupHead.setVisibility(View.VISIBLE);
            holder.tvGroupName.setVisibility(View.GONE);
            // Ordinary rows show the mini head: groups feed it their label list, and contacts feed
            // it their nickname.
            if (contactBean.isGroup()) {
                holder.roleLabel.setVisibility(View.GONE);
                holder.tvGroupName.setVisibility(View.GONE);
                final List<String> userLabels = contactBean.getGroupLabels();
                if (userLabels != null && userLabels.size() > 0) {
                    holder.miniGroupHead.setUserLabels(userLabels);
                }
            } else {
                final String userLabel = contactBean.getNickname();
                if (!TextUtils.isEmpty(userLabel)) {
                    holder.miniGroupHead.setUserLabel(userLabel);
                }
                //联系人显示群角色标签
                Map<String, Object> customInfo = contactBean.getCustomInfo();
                if (customInfo != null) {
                    // The Role value is cast to String, so a value of another type under that key
                    // throws ClassCastException.
                    String roleStr = (String) customInfo.get("Role");
                    if (!TextUtils.isEmpty(roleStr)) {
                        holder.roleLabel.setLabel(roleStr);
                        holder.roleLabel.setVisibility(View.VISIBLE);
                    } else {
                        holder.roleLabel.setVisibility(View.GONE);
                    }
                } else {
                    holder.roleLabel.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Holds the views of one row, looked up once when the holder is created.
     */
    public static class ViewHolder extends BaseViewHolder {
        TextView tvName;
        TextView tvGroupName;
        TextView unreadText;
        View line;
        CheckBox ccSelect;
        View content;
        RoleLabelView roleLabel;
        MiniGroupHeadView miniGroupHead;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvCity);
            unreadText = itemView.findViewById(R.id.conversation_unread);
            // Starts hidden; only the result of the new-friend row's request can reveal it.
            unreadText.setVisibility(View.GONE);
            ccSelect = itemView.findViewById(R.id.contact_check_box);
            content = itemView.findViewById(R.id.selectable_contact_item);
            line = itemView.findViewById(R.id.view_line);
            roleLabel = itemView.findViewById(R.id.roleLabel);
            miniGroupHead = itemView.findViewById(R.id.miniGroupHead);
            tvGroupName = itemView.findViewById(R.id.tv_group_name);
        }

    }


}
