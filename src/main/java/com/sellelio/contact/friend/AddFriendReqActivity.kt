/*
 * Shows either a user or a group, chosen by the runtime type of the "dataInfo" extra. For a user
 * it sends a V2TIM friend application; for a group it sends a join request. onCreate inflates the
 * layout, then initView wires the confirm button to addFriend, then initData fills the views. For
 * a ContactGroupInfo, initData rewires the button to addGroup, so initView must run first or group
 * screens would send friend requests. mId is written only by initData and is the identifier
 * addFriend sends. Both request paths close the screen on success and leave it open on error.
 */
package com.sellelio.contact.friend

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.Group
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.bean.contact.ContactGroupInfo
import com.sellelio.common.bean.contact.SearchUserInfo
import com.sellelio.common.utils.UserRoleUtils
import com.sellelio.common.views.CommonToolbar
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.common.views.widget.MaxGroupHeadView
import com.sellelio.common.views.widget.RoleLabelView
import com.sellelio.contact.R
import com.sellelio.contact.utils.DemoLog
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMFriendAddApplication
import com.tencent.imsdk.v2.V2TIMFriendOperationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

@Route(path = "/addFriend/AddFriend")
class AddFriendReqActivity : AppCompatActivity() {
    private val TAG = "javaClass"
    var searchUserInfo: SearchUserInfo? = null

    /**
     * Filled by the ARouter injector only if injection runs; onCreate overwrites it from the
     * intent either way.
     */
    @Autowired(name = "isGroup")
    @JvmField
    var isGroup = false
    /**
     * Holds the memberId for a user or the groupId for a group. It stays empty when the extra is
     * neither type.
     */
    var mId = ""

