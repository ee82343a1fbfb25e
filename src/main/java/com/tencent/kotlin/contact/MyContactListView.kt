/*
 * Shows a pickable contact list with an alphabetical side index and sticky group headers, filled
 * from member data fetched through ContactHttp, either the whole member list or one group's
 * members. Members can be filtered by id string or group role, are converted into
 * ContactMemberBean rows, and are pushed to MyContactAdapter, the IndexBar and the
 * SuspensionDecoration. mData holds the rows on screen and is shared by reference with those three
 * consumers, while sourceList keeps the last full load so searchView can narrow the rows and later
 * restore them without refetching. Each load method shows the loading bar and clears mData before
 * its asynchronous request. On a 200 reply the assembly step appends rows, snapshots sourceList,
 * sets selection flags and calls setDataSource, which hides the bar.
 */
package com.tencent.kotlin.contact

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ThreadUtils
import com.cpiz.android.bubbleview.Utils
import com.lzy.okgo.model.Response
import com.sellelio.common.bean.contact.ContactGroupInfo
import com.sellelio.common.bean.contact.Member
import com.sellelio.common.bean.member.MemberList
import com.sellelio.common.network.ContactHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.kotlin.bean.ContactMemberBean
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.component.CustomLinearLayoutManager
import com.tencent.qcloud.tim.uikit.component.indexlib.IndexBar.widget.IndexBar
import com.tencent.qcloud.tim.uikit.component.indexlib.suspension.SuspensionDecoration
import com.tencent.qcloud.tim.uikit.modules.group.info.GroupInfo
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks

import java.util.ArrayList
import java.util.LinkedList

/**
 * Hosts the list, side index bar, hint text and loading bar inflated from contact_list; the public
 * setters forward to the adapter that init creates, so they take effect right after construction.
 */
class MyContactListView : LinearLayout {
    /**
     * Rows currently displayed; it starts as the list handed to the adapter and decoration in
     * init, and setDataSource may swap it for a caller's list, after which later loads, searches
     * and marking all act on that list.
     */
    private var mData: MutableList<ContactMemberBean> = mutableListOf()

    /**
     * Full result of the last assembly, kept apart from mData so a search can narrow mData and an
     * empty query can refill it; it holds the same bean objects, so selection flags set through
     * either list show in both.
     */
    private val sourceList = LinkedList<ContactMemberBean>()
    private var mRv: RecyclerView? = null
    var adapter: MyContactAdapter? = null
        private set
    private var mManager: CustomLinearLayoutManager? = null

    private var mIndexBar: IndexBar? = null //IndexBar
    private var mTvSideBarHint //HintTextView
            : TextView? = null
    private var isSingleSelectMode = false

    private var mDecoration: SuspensionDecoration? = null

    /**
     * Group whose current members the one-argument updateStatus marks; while it is null that
     * marking does nothing.
     */
    private var mGroupInfo: GroupInfo? = null

    /**
     * Made visible when a load starts and hidden in setDataSource.
     */
    private var mContactLoadingBar: ProgressBar? = null


    object DataSource {
        const val UNKNOWN = -1
        const val FRIEND_LIST = 1
        const val BLACK_LIST = 2
        const val GROUP_LIST = 3
        const val CONTACT_LIST = 4
    }

