package com.sellelio.contact.fragment

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.contact.R
import com.sellelio.contact.contact.GroupListActivity
import com.sellelio.contact.contact.NewFriendActivity
import com.tencent.imsdk.v2.V2TIMGroupInfo
import com.tencent.kotlin.bean.ContactMemberBean
import com.tencent.kotlin.contact.MyContactListView
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean
import com.tencent.imsdk.v2.V2TIMValueCallback
import kotlinx.android.synthetic.main.fragment_contact.*

/**
 * 通讯录 tab: the number of IM groups the user has joined, and the user's friends from the server,
 * indexed by letter, with a search box that filters them by remark and nickname. The new-friends
 * row opens the friend requests (NewFriendActivity), the groups row
 * opens the joined groups (GroupListActivity), a friend opens their profile (/contact/Profile).
 */
@Route(path = "/contract/Contract")
class ContactFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_contact, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ll_contact_new_friend.setOnClickListener { startActivity(Intent(requireContext(), NewFriendActivity::class.java)) }
        ll_contact_group.setOnClickListener { startActivity(Intent(requireContext(), GroupListActivity::class.java)) }
        contact_list_view.setOnItemClickListener(object : MyContactListView.OnItemClickListener {
            override fun onItemClick(position: Int, contact: ContactMemberBean) {
                val friend = ContactItemBean()
                friend.id = contact.memberId.toString()
                friend.remark = contact.remark
                friend.nickname = contact.nickname
                ARouter.getInstance().build("/contact/Profile").withSerializable("content", friend).navigation()
            }
        })
        et_contact_search.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(s: Editable?) {
                contact_list_view.searchView(s?.toString())
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The friends are loaded again on each resume, so a friend accepted, deleted or renamed
        // elsewhere shows when the tab shows again.
        contact_list_view.loadMemberDataSource()
        // The joined groups are counted again on each resume; the count stays empty until the IM
        // login is done.
        contact_list_view.getGroupList(object : V2TIMValueCallback<List<V2TIMGroupInfo>> {
            override fun onSuccess(t: List<V2TIMGroupInfo>) {
                tv_contact_group_count?.text = "${t.size}个"
            }

            override fun onError(code: Int, desc: String) {
                tv_contact_group_count?.text = ""
            }
        })
    }
}
