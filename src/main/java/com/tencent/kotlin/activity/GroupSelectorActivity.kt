/*
 * Shows a group's members in a contact list filtered by a requested role mode, lets the user pick
 * one or several, and on confirm sends either an owner-transfer or an admin-change request for the
 * group. Callers start it through the companion's startSelector, which stores the result callback
 * in shared companion state and passes the mode, filter, group id and titles as intent extras.
 * onCreate reads those extras, sets the layout, then wires listeners and loads the list. Picked
 * members collect in selectMembers, which the confirm handlers turn into id strings for the
 * request. A reply with code 200 calls the stored callback's success and closes the screen.
 */
package com.tencent.kotlin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.view.TopSearchView
import com.sellelio.common.network.ContactHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.views.CommonToolbar
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.network.bean.AppResponseBody
import com.tencent.kotlin.bean.ContactMemberBean
import com.tencent.kotlin.contact.MyContactListView
import com.tencent.qcloud.tim.uikit.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GroupSelectorActivity : WhiteBaseActivity() {
    //选择类型
    var type = 0
    /**
     * Holds a FilterIdentify value from the caller. It decides which list loader runs in initView
     * and which confirm action initListener attaches.
     */
    var selectType = 0

    //头部标题
    var pageTitle:String?= ""
    //确认button标题
    var confirmTitle:String? = ""
    //选择的成员
    var selectMembers = mutableListOf<ContactMemberBean>()
    //groupId
    var groupId:String? = null

    companion object{
        enum class SelectType(val type:Int){
            Multiple(1), Radio(2), NoSelect(3)
        }

        //过滤成员
        enum class FilterIdentify(val type:Int) {
            Admin(1), Member(2), Owner(3), Expert(4)
        }

        /**
         * Lives in the companion, so every instance shares it and each startSelector call replaces
         * it. It gets success only after a request returns code 200.
         */
        var selectorCallback:SelectorCallback? = null

        interface SelectorCallback{
            fun success()
            fun error(error:String)
        }

        /**
         * isMultiple maps to Multiple (1) or Radio (2), so this entry point never sends NoSelect.
         * selectType is forwarded unchanged. The NEW_TASK flag lets the application context, not
         * an activity, start the screen.
         */
        fun startSelector(groupId: String, isMultiple:Boolean, selectType:Int,
                          title:String, middleTitle:String, selector:SelectorCallback){
            this.selectorCallback = selector
            val intent = Intent(Utils.getApp(), GroupSelectorActivity::class.java)
            val type = if (isMultiple) SelectType.Multiple else SelectType.Radio
            intent.putExtra("type",type.type)
            intent.putExtra("groupId", groupId)
            intent.putExtra("title", title)
            intent.putExtra("selectType", selectType)
            intent.putExtra("confirmTitle", middleTitle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(intent)
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type",0)
        selectType = intent.getIntExtra("selectType",0)
        pageTitle = intent.getStringExtra("title")
        confirmTitle = intent.getStringExtra("confirmTitle")
        groupId = intent.getStringExtra("groupId")
        // The layout must be set before initListener and initView, because both look up views by
        // id.
        setContentView(R.layout.activity_selecter)
        initListener()
        initView()
    }

    private fun initView() {
        val filterFriend = mutableListOf<String>()
        // The current user's id is the only entry of the filter list handed to every loader below.
        filterFriend.add(MyMMkvUtils.getCurrentUserId())
        groupId?.let { groupId ->
            if(selectType==FilterIdentify.Admin.type){
                findViewById<MyContactListView>(R.id.groupCreateMemberList).loadSetAdminGroupDataSource(groupId, mutableListOf("Owner"), filterFriend)
            }else if(selectType == FilterIdentify.Expert.type){
                findViewById<MyContactListView>(R.id.groupCreateMemberList).loadGroupDataSource(groupId, mutableListOf("Expert"), filterFriend)
            }else if(selectType == FilterIdentify.Owner.type){
                findViewById<MyContactListView>(R.id.groupCreateMemberList).loadGroupDataSource(groupId, mutableListOf("Owner"), filterFriend)
            }
        }

        pageTitle?.let { title ->
            findViewById<CommonToolbar>(R.id.toolbar)?.setTitle(title)
        }
    }

    private fun initListener(){
        if(type== SelectType.Multiple.type){
            findViewById<MyContactListView>(R.id.groupCreateMemberList)?.setSingleSelectMode(false)
            findViewById<MyContactListView>(R.id.groupCreateMemberList).setOnSelectChangeListener {
                // In Multiple mode, each change is applied on the UI thread after a 200 ms delay
                // rather than at once.
                contact, isSelected ->
                ThreadUtils.runOnUiThreadDelayed({
                    //多选：选中时加入列表，取消时移除，列表为空时隐藏确认按钮
                    if (isSelected) {
                        // The contains check keeps duplicates out. A contact reported as selected
                        // twice is counted once.
                        if (contact != null && !selectMembers.contains(contact)) {
                            selectMembers.add(contact)
                        }
                        findViewById<CommonConfirmButton>(R.id.btn_confirm).visibility = View.VISIBLE
                    } else {
                        // When the last member is removed, the size is 0, so the confirm button is
                        // hidden again.
                        selectMembers.remove(contact)
                        if (selectMembers.size == 0) {
                            findViewById<CommonConfirmButton>(R.id.btn_confirm).visibility = View.GONE
                        }
                    }
                    // The label carries the count. For example, confirmTitle "OK" with two members
                    // gives "OK(2)".
                    findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmText("${confirmTitle}(${selectMembers.size})")
                }, 200)
            }
        }else if(type == SelectType.Radio.type){
            findViewById<MyContactListView>(R.id.groupCreateMemberList)?.setSingleSelectMode(true)
            findViewById<MyContactListView>(R.id.groupCreateMemberList).setOnSelectChangeListener {
                contact, isSelected ->
                LogUtils.e("groupCreateMemberList", isSelected)
                // In Radio mode, the update runs in a new coroutine on the main dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    //列表中最多只能选择一个，选中时显示确认按钮
                    if (isSelected) {
                        if (contact != null) {
                            // Clearing before adding keeps at most one entry. clearData is then
                            // given the newly chosen contact.
                            selectMembers.clear()
                            selectMembers.add(contact)
                            findViewById<MyContactListView>(R.id.groupCreateMemberList)?.clearData(contact)
                        }
                        findViewById<CommonConfirmButton>(R.id.btn_confirm).visibility = View.VISIBLE
                    } else {
                        findViewById<CommonConfirmButton>(R.id.btn_confirm).visibility = View.GONE
                    }
                    // Radio mode shows the plain confirmTitle with no count, because at most one
                    // member can be chosen.
                    findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmText(confirmTitle)
                }
            }
        }else if(type == SelectType.NoSelect.type){

        }
        //搜索
        findViewById<TopSearchView>(R.id.searchView)?.setSearchCallback {
            // Search text from the top bar goes straight to the list's own search.
            findViewById<MyContactListView>(R.id.groupCreateMemberList).searchView(it)
        }

        // Only Owner and Admin attach a confirm action. For Expert, or any other value, the
        // confirm button does nothing here.
        when (selectType) {
            FilterIdentify.Expert.type -> {

            }
            FilterIdentify.Owner.type -> {
                //群主转让
                findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback {
                    // Each selected member's memberId is turned into a string through a template,
                    // keeping the selection order.
                    val users = mutableListOf<String>()
                    selectMembers.forEach {
                        users.add("${it.memberId}")
                    }
                    // The transfer sends only the first id. With nothing selected, no request is
                    // made.
                    if(users.size>0){
                        LogUtils.e(users[0])
                         ContactHttp.modifyOwner(groupId!!, users[0], object : JsonCallback<AppResponseBody<Any>>(){
                             override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                 response?.body()?.apply {
                                     // A reply other than 200 shows the server's msg in a dialog
                                     // and keeps the screen open, so the user can choose again. A
                                     // null response or body does nothing.
                                     if(code!=200){
                                         MessageDialog.show(this@GroupSelectorActivity, "提示", msg)
                                     }else{
                                         ToastUtils.showLong("群组转让成功")
                                         selectorCallback?.success()
                                         // The callback runs before finish, so the caller can
                                         // react while this screen is still closing.
                                         finish()
                                     }
                                 }
                             }
                        })
                    }
                }
            }
            FilterIdentify.Admin.type -> {
                //设置管理员
                findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback {
                    val users = mutableListOf<String>()
                    selectMembers.forEach {
                        users.add("${it.memberId}")
                    }
                   // As with the transfer, an empty selection sends no request.
                   if(users.size>0){
                       LogUtils.e(users)
                       // Unlike the owner transfer, the admin request sends the whole id list in
                       // one call.
                       ContactHttp.modifyAdmin(groupId!!, users, object : JsonCallback<AppResponseBody<Any>>(){
                           override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                               response?.body()?.apply {
                                   // The reply is handled like the transfer: a non-200 code opens
                                   // a dialog, and 200 shows a toast, notifies the callback and
                                   // closes.
                                   if(code!=200){
                                       MessageDialog.show(this@GroupSelectorActivity, "提示", msg)
                                   }else{
                                       ToastUtils.showLong("设置成功")
                                       selectorCallback?.success()
                                       finish()
                                   }
                               }

                           }
                       })
                   }
                }
            }
        }
    }
}