    /**
     * All three constructors end in init, so the child views exist however the view is built or
     * inflated.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    private fun init() {
        // Inflating into this must come first, since every findViewById below searches the
        // children it adds.
        View.inflate(context, R.layout.contact_list, this)
        mRv = findViewById(R.id.contact_member_list)
        //创建布局管理
        mManager = CustomLinearLayoutManager(context)
        mRv?.layoutManager = mManager
        //创建并设置Adapter
        adapter = MyContactAdapter(mData)
        mRv?.adapter = adapter
        //高度悬停Item装饰器
        mDecoration =
            SuspensionDecoration(context, mData)
        mDecoration?.run {
            setColorTitleFont(Color.parseColor("#333333"))
            setTitleHeight(Utils.dp2px(28))
            setTitleFontSize(Utils.dp2px(15))
            setColorTitleBg(Color.parseColor("#fff5f5f5"))
            mRv?.addItemDecoration(this)
        }
        mTvSideBarHint = findViewById(R.id.contact_tvSideBarHint) //HintTextView
        mIndexBar = findViewById(R.id.contact_indexBar) //IndexBar
        mIndexBar?.run {
            // The hint view and the RecyclerView's layout manager are passed to the index bar.
            setPressedShowTextView(this@MyContactListView.mTvSideBarHint)
            setNeedRealIndex(false)
            setLayoutManager(mManager)
        }
        mContactLoadingBar = findViewById(R.id.contact_loading_bar)
    }

    /**
     * Also the last step of every assembly and search: hides the loading bar, then hands the list
     * to adapter, index bar and decoration, each of which was given a list earlier. When called
     * from inside this class, data is mData itself, so the reassignment keeps the same object.
     */
    fun setDataSource(data: MutableList<ContactMemberBean>) {
        mContactLoadingBar?.visibility = View.GONE
        this.mData = data
        adapter?.setDataSource(data)
        mIndexBar?.setSourceDatas(mData)?.invalidate()
        mDecoration?.setDatas(mData)
    }

    fun setSingleSelectMode(mode: Boolean) {
        adapter?.setSingleSelectMode(mode)
        isSingleSelectMode = mode
    }


    fun setOnSelectChangeListener(selectChangeListener: OnSelectChangedListener?) {
        adapter?.setOnSelectChangedListener(selectChangeListener)
    }


    fun setOnItemClickListener(listener: OnItemClickListener?) {
        adapter?.setOnItemClickListener(listener)
    }

    //从IM群组中加载数据
    fun loadGroupDataSource(groupId: String, filter: List<String>?) {
        // Fetches one group's members and drops those whose id, as a string, appears in filter;
        // with filter ["12"] member 12 is left out and all others are shown. Rows are added only
        // when the reply code is 200 and its data is non-null.
        mContactLoadingBar?.visibility = View.VISIBLE
        mData.clear()
        // The request is asynchronous, so mData is already empty when the notifyDataSetChanged
        // below runs, and the list stays blank until the callback fills it.
        ContactHttp.getGroupInfoByGid(
            groupId,
            object : JsonCallback<AppResponseBody<ContactGroupInfo>>() {
                override fun onSuccess(response: Response<AppResponseBody<ContactGroupInfo>>) {
                    val appResponse = response.body()
                    if (appResponse.code == 200) {
                        val d: ContactGroupInfo = appResponse.data
                        if (d != null) {
                            val memberList: List<Member> = d.members
                            if (filter != null && filter.isNotEmpty()) {
                                val filterList: MutableList<Member> = ArrayList()
                                for (member in memberList) {
                                    val memberId: Int = member.memberId
                                    // Ids are compared as decimal strings, so filter entries must
                                    // match memberId.toString(), for example "12" and not "012".
                                    if (filter.indexOf(memberId.toString()) == -1) {
                                        filterList.add(member)
                                    }
                                }
                                assembleFriendListData(filterList)
                            } else if (memberList != null && memberList.isNotEmpty()) {
                                assembleFriendListData(memberList)
                            }
                        }
                    }
                }
            })
        // Runs right after the request is issued and before any reply, so it redraws the cleared
        // list.
        adapter?.notifyDataSetChanged()
    }


    //从IM群组中加载数据
    fun loadGroupDataSource(groupId: String) {
        // Same request without filtering; a null body, a code other than 200, null data or a null
        // member list leaves mData empty and the loading bar showing.
        mContactLoadingBar?.visibility = View.VISIBLE
        mData.clear()
        ContactHttp.getGroupInfoByGid(
            groupId,
            object : JsonCallback<AppResponseBody<ContactGroupInfo>>() {
                override fun onSuccess(response: Response<AppResponseBody<ContactGroupInfo>>) {
                    val appResponse = response.body()
                    if (appResponse?.code == 200) {
                        val groupInfo: ContactGroupInfo? = appResponse.data
                        groupInfo?.members?.let {
                            assembleFriendListData(it)
                        }
                    }
                }
            })
        adapter?.notifyDataSetChanged()
    }

