/*
 * Builds a group member screen: it inflates a layout with a search box, a toolbar and a member
 * list, and sends each search query to that list. setDataSource stores the group and tells the
 * list to load that group's members. Child views are looked up by id each time they are needed,
 * not kept in fields. This works because init inflates the layout inside every constructor, before
 * any other method can be called.
 */
package com.tencent.kotlin.group

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.sellelio.base.view.TopSearchView
import com.sellelio.common.views.CommonToolbar
import com.tencent.kotlin.contact.MyContactListView
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.modules.group.interfaces.IGroupMemberLayout
import com.tencent.qcloud.tim.uikit.modules.group.member.IGroupMemberRouter

class GroupMemberManagerLayout : LinearLayout, IGroupMemberLayout {

    private var mGroupInfo: GroupInfo? = null
    private var mGroupMemberManager: IGroupMemberRouter? = null

    constructor(context: Context) : super(context) {
        init();
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init();
    }

    constructor(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attributeSet, defStyleAttr) {
        init();
    }

    /**
     * Each of the three constructors calls this, so every instance inflates its layout and
     * attaches the search callback.
     */
    private fun init() {
        View.inflate(context, R.layout.group_member_layout, this)

        val searchView = findViewById<TopSearchView>(R.id.searchView)
        searchView?.setSearchCallback(object : TopSearchView.SearchCallback {
            override fun callback(query: String?) {
                // The list is looked up again on every query. The safe calls turn a query into a
                // no-op if the layout has no such view.
                val memberList = findViewById<MyContactListView>(R.id.memberList)
                memberList?.searchView(query)
            }

        })

    }

    override fun getTitleBar(): TitleBarLayout {
        // Creates a new, unattached title bar on every call. The layout's own toolbar is reached
        // through getCommonToolbar instead.
        return TitleBarLayout(context)
    }


    fun getCommonToolbar(): CommonToolbar? {
        return findViewById<CommonToolbar>(R.id.toolbar)
    }


    /**
     * The list turns on add-friend before it loads members by the group's id.
     */
    override fun setDataSource(groupInfo: GroupInfo) {
        mGroupInfo = groupInfo
        val memberList = findViewById<MyContactListView>(R.id.memberList)
        memberList?.setShowAddFriend(true)
        memberList?.loadGroupDataSource(groupInfo.id)

    }

    fun setRouter(callBack: IGroupMemberRouter?) {
        mGroupMemberManager = callBack
    }


    override fun setParentLayout(parent: Any) {

    }


}
