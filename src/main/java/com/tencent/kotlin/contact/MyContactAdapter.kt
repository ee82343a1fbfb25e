/*
 * Adapts a list of ContactMemberBean rows into selectable contact items for a RecyclerView, with
 * an optional add-friend button on each row. The owner supplies data through the constructor,
 * setDataSource or setMyNewData, and sets the mode flags and listeners before rows are bound,
 * because onBindViewHolder reads them on each bind. Clicking a row toggles its checkbox and writes
 * the result into the bean's isSelected, so selection state lives in the data list. In
 * single-select mode the adapter also clears the previously clicked row. The add-friend button
 * sends a friendship request through the IM SDK and hides itself once the request succeeds.
 */
package com.tencent.kotlin.contact

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.views.widget.MiniGroupHeadView
import com.sellelio.common.views.widget.RoleLabelView
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendInfo
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.kotlin.bean.ContactMemberBean
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

/**
 * The constructor list is stored in both mData and mDataList. Only mData drives binding and
 * counts, and the setters replace only mData.
 */
class MyContactAdapter(mDataList: List<ContactMemberBean>?) : RecyclerView.Adapter<MyContactAdapter.ViewHolder>() {
    private var mData: List<ContactMemberBean>? = null
    private var mOnClickListener: MyContactListView.OnItemClickListener? = null
    private var mOnSelectChangedListener: MyContactListView.OnSelectChangedListener? = null
    private var isSingleSelectMode = false
    private var isShowAddFriend = false // 是否显示加好友按钮
    /**
     * Starts at 0, so in single-select mode the first click that selects a row other than 0 also
     * clears isSelected on row 0 and redraws it.
     */
    private var mPreSelectedPosition = 0
    var mDataList: List<ContactMemberBean>? = null
    /**
     * The inflater is built from the application context, not from the parent's context.
     */
    protected var mInflater: LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(R.layout.contact_selecable_adapter_item_cutsom, parent, false)
        return ViewHolder(view)
    }

    /**
     * Returns without binding when mData is null; getItemCount reports 0 in that case, so this
     * only guards against mData being cleared between the count and the bind.
     */
    override  fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (null == mData) {
            return
        }
        val contactBean: ContactMemberBean = mData!!.get(position)
        val params: ConstraintLayout.LayoutParams = holder.line.getLayoutParams() as ConstraintLayout.LayoutParams
        // The separator depends on whether the next row has the same suspensionTag. For tags A, A,
        // B: row 0 keeps the line, indented to the name's left edge. Row 1 ends its group, so its
        // line is hidden with a margin of 0. Row 2 is the last row, so its line is also hidden.
        if (position < mData!!.size - 1) {
            val sectionName: String? = contactBean.suspensionTag
            val nextSectionName: String? = mData!!.get(position + 1).suspensionTag
            if (TextUtils.equals(sectionName, nextSectionName)) {
                params.leftMargin = holder.tvName.getLeft() // 同组使用同一起点
            } else {
                if (position != 0) {
                    holder.line.setVisibility(View.GONE)
                }
                params.leftMargin = 0 // 最后一个直接置底
            }
        } else {
            params.leftMargin = 0
            if (position != 0) {
                holder.line.setVisibility(View.GONE)
            }
        }
        holder.line.setLayoutParams(params)
        // The display name falls back from remark to nickname, and then to the numeric memberId.
        if (!TextUtils.isEmpty(contactBean.remark)) {
            holder.tvName.text = contactBean.remark
        } else if (!TextUtils.isEmpty(contactBean.nickname)) {
            holder.tvName.text = contactBean.nickname
        } else {
            holder.tvName.text = contactBean.memberId.toString()
        }
        // The checkbox is shown only when a select listener is set. Each bind of a row that is
        // already selected reports it to the listener again as selected.
        if (null != mOnSelectChangedListener) {
            holder.ccSelect.setVisibility(View.VISIBLE)
            holder.ccSelect.setChecked(contactBean.isSelected)
            if (contactBean.isSelected) {
                mOnSelectChangedListener?.onSelectChanged(getItem(position), true)
            }
            holder.ccSelect.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // Only presses by the user are forwarded. Programmatic setChecked calls, such
                    // as the one in this bind and the toggle in the row click handler, do not
                    // notify the listener.
                    if (buttonView.isPressed()) {
                        mOnSelectChangedListener?.onSelectChanged(getItem(position), isChecked)
                    }
                }
            })
        }
        // The handler captures the bind-time position and bean. Disabled rows ignore the click.
        // The checkbox is toggled even when it is hidden, and its new state is copied into the
        // bean.
        holder.content.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!contactBean.isEnable) {
                    return
                }
                holder.ccSelect.setChecked(!holder.ccSelect.isChecked())
                contactBean.isSelected = holder.ccSelect.isChecked()
                if (null != mOnClickListener) {
                    mOnClickListener?.onItemClick(position, contactBean)
                }
                // The previous row is cleared only when this click selected a different row. A
                // previous index that no longer exists after a data change throws, and the
                // exception is swallowed.
                if (isSingleSelectMode && position != mPreSelectedPosition && contactBean.isSelected) {
                    try {
                        mData!!.get(mPreSelectedPosition).isSelected = false
                        notifyItemChanged(mPreSelectedPosition)
                    } catch (e: Exception) {
                    }
                }
                mPreSelectedPosition = position
            }
        })
        holder.unreadText.setVisibility(View.GONE)

        holder.miniGroupHead.setVisibility(View.VISIBLE)
        holder.tvGroupName.setVisibility(View.GONE)
       // The avatar label is updated only when the nickname is non-empty.
       var username = contactBean.getNickname()
        if (!TextUtils.isEmpty(username)) {
            holder.miniGroupHead.setUserLabel(username)
        }

        username = contactBean.roles
        if (!TextUtils.isEmpty(username)) {
            holder.roleLabel.setLabel(username)
            holder.roleLabel.setVisibility(View.VISIBLE)
        } else {
            holder.roleLabel.setVisibility(View.GONE)
        }

       // 加好友
        if (MyMMkvUtils.isStudent()) {
            holder.tvAddFriend.setBackgroundResource(R.drawable.bg_shap_14dp_student)
        } else {
            holder.tvAddFriend.setBackgroundResource(R.drawable.bg_shap_14dp)
        }
       val userId = contactBean.getMemberId()
        // The button appears only when the flag is on, the row is not the current user and the
        // member is not already a friend. In every other case it is hidden.
        if (isShowAddFriend) {
            if (userId.toString() == MyMMkvUtils.getCurrentUserId()) {
                holder.tvAddFriend.setVisibility(View.GONE)
            } else {
                if (!contactBean.isFriend()) {
                    holder.tvAddFriend.setVisibility(View.VISIBLE)
                    holder.tvAddFriend.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            addFriend(contactBean.getMemberId().toString(), object : OnAddFriendCall {
                                // The callback runs only from addFriend's onSuccess, whatever the
                                // result code, so the button stays visible after an SDK error.
                                override fun callback(msg: String?) { // 请求发出后隐藏加好友按钮
                                    holder.tvAddFriend.setVisibility(View.GONE)
                                }
                            })
                        }
                    })
                } else {
                    holder.tvAddFriend.setVisibility(View.GONE)
                }
            }
        } else {
            holder.tvAddFriend.setVisibility(View.GONE)
        }
    }

    override     fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
    }

    /**
     * Returns null for positions beyond the list. It expects mData to be non-null.
     */
    private fun getItem(position: Int): ContactMemberBean? {
        return if (position < mData!!.size) {
            mData!!.get(position)
        } else null
    }

    override   fun getItemCount(): Int {
        return if (null != mData) mData!!.size else 0
    }

    /**
     * Replaces the data and redraws every row.
     */
    fun setDataSource(datas: List<ContactMemberBean>?) {
        mData = datas
        notifyDataSetChanged()
    }

    /**
     * Takes effect at the next bind, because the click handlers read the flag when they run.
     */
    fun setSingleSelectMode(mode: Boolean) {
        isSingleSelectMode = mode
    }

    fun setShowAddFriend(mode: Boolean) {
        isShowAddFriend = mode
    }

    fun setOnSelectChangedListener(selectListener: MyContactListView.OnSelectChangedListener?) {
        mOnSelectChangedListener = selectListener
    }

    fun setOnItemClickListener(listener: MyContactListView.OnItemClickListener?) {
        mOnClickListener = listener
    }

     /**
      * Shows a progress dialog on the top activity, then sends a two-way friend request for
      * userId. The dialog is dismissed in both SDK callbacks. addFriendCall must not be null,
      * because onSuccess dereferences it.
      */
     internal fun addFriend(userId: String, addFriendCall: OnAddFriendCall?) {
       val loading = MyDialogUtils.showProgress(ActivityUtils.getTopActivity())
       val application = V2TIMFriendAddApplication(userId)
        application.setAddWording("对方申请添加你为好友")
        application.setAddSource("android")
        application.setAddType(V2TIMFriendInfo.V2TIM_FRIEND_TYPE_BOTH)
        V2TIMManager.getFriendshipManager().addFriend(application, object : V2TIMValueCallback<V2TIMFriendOperationResult> {
            override fun onError(code: Int, desc: String) {
                loading.dismiss()
                LogUtils.d("addFriend err code = $code, desc = $desc")
                ToastUtil.toastShortMessage("Error code = $code, desc = $desc")
            }

            override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                LogUtils.d("addFriend success")
                // The caller is notified before the result code is inspected, so the button hides
                // even when the server refused the request.
                addFriendCall!!.callback(v2TIMFriendOperationResult?.resultInfo)
                // Known result codes map to fixed short toasts. Code 30001 is further split on
                // resultInfo. Any other code shows a long toast with the raw code and info.
                if (v2TIMFriendOperationResult?.resultCode == 0) {
                    ToastUtil.toastShortMessage("成功")
                } else if (v2TIMFriendOperationResult?.resultCode == 30539) {
                    ToastUtil.toastShortMessage("等待好友审核同意")
                } else if (v2TIMFriendOperationResult?.resultCode == 30515) {
                    ToastUtil.toastShortMessage("被加好友在自己的黑名单中")
                } else if (v2TIMFriendOperationResult?.resultCode == 30516) {
                    ToastUtil.toastShortMessage("对方已禁止加好友")
                } else if (v2TIMFriendOperationResult?.resultCode == 30525) {
                    ToastUtil.toastShortMessage("您已被被对方设置为黑名单")
                } else if (v2TIMFriendOperationResult?.resultCode == 30014) {
                    ToastUtil.toastShortMessage("对方的好友数已达系统上限")
                } else if (v2TIMFriendOperationResult?.resultCode == 30010) {
                    ToastUtil.toastShortMessage("您的好友数已达系统上限")
                } else if (v2TIMFriendOperationResult?.resultCode == 30001) {
                    if (TextUtils.equals(v2TIMFriendOperationResult?.resultInfo, "Err_SNS_FriendAdd_Friend_Exist")) {
                        ToastUtil.toastShortMessage("对方已是您的好友")
                    } else {
                        ToastUtil.toastShortMessage("您的好友数已达系统上限")
                    }
                } else {
                    ToastUtil.toastLongMessage("" + v2TIMFriendOperationResult?.resultCode.toString() + " " + v2TIMFriendOperationResult?.resultInfo)
                }
                loading.dismiss()
            }
        })
    }

    interface OnAddFriendCall {
        fun callback(msg: String?)
    }

    /**
     * Swaps the data without notifying, so the caller must trigger a redraw itself.
     */
    fun setMyNewData(mDataList: List<ContactMemberBean>?) {
        this.mData = mDataList
    }

    init {
        mData = mDataList
        this.mDataList = mData
        mInflater = LayoutInflater.from(TUIKit.getAppContext())
    }

    /**
     * Caches the row's child views once, so that binding does no view lookups. The unread badge is
     * hidden here and again on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvName: TextView
         var unreadText: TextView
         var ccSelect: CheckBox
        var content: View
        var line: View
        var roleLabel: RoleLabelView

        var miniGroupHead: MiniGroupHeadView // 用户头像
        var tvGroupName: TextView // 分组名称
        var tvAddFriend: TextView

        init {
            tvName = itemView.findViewById(R.id.tvCity)
            unreadText = itemView.findViewById(R.id.conversation_unread)
            unreadText.setVisibility(View.GONE)
            ccSelect = itemView.findViewById(R.id.contact_check_box)
            content = itemView.findViewById(R.id.selectable_contact_item)
            line = itemView.findViewById(R.id.view_line)
            roleLabel = itemView.findViewById(R.id.roleLabel)
            miniGroupHead = itemView.findViewById(R.id.miniGroupHead)
            tvGroupName = itemView.findViewById(R.id.tv_group_name)
            tvAddFriend = itemView.findViewById(R.id.tv_add_friend)
        }
    }
}