    //从IM群组中加载数据
    fun loadGroupDataSource(groupId: String, filterRole: List<String>?, memberFilter: List<String>?) {
        // Keeps a member only if its groupRole is not in filterRole and its id string is not in
        // memberFilter; a null or empty list turns that test off. Example: filterRole ["R"] with
        // memberFilter ["7"] drops every member with role "R" and member 7, and with both lists
        // empty every member stays.
        mContactLoadingBar?.visibility = View.VISIBLE
        mData.clear()
        ContactHttp.getGroupInfoByGid(
            groupId,
            object : JsonCallback<AppResponseBody<ContactGroupInfo>>() {
                override fun onSuccess(response: Response<AppResponseBody<ContactGroupInfo>>) {
                    val appResponse = response.body()
                    if (appResponse?.code == 200) {
                        // Unlike the two-argument variant, assembly runs even when data or members
                        // are null, so every 200 reply ends in setDataSource and hides the loading
                        // bar.
                        val newGroupMemberList:MutableList<Member> = mutableListOf()
                        val groupInfo: ContactGroupInfo? = appResponse.data
                        groupInfo?.members?.let {
                            it.forEach { member ->
                                val role:String = member.groupRole
                                val mid = member.memberId
                                if (filterRole !=null && filterRole.isNotEmpty()) {
                                    if (memberFilter !=null && memberFilter.isNotEmpty()) {//两个都排除
                                        if (!filterRole.contains(role)&&!memberFilter.contains(mid.toString())) {
                                            newGroupMemberList.add(member)
                                        }
                                    } else { //排除角色
                                        if (!filterRole.contains(role)) {
                                            newGroupMemberList.add(member)
                                        }
                                    }
                                } else {//排除特定的用户。
                                    if (memberFilter==null||memberFilter.isEmpty()) {
                                        newGroupMemberList.add(member)//无需过滤
                                    } else {
                                        if (!memberFilter.contains(mid.toString())) {
                                            newGroupMemberList.add(member)
                                        }
                                    }
                                }
                            }
                        }

                        assembleFriendListData(newGroupMemberList)
                    }
                }
            })
        adapter?.notifyDataSetChanged()
    }

    fun loadSetAdminGroupDataSource(groupId: String, filterRole: List<String>?, memberFilter: List<String>?) {
        // Same fetch and filter as the three-argument loadGroupDataSource, but rows go through
        // assembleFriendListData2, which preselects by role instead of by mGroupInfo membership.
        mContactLoadingBar?.visibility = View.VISIBLE
        mData.clear()
        ContactHttp.getGroupInfoByGid(
            groupId,
            object : JsonCallback<AppResponseBody<ContactGroupInfo>>() {
                override fun onSuccess(response: Response<AppResponseBody<ContactGroupInfo>>) {
                    val appResponse = response.body()
                    if (appResponse?.code == 200) {
                        val newGroupMemberList:MutableList<Member> = mutableListOf()
                        val groupInfo: ContactGroupInfo? = appResponse.data
                        groupInfo?.members?.let {
                            it.forEach { member ->
                                val role:String = member.groupRole
                                val mid = member.memberId
                                if (filterRole !=null && filterRole.isNotEmpty()) {
                                    if (memberFilter !=null && memberFilter.isNotEmpty()) {//两个都排除
                                        if (!filterRole.contains(role)&&!memberFilter.contains(mid.toString())) {
                                            newGroupMemberList.add(member)
                                        }
                                    } else { //排除角色
                                        if (!filterRole.contains(role)) {
                                            newGroupMemberList.add(member)
                                        }
                                    }
                                } else {//排除特定的用户。
                                    if (memberFilter==null||memberFilter.isEmpty()) {
                                        newGroupMemberList.add(member)//无需过滤
                                    } else {
                                        if (!memberFilter.contains(mid.toString())) {
                                            newGroupMemberList.add(member)
                                        }
                                    }
                                }
                            }
                        }

                        assembleFriendListData2(newGroupMemberList)
                    }
                }
            })
        adapter?.notifyDataSetChanged()
    }

