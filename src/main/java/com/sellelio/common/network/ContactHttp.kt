package com.sellelio.common.network

import com.blankj.utilcode.util.GsonUtils
import com.sellelio.common.bean.contact.ContactGroupInfo
import com.sellelio.common.bean.contact.group.GroupFile
import com.sellelio.common.bean.contact.net.ContactReq
import com.sellelio.common.bean.member.MemberList
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.network.bean.AppResponseBody

/**
 * Contact and chat-group requests to the app's server (UrlContactContent paths).
 */
object ContactHttp {

    /** The logged-in user's friends (data.content). */
    fun getMemberList(call: JsonCallback<AppResponseBody<MemberList>>) {
        MyOkHttp.get<AppResponseBody<MemberList>>("user/chat/member/friendList")
            .tag(this)
            .execute(call)
    }

    /** A chat group with its members; the group id goes in a ContactReq JSON body. */
    fun getGroupInfoByGid(groupId: String, call: JsonCallback<AppResponseBody<ContactGroupInfo>>) {
        MyOkHttp.post<AppResponseBody<ContactGroupInfo>>("user/chat/group/info")
            .tag(this)
            .upJson(GsonUtils.toJson(ContactReq(groupId = groupId)))
            .execute(call)
    }

    /** Sets the remark the logged-in user gives a friend. */
    fun settingRemark(memberId: String, remark: String, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post<AppResponseBody<Any>>("user/chat/member/modifyRemark")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("memberId" to memberId, "remark" to remark)))
            .execute(call)
    }

    /** Mutes a friend's messages (2: received without notice) or unmutes them (0). */
    fun modifyFriendMsgRecvOpt(memberId: String, mute: Boolean, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post<AppResponseBody<Any>>("user/chat/member/modifyMsgRecvOpt")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("memberId" to memberId, "msgRecvOpt" to if (mute) 2 else 0)))
            .execute(call)
    }

    /** Makes the given members the group's admins. */
    fun modifyAdmin(groupId: String, memberIds: List<String>, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post<AppResponseBody<Any>>("user/chat/group/modifyAdmin")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("groupId" to groupId, "memberIds" to memberIds)))
            .execute(call)
    }

    /** Hands the group's ownership to a member. */
    fun modifyOwner(groupId: String, memberId: String, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post<AppResponseBody<Any>>("user/chat/group/modifyOwner")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("groupId" to groupId, "memberId" to memberId)))
            .execute(call)
    }

    /** The files of a chat group (data.content). */
    fun listFile(groupId: String, call: JsonCallback<AppResponseBody<GroupFile>>) {
        MyOkHttp.post<AppResponseBody<GroupFile>>("user/chat/group/listFile")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("groupId" to groupId)))
            .execute(call)
    }

    /** Records a file uploaded to file storage under the group. */
    fun addFile(groupId: String, url: String, name: String, size: Long, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post<AppResponseBody<Any>>("user/chat/group/addFile")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("groupId" to groupId, "url" to url, "name" to name, "size" to size)))
            .execute(call)
    }

    /** Deletes a group file by its id. */
    fun deleteFile(groupId: String, id: String, call: JsonCallback<AppResponseBody<Any>>) {
        MyOkHttp.post<AppResponseBody<Any>>("user/chat/group/deleteFile")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("groupId" to groupId, "id" to id)))
            .execute(call)
    }
}
