/*
 * Shows a searchable contact list for picking members, configured by intent extras that one of two
 * startSelector overloads sets. Each overload also stores its callback in a companion field, so
 * the most recent call replaces any earlier one. onCreate reads the extras into fields, then
 * initView loads group data and the toolbar title. initListener then wires selection, search and
 * the confirm button. Only in Multiple mode does selectMembers record selections, and those drive
 * the confirm button's visibility and count label. Every other type puts the list into
 * single-select mode.
 */
package com.tencent.kotlin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.Utils
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.view.TopSearchView
import com.sellelio.common.views.CommonToolbar
import com.sellelio.common.views.button.CommonConfirmButton
import com.tencent.kotlin.bean.ContactMemberBean
import com.tencent.kotlin.contact.MyContactListView
import com.tencent.qcloud.tim.uikit.R

class MemberSelectorActivity : WhiteBaseActivity() {

    /**
     * Compared against SelectType.type values; the default 0 matches none of them, so a missing
     * extra gives single-select mode.
     */
    var type: Int = 0;

    var groupId: String? = null

    /**
     * Nothing in this class assigns selectType, so it is still 0 when initListener checks it.
     */
    var selectType: Int = 0

    var title: String? = ""

    var confirmTitle: String? = ""

    /**
     * Current selections in Multiple mode, kept in the order they were picked.
     */
    var selectMembers: MutableList<ContactMemberBean> = mutableListOf()


    companion object {
        private var selectorCallback: SelectorCallback? = null

        // Sends no groupId extra, so groupId reads as null and initView loads no group data.
        fun startSelector(
            type: Int,
            title: String,
            confirmTitle: String,
            selectorCallback: SelectorCallback
        ) {
            Companion.selectorCallback = selectorCallback
            val intent = Intent(Utils.getApp(), MemberSelectorActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("title", title)
            intent.putExtra("confirmTitle", confirmTitle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(intent)
        }

        fun startSelector(
            type: Int,
            groupId: String,
            title: String,
            confirmTitle: String,
            selectorCallback: SelectorCallback
        ) {
            Companion.selectorCallback = selectorCallback
            val intent = Intent(Utils.getApp(), MemberSelectorActivity::class.java)
            intent.putExtra("type", type)
            intent.putExtra("groupId", groupId)
            intent.putExtra("title", title)
            intent.putExtra("confirmTitle", confirmTitle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            Utils.getApp().startActivity(intent)
        }

        // Only Multiple is checked here; Radio and NoSelect both lead to single-select mode.
        enum class SelectType(val type: Int) {
            Multiple(1),
            Radio(2),
            NoSelect(3)
        }

        // Declared as a fun interface so callers can pass a lambda.
        fun interface SelectorCallback {
            fun callback(member: List<ContactMemberBean?>)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = intent.getIntExtra("type", 0);
        title = intent.getStringExtra("title")
        confirmTitle = intent.getStringExtra("confirmTitle")
        // Null when the first overload was used.
        groupId = intent.getStringExtra("groupId")

        setContentView(R.layout.activity_selecter)
        initView()
        initListener()
    }

    private fun initView() {
        // The list loads its data source only when a group id was supplied.
        groupId?.let { findViewById<MyContactListView>(R.id.groupCreateMemberList).loadGroupDataSource(it) }
        title?.let { findViewById<CommonToolbar>(R.id.toolbar)?.setTitle(it) }
    }

    private fun initListener() {
        if (type == SelectType.Multiple.type) { //多选
            findViewById<MyContactListView>(R.id.groupCreateMemberList).setOnSelectChangeListener(object :
                MyContactListView.OnSelectChangedListener {
                override fun onSelectChanged(contact: ContactMemberBean?, selected: Boolean) {
                    if (selected == true) {
                        // Null contacts are never added, but the button is still shown. The contains
                        // check keeps a repeated select event from adding the same member twice.
                        if (contact != null && !selectMembers.contains(contact)) {
                            selectMembers.add(contact)
                        }
                        findViewById<CommonConfirmButton>(R.id.btn_confirm).visibility = View.VISIBLE
                    } else {
                        // Removing a contact that is absent or null leaves the list unchanged. The
                        // button hides only once the last member is removed.
                        selectMembers.remove(contact)
                        if (selectMembers.size == 0) {
                            findViewById<CommonConfirmButton>(R.id.btn_confirm).visibility = View.GONE
                        }
                    }
                   // Appends the count to the label, e.g. confirmTitle "Add" with 3 members gives
                   // "Add(3)".
                   findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmText(confirmTitle + "(${selectMembers.size})")
                }
            })
        }

        // True for every type other than Multiple, including the default 0.
        findViewById<MyContactListView>(R.id.groupCreateMemberList).setSingleSelectMode(type != SelectType.Multiple.type)

        findViewById<TopSearchView>(R.id.searchView)?.setSearchCallback(object :
            TopSearchView.SearchCallback {
            override fun callback(s: String?) {
                // Forwards each query, which may be null, to the list's own search.
                findViewById<MyContactListView>(R.id.groupCreateMemberList).searchView(s)
            }

        })

        // Because selectType is still 0 here, this registration runs every time.
        if (selectType == 0 ){
            findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback(object : CommonConfirmButton.ConfirmButtonCallback {
                override fun callback() {

                }
            })
        }

    }
}
