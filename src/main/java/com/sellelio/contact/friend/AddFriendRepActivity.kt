/*
 * Shows a searched user's profile and sends that user a friend request through
 * TIMFriendshipManager when the confirm button is pressed. onCreate reads the "searchUserInfo" and
 * "isGroup" extras into fields, inflates the layout, then hands off to initData. initData fills
 * the header, role label and text views, and wires the button to addFriend. addFriend reads the
 * stored searchUserInfo field again and adds any typed message. On success it turns the result
 * code into a toast and closes the screen; on error it only logs and toasts, so the screen stays
 * open.
 */
package com.sellelio.contact.friend

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.sellelio.common.bean.contact.SearchUserInfo
import com.sellelio.common.utils.UserRoleUtils
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.common.views.widget.MaxGroupHeadView
import com.sellelio.common.views.widget.RoleLabelView
import com.sellelio.contact.R
import com.sellelio.contact.utils.DemoLog
import com.tencent.imsdk.TIMFriendshipManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.friendship.TIMFriendRequest
import com.tencent.imsdk.friendship.TIMFriendResult
import com.tencent.qcloud.tim.uikit.utils.ToastUtil

class AddFriendRepActivity : AppCompatActivity() {
    private val TAG = "javaClass"
    var searchUserInfo : SearchUserInfo? = null
    var isGroup = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The launching intent must carry a SearchUserInfo under "searchUserInfo", because the
        // non-null cast fails when the extra is absent.
        searchUserInfo = intent.getSerializableExtra("searchUserInfo") as SearchUserInfo

        isGroup = intent.getBooleanExtra("isGroup", false)

        // The layout must be set before initData runs. Otherwise every findViewById returns null
        // and the safe calls skip all view setup without any error.
        setContentView(R.layout.activity_add_friend_req)


        initData(searchUserInfo, isGroup)
    }


    private fun initData(searchUserInfo: SearchUserInfo?, isGroup: Boolean) {
        if (searchUserInfo != null) {
            // The header receives a one-element list that holds only the user's nickname.
            findViewById<MaxGroupHeadView>(R.id.maxGroupHead)?.setUserLabels(mutableListOf(searchUserInfo.nickname))
            findViewById<RoleLabelView>(R.id.label)?.setLabel(UserRoleUtils.role2Chinese(searchUserInfo.roles))
            // Name, school and phone are filled only when the nickname is non-empty. A user
            // without a nickname leaves all three at the layout's default text.
            if (!TextUtils.isEmpty(searchUserInfo.nickname)) {
                findViewById<TextView>(R.id.tv_name)?.text = searchUserInfo.nickname
                findViewById<TextView>(R.id.tv_school)?.text = searchUserInfo.schoolName
                findViewById<TextView>(R.id.tv_account)?.text = searchUserInfo.phone
            }

        }

        // The button is wired even when searchUserInfo is null; pressing it then reaches
        // addFriend, which does nothing in that case.
        val btnConfirm = findViewById<CommonConfirmButton>(R.id.btn_confirm)
        btnConfirm?.setConfirmButtonCallback(object : CommonConfirmButton.ConfirmButtonCallback {
            override fun callback() {
                addFriend()
            }

        })
    }



    private fun addFriend() {
        if(searchUserInfo!=null){


            // The field is a var, so it is re-read with !! after the null check. Its memberId, as
            // a string, identifies who receives the request.
            val id = searchUserInfo!!.memberId.toString()
            val friendRequest = TIMFriendRequest(id)
            // Wording is set whenever the EditText exists, so an empty box sends an empty wording
            // rather than none.
            findViewById<EditText>(R.id.tv_msg)?.text?.let {
                friendRequest.addWording = it.toString()
            }
            friendRequest.addSource = "android"
            TIMFriendshipManager.getInstance().addFriend(friendRequest,
                object : TIMValueCallBack<TIMFriendResult> {
                    override fun onError(i: Int, s: String) {
                        DemoLog.e(TAG, "addFriend err code = $i, desc = $s")
                        ToastUtil.toastErrorMessage(i)

                    }

                    override fun onSuccess(timFriendResult: TIMFriendResult) {
                        DemoLog.i(TAG, "addFriend success result = $timFriendResult")
                        // Code 30001 is split by resultInfo. With "Err_SNS_FriendAdd_Friend_Exist"
                        // it shows its own toast; any other info shows the same toast as 30010.
                        // Codes not listed are shown raw, for example "30999 someInfo". After any
                        // of these branches, finish() closes the activity.
                        when (timFriendResult.resultCode) {
                            0 -> ToastUtil.toastShortMessage("\u6210\u529f")
                            30001 -> {
                                if(TextUtils.equals(timFriendResult.resultInfo,"Err_SNS_FriendAdd_Friend_Exist")){
                                    ToastUtil.toastShortMessage("\u5bf9\u65b9\u5df2\u662f\u60a8\u7684\u597d\u53cb")
                                } else {
                                    ToastUtil.toastShortMessage("\u60a8\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650")
                                }
                            }
                            30010 -> ToastUtil.toastShortMessage("\u60a8\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650")
                            30539 -> ToastUtil.toastShortMessage("\u7b49\u5f85\u597d\u53cb\u5ba1\u6838\u540c\u610f")
                            30014 -> ToastUtil.toastShortMessage("\u5bf9\u65b9\u7684\u597d\u53cb\u6570\u5df2\u8fbe\u7cfb\u7edf\u4e0a\u9650")
                            30515 -> ToastUtil.toastShortMessage("\u88ab\u52a0\u597d\u53cb\u5728\u81ea\u5df1\u7684\u9ed1\u540d\u5355\u4e2d")
                            30516 -> ToastUtil.toastShortMessage("\u5bf9\u65b9\u5df2\u7981\u6b62\u52a0\u597d\u53cb")
                            30525 -> ToastUtil.toastShortMessage("\u60a8\u5df2\u88ab\u88ab\u5bf9\u65b9\u8bbe\u7f6e\u4e3a\u9ed1\u540d\u5355")
                            else -> ToastUtil.toastLongMessage(timFriendResult.resultCode.toString() + " " + timFriendResult.resultInfo)
                        }; finish()
                    }
                })
        }

    }
}
