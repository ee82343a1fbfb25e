package com.sellelio.main.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.LogUtils
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import me.majiajie.pagerbottomtabstrip.NavigationController

/**
 * 未读消息数：显示在通讯录 tab 的角标上
 */
class MessageViewModel : ViewModel() {

    private val totalUnread = MutableLiveData<Long>()

    private val conversationListener = object : V2TIMConversationListener() {
        override fun onTotalUnreadMessageCountChanged(totalUnreadCount: Long) {
            totalUnread.postValue(totalUnreadCount)
        }
    }

    /**
     * Shows the IM total unread count on the contacts tab while owner is active: the current
     * count is read once, later changes come through the conversation listener.
     */
    fun registerUnreadListener(owner: LifecycleOwner, navigationController: NavigationController) {
        totalUnread.observe(owner, Observer { count ->
            navigationController.setMessageNumber(CONTACT_TAB, count.toInt())
        })
        val conversationManager = V2TIMManager.getConversationManager()
        conversationManager.addConversationListener(conversationListener)
        conversationManager.getTotalUnreadMessageCount(object : V2TIMValueCallback<Long> {
            override fun onSuccess(count: Long) {
                totalUnread.postValue(count)
            }

            override fun onError(code: Int, desc: String?) {
                LogUtils.e("getTotalUnreadMessageCount", code, desc)
            }
        })
    }

    override fun onCleared() {
        V2TIMManager.getConversationManager().removeConversationListener(conversationListener)
    }

    companion object {
        /** 通讯录 tab: 0 home, 1 timetable, 2 contacts, 3 live, 4 mine */
        private const val CONTACT_TAB = 2
    }
}