    //从网络中去加载数据
    fun loadMemberDataSource() {
        // Loads the full member list; only a 200 reply fills the rows.
        mContactLoadingBar?.visibility = View.VISIBLE
        mData.clear()
        ContactHttp.getMemberList(object : JsonCallback<AppResponseBody<MemberList>>() {
            override fun onSuccess(response: Response<AppResponseBody<MemberList>>) {
                val appResponse = response.body()
                if (appResponse.code == 200) {
                    val memberList: List<Member> = appResponse.data.content
                    mData.clear() // each answer replaces the rows, so overlapping loads list a friend once
                    assembleFriendListData(memberList)
                }
            }
        })
        adapter?.notifyDataSetChanged()
    }

    //从网络中去加载数据
    fun loadMemberDataSource(filter: List<String>?) {
        // Same member list, minus members whose id string is listed in filter, using the same
        // string comparison as the group loader.
        mContactLoadingBar?.visibility = View.VISIBLE
        mData.clear()
        ContactHttp.getMemberList(object : JsonCallback<AppResponseBody<MemberList>>() {
            override fun onSuccess(response: Response<AppResponseBody<MemberList>>) {
                val appResponse = response.body()
                if (appResponse.code == 200) {
                    val memberList: List<Member> = appResponse.data.content
                    // With or without a filter, setDataSource is always reached, even with zero
                    // members left.
                    if (filter != null && filter.size > 0) {
                        val filterList: MutableList<Member> = ArrayList()
                        for (member in memberList) {
                            val memberId: Int = member.memberId
                            if (filter.indexOf(memberId.toString()) == -1) {
                                filterList.add(member)
                            }
                        }
                        assembleFriendListData(filterList)
                    } else {
                        assembleFriendListData(memberList)
                    }
                }
            }
        })
        adapter?.notifyDataSetChanged()
    }

    /**
     * Only stores the reference, so it must be called before a load for the one-argument
     * updateStatus to mark existing group members.
     */
    fun setGroupInfo(groupInfo: GroupInfo?) {
        mGroupInfo = groupInfo
    }

    /**
     * Sets selected to true and isEnable to false on each row whose memberId string equals the
     * account of an entry in mGroupInfo.memberDetails; account "5" matches the row with memberId
     * 5. Every detail is compared with every row, so the cost grows with the product of the two
     * sizes.
     */
    private fun updateStatus(beanList: List<ContactMemberBean>) {
        if (mGroupInfo == null) {
            return
        }
        var needUpdate = false
        if (mGroupInfo?.memberDetails != null) {
            if (mGroupInfo?.memberDetails?.isNotEmpty()!!) {
                for (memberInfo in mGroupInfo?.memberDetails!!) {
                    for (bean in beanList) {
                        if (memberInfo.account == bean.memberId.toString()) {
                            bean.selected = true
                            bean.isEnable = false
                            needUpdate = true
                        }
                    }
                }
            }
        }
        // The refresh is posted to the UI thread through BackgroundTasks and is skipped when no
        // row matched.
        if (needUpdate) {
            BackgroundTasks.getInstance().runOnUiThread { adapter?.notifyDataSetChanged() }
        }
    }

    /**
     * Sets isEnable to true on every row, selects those whose groupRole contains "Admin" anywhere
     * in the string, and clears selected on all the others, so a role of "Admin" or any longer
     * string containing it counts.
     */
    private fun updateStatus(beanList: List<ContactMemberBean>, filterAdmin: Boolean) {
        var needUpdate: Boolean = false

        beanList.forEach {
            val groupRole: String = it.groupRole
            if (groupRole.contains("Admin")) {
                it.selected = true
                it.isEnable = true
                needUpdate = true

            } else {
                it.selected = false
                it.isEnable = true
            }

        }
        if (needUpdate) {
            BackgroundTasks.getInstance().runOnUiThread { adapter?.notifyDataSetChanged() }
        }
    }