    /**
     * Only logged in onCreate. The views are driven by the locally read extra instead.
     */
    @Autowired(name= "dataInfo")
    @JvmField
    var dataInfo: SearchUserInfo? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data  = intent.getSerializableExtra("dataInfo")
        isGroup = intent.getBooleanExtra("isGroup",false)
        setContentView(R.layout.activity_add_friend_req)
        dataInfo?.let { LogUtils.e("${it.nickname}") }
        initView()
        initData(data, isGroup)
    }

    private fun initView() {
        val btnConfirm = findViewById<CommonConfirmButton>(R.id.btn_confirm)
        btnConfirm?.setConfirmButtonCallback(object : CommonConfirmButton.ConfirmButtonCallback {
            override fun callback() {
                addFriend()
            }

        })
    }


    /**
     * The two type checks are independent. An object of neither type leaves the layout defaults
     * and mId empty, which makes addFriend stop at its empty-id toast.
     */
    private fun initData(obj: Any, isGroup: Boolean) {
        if (obj is SearchUserInfo) {
            // The add_group views are made visible only on the user path.
            findViewById<Group>(R.id.add_group)?.visibility = View.VISIBLE
            findViewById<MaxGroupHeadView>(R.id.maxGroupHead)?.setUserLabels(mutableListOf(obj.nickname))
            findViewById<RoleLabelView>(R.id.label)?.setLabel(UserRoleUtils.role2Chinese(obj.roles))
            if (!TextUtils.isEmpty(obj.nickname)) {
                findViewById<TextView>(R.id.tv_name)?.text = obj.nickname
            }
            findViewById<TextView>(R.id.tv_school)?.text = obj.schoolName
            findViewById<TextView>(R.id.tv_account)?.text = obj.phone
            mId = obj.memberId.toString()

            LogUtils.d(obj)
        }

        if (obj is ContactGroupInfo) {
            findViewById<CommonToolbar>(R.id.toolbar)?.setTitle("\u52a0\u5165\u7fa4\u804a")
            findViewById<TextView>(R.id.tv_group_title)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.t1)?.text = "\u7fa4\u53f7:"
            findViewById<TextView>(R.id.tv_group_title).text = "\u7fa4\u4e3b:"
            findViewById<TextView>(R.id.tv_school)?.text =obj.ownerName
            findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmText("\u7533\u8bf7\u52a0\u7fa4")

            // Replaces the addFriend callback set by initView. The typed message is sent if
            // present, otherwise a fixed default wording.
            findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback(object : CommonConfirmButton.ConfirmButtonCallback {
                override fun callback() {
                    if (!TextUtils.isEmpty(findViewById<EditText>(R.id.tv_msg).text)) {
                        addGroup(obj.groupId, findViewById<EditText>(R.id.tv_msg).text.toString())
                    } else {
                        addGroup(obj.groupId, "\u5bf9\u65b9\u7533\u8bf7\u52a0\u7fa4")
                    }
                }
            })


            mId = obj.groupId.toString()
            val memberNames: MutableList<String> = ArrayList()

            // A null members list leaves memberNames empty, so the header gets an empty list.
            obj.members?.forEach {
                memberNames.add(it.nickname)
            }
            findViewById<MaxGroupHeadView>(R.id.maxGroupHead)?.setUserLabels(memberNames)
            findViewById<RoleLabelView>(R.id.label)?.visibility = View.GONE

            // groupNickName is preferred, then groupName. If both are empty, tv_name keeps its
            // layout text.
            if (!TextUtils.isEmpty(obj.groupNickName)) {
                findViewById<TextView>(R.id.tv_name)?.text = obj.groupNickName
            } else if (!TextUtils.isEmpty(obj.groupName)) {
                findViewById<TextView>(R.id.tv_name)?.text = obj.groupName
            }

            findViewById<TextView>(R.id.tv_account)?.text = obj.groupNum

            LogUtils.d(obj)
        }

    }

    fun addFriend() {
        // The progress dialog is shown before the id check. The dialog's lifetime ends in the
        // callbacks below.
        val dialog = MyDialogUtils.showProgress(this)
        // Without an id from initData, no request is sent and only a toast is shown.
        if (TextUtils.isEmpty(mId)) {
            ToastUtils.showShort("\u6dfb\u52a0\u5931\u8d25..")
            return
        }
        val friendApplication = V2TIMFriendAddApplication(mId)
        // Use the typed message, or a default wording when empty
        if (!TextUtils.isEmpty(findViewById<EditText>(R.id.tv_msg)?.text)) {
            friendApplication.addWording = findViewById<EditText>(R.id.tv_msg)?.text.toString()
        } else {
            friendApplication.addWording = "\u5bf9\u65b9\u7533\u8bf7\u6dfb\u52a0\u4f60\u4e3a\u597d\u53cb"
        }
        friendApplication.addSource = "android"
        friendApplication.addType = 2

        V2TIMManager.getFriendshipManager().addFriend(friendApplication, object :V2TIMValueCallback<V2TIMFriendOperationResult>{
            override fun onSuccess(v2TIMFriendOperationResult: V2TIMFriendOperationResult?) {
                LogUtils.d("addFriend success")
                // resultCode is nullable. A null result falls to the else branch and shows "null
                // null".
                when (v2TIMFriendOperationResult?.resultCode) {
                    0 -> ToastUtil.toastShortMessage("\u6210\u529f")
                    30001 -> {
                        // This return leaves onSuccess early. It skips the finish() below, so the
                        // screen stays open when the user is already a friend.
                        if(TextUtils.equals(v2TIMFriendOperationResult.resultInfo,"Err_SNS_FriendAdd_Friend_Exist")){
                            ToastUtil.toastShortMessage("\u5bf9\u65b9\u5df2\u662f\u60a8\u7684\u597d\u53cb")
                            dialog.dismiss()
                            return
                        }
                        ToastUtil.toastShortMessage("\u60a8\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650")
                    }
                    30010 -> ToastUtil.toastShortMessage("\u60a8\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650")
                    30539 -> ToastUtil.toastShortMessage("\u7b49\u5f85\u597d\u53cb\u5ba1\u6838\u540c\u610f")
                    30014 -> ToastUtil.toastShortMessage("\u5bf9\u65b9\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650")
                    30515 -> ToastUtil.toastShortMessage("\u88ab\u52a0\u597d\u53cb\u5728\u81ea\u5df1\u7684\u9ed1\u540d\u5355\u4e2d")
                    30516 -> ToastUtil.toastShortMessage("\u5bf9\u65b9\u5df2\u7981\u6b62\u52a0\u597d\u53cb")
                    30525 -> ToastUtil.toastShortMessage("\u60a8\u5df2\u88ab\u88ab\u5bf9\u65b9\u8bbe\u7f6e\u4e3a\u9ed1\u540d\u5355")
                    else -> ToastUtil.toastLongMessage(v2TIMFriendOperationResult?.resultCode.toString() + " " + v2TIMFriendOperationResult?.resultInfo)
                }; dialog.dismiss()
                // Reached for every other result code, including non-zero ones, so the screen
                // closes even when the request was refused.
                finish()
            }

            // The dialog is dismissed but the activity stays open, so the user can retry.
            override fun onError(code: Int, desc: String) {
                dialog.dismiss()
                LogUtils.d("addFriend err code = $code, desc = $desc")
                ToastUtil.toastErrorMessage(code)
            }

        })
    }





    /**
     * Sends msg with the join request for gid. Success toasts and closes the screen; errors only
     * toast, with code 10013 using a separate long toast.
     */
    fun addGroup(gid: String, msg: String) {
        V2TIMManager.getInstance().joinGroup(gid, msg,object :V2TIMCallback{
            override fun onSuccess() {
                DemoLog.i(TAG, "addGroup success")
                ToastUtil.toastShortMessage("\u52a0\u7fa4\u8bf7\u6c42\u5df2\u53d1\u9001")
                finish()
            }

            override fun onError(code: Int, desc: String) {
                DemoLog.e(TAG, "addGroup err code = $code, desc = $desc")
                // 10013: the user is already a member of the group
                if (code == 10013) {
                    ToastUtils.showLong("\u88ab\u9080\u8bf7\u52a0\u5165\u7684\u7528\u6237\u5df2\u7ecf\u662f\u7fa4\u6210\u5458\u3002")
                } else {
                    ToastUtil.toastErrorMessage(code)
                }
            }

        })
    }

}
