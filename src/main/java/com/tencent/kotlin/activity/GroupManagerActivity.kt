/*
 * Shows the management screen for one group: it fetches the group from the server, counts its
 * admins and shows that count on the leader-setting row. Each row opens the member selector in a
 * different mode. The caller's callback is kept in the companion object, and it is invoked,
 * followed by finish(), when any selector reports success.
 */
package com.tencent.kotlin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.bean.contact.ContactGroupInfo
import com.sellelio.common.network.ContactHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.LineControllerView

class GroupManagerActivity : WhiteBaseActivity() ,View.OnClickListener{
    private var groupId: String ?= null

    companion object  {
        /**
         * Held statically so the selector callbacks made in onClick can reach it. Each
         * startGroupManager call overwrites it, and nothing here clears it.
         */
        private var onGroupManagerCallback : OnGroupManagerCallback ?= null
        /**
         * Starts from the application context, and Android requires FLAG_ACTIVITY_NEW_TASK for a
         * start from a non-activity context. The id travels as the "groupId" extra that onCreate
         * reads.
         */
        fun startGroupManager (groupId: String,onGroupManagerCallback: OnGroupManagerCallback) {
            GroupManagerActivity.onGroupManagerCallback = onGroupManagerCallback
            val intent = Intent(Utils.getApp(), GroupManagerActivity::class.java)
            intent.putExtra("groupId",groupId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(intent)
        }
        interface OnGroupManagerCallback {
            fun call ()
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        // Read before super.onCreate, so groupId is already set while the base class setup runs.
        groupId = intent.getStringExtra("groupId")
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_mamager)
        initView()
        initData()
    }

    private fun initData() {
        // With no group id no request is made, and the leader row keeps its layout default.
        if (groupId != null) {
            ContactHttp.getGroupInfoByGid(
                groupId!!,
                object : JsonCallback<AppResponseBody<ContactGroupInfo>>() {
                    override fun onSuccess(response: Response<AppResponseBody<ContactGroupInfo>>?) {
                        // Only a non-null body with code 200 is used; any other response is
                        // dropped silently.
                        if (response  != null && response.body() != null && response.body()!!.code == 200) {
                            val contactGroupInfo = response.body()!!.data
                            val members = contactGroupInfo?.members
                            if (members != null && members.isNotEmpty()) {
                                // Counts members whose groupRole is exactly "Admin". For example,
                                // five members with two admins give count 2, and the row shows
                                // "2个". A count of zero leaves the row unchanged.
                                var count = 0
                                for (member in members) {
                                    if (member.groupRole == "Admin") {
                                        count++
                                    }
                                }
                                if (count > 0) {
                                    // Looked up when the response arrives; the safe call skips the
                                    // update if the view is not found.
                                    val leaderSettingView =
                                        findViewById<LineControllerView>(R.id.group_leader_setting)
                                    leaderSettingView?.setContent("${count}个")
                                }
                            }
                        }
                    }
                })
        }
    }

    private fun initView() {
        // All three rows share this activity as their click listener, and onClick tells them apart
        // by view id.
        findViewById<LineControllerView>(R.id.group_leader_setting).setOnClickListener(
            this)
        findViewById<LineControllerView>(R.id.expert_setting).setOnClickListener(
            this)
        findViewById<LineControllerView>(R.id.group_leader_transfer).setOnClickListener(
            this)
        //先隐藏专家设置
        findViewById<LineControllerView>(R.id.expert_setting).visibility =
            View.GONE
        // Along with the row above, this hides the hint, so the expert_setting branch of onClick
        // only runs if that row is shown again.
        findViewById<TextView>(R.id.expert_setting_hint).visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.group_leader_setting -> {
                if (groupId != null) {
                    GroupSelectorActivity.startSelector(
                        groupId.toString(),
                        true,
                       GroupSelectorActivity.Companion.FilterIdentify.Admin.type,
                        selector = object: GroupSelectorActivity.Companion.SelectorCallback {
                           // On success the stored callback is told first and then this screen
                           // closes. error is empty, so a failed selection keeps the screen open.
                           override fun success() {
                                onGroupManagerCallback?.call()
                                finish()
                           }

                           override fun error(error: String) {
                           }

                       },
                    title = "设置组长",
                    middleTitle = "设置组长")
                }
            }
            R.id.expert_setting -> {
                GroupSelectorActivity.startSelector(
                    groupId.toString(),
                    true,
                    GroupSelectorActivity.Companion.FilterIdentify.Expert.type,
                    selector = object: GroupSelectorActivity.Companion.SelectorCallback {
                        override fun success() {
                            onGroupManagerCallback?.call()
                            finish()
                        }

                        override fun error(error: String) {
                        }

                    },
                    title = "专家设置",
                    middleTitle = "专家设置")
            }
            // Unlike the two setting rows, the transfer passes false as the second selector
            // argument and filters by the Owner type.
            R.id.group_leader_transfer -> {
                GroupSelectorActivity.startSelector(
                    groupId.toString(),
                    false,
                    GroupSelectorActivity.Companion.FilterIdentify.Owner.type,
                    selector = object: GroupSelectorActivity.Companion.SelectorCallback {
                        override fun success() {
                            onGroupManagerCallback?.call()
                            finish()
                        }

                        override fun error(error: String) {
                        }

                    },
                    title = "群主转让",
                    middleTitle = "群主转让")
            }
        }
    }
}