    /**
     * Appends a converted bean for each Member to mData without clearing, which is why each loader
     * clears first. Then it copies the result into sourceList for searches, marks rows against
     * mGroupInfo and publishes through setDataSource. Marking comes before setDataSource so the
     * first draw already shows the flags.
     */
    private fun assembleFriendListData(memberList: List<Member>) {
        for (member in memberList) {
            val contactFriendBean = ContactMemberBean()
            contactFriendBean.covertByMember(member)
            mData.add(contactFriendBean)
        }
        //设置originalData。
        sourceList.clear()
        sourceList.addAll(mData)
        updateStatus(mData)
        setDataSource(mData)
    }

    /**
     * Same steps as assembleFriendListData, but rows are marked by role through the two-argument
     * updateStatus.
     */
    private fun assembleFriendListData2(memberList: List<Member>) {
        for (member in memberList) {
            val contactFriendBean = ContactMemberBean()
            contactFriendBean.covertByMember(member)
            mData.add(contactFriendBean)
        }
        //设置originalData。
        sourceList.clear()
        sourceList.addAll(mData)
        updateStatus(mData,true)
        setDataSource(mData)
    }


    fun setShowAddFriend(showAddFriend: Boolean) {
        adapter?.setShowAddFriend(showAddFriend)
    }


    /**
     * Filters on the UI thread: a bean matches when its remark followed by its nickname contains
     * str, case-sensitively. Remark "Bo" with nickname "Ann" gives "BoAnn", so "Bo", "Ann" and
     * "oA" all match. A null or empty str restores every row from sourceList.
     */
    fun searchView(str: String?) {

        ThreadUtils.runOnUiThread(object : Runnable {
            override fun run() {
                if (!TextUtils.isEmpty(str)) {
                    val filterList: MutableList<ContactMemberBean> = ArrayList()
                    for (bean in sourceList) {
                        val nickname = bean.nickname
                        val remark = bean.remark
                        val builder: StringBuilder = StringBuilder()
                        if (!TextUtils.isEmpty(remark)) {
                            builder.append(remark)
                        }
                        if (!TextUtils.isEmpty(nickname)) {
                            builder.append(nickname)
                        }
                        // A bean with both remark and nickname empty never matches a non-empty
                        // query.
                        if (!TextUtils.isEmpty(builder.toString()) && builder.toString()
                                .contains(str!!)
                        ) {
                            filterList.add(bean)
                        }
                    }
                    // mData is refilled in place rather than replaced, so the adapter, index bar
                    // and decoration keep pointing at the same list.
                    mData.clear()
                    mData.addAll(filterList)
                    adapter?.setMyNewData(mData)
                } else {
                    mData.clear()
                    mData.addAll(sourceList)
                    adapter?.setMyNewData(mData)
                }
                // Reapplies the mGroupInfo marking to the shown rows and republishes them, so the
                // index bar and headers match the current subset.
                updateStatus(mData)
                setDataSource(mData)
            }
        })
    }

    fun getGroupList(callback: V2TIMValueCallback<List<V2TIMGroupInfo>>?) {
        // Asks the Tencent IM SDK for the groups the current user has joined; the result goes only
        // to callback and does not change this view's rows.
        V2TIMManager.getGroupManager().getJoinedGroupList(callback)
    }

    /**
     * Clears selected on every bean in sourceList except those whose memberId equals contact's,
     * whose flag is left as it is. The same objects sit in mData, but no adapter refresh is issued
     * here.
     */
    fun clearData(contact: ContactMemberBean) {
        val memberId = contact.memberId
        for (bean in sourceList) {
            if (bean.memberId == memberId) {
                continue
            }
            bean.selected = false
        }
    }

    //点击回调提醒
    interface OnItemClickListener {
        /**
         * Receives the adapter position together with the bean at that position.
         */
        fun onItemClick(position: Int, contact: ContactMemberBean)
    }

    /**
     * Declared as a fun interface, so a Kotlin lambda can be passed to setOnSelectChangeListener;
     * contact may be null.
     */
    fun interface OnSelectChangedListener {
        fun onSelectChanged(contact: ContactMemberBean?, selected: Boolean)
    }



    companion object {
        private const val INDEX_STRING_TOP = "↑"
        private val TAG = MyContactListView::class.java.simpleName
    }


}
