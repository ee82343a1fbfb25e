/*
 * Collects relative request paths for friend and group chat operations as compile-time string
 * constants, so callers use a name instead of repeating path literals. Every path starts with one
 * private prefix, followed by chat/member for friend calls or chat/group for group calls.
 */
package com.sellelio.network.content

class UrlContactContent {
    /**
     * Constants live in the companion object, so they are read as UrlContactContent.FRIEND_LIST
     * without creating an instance.
     */
    companion object {
        /**
         * Because PREFIX is const, each template is joined at compile time, for example
         * FRIEND_LIST becomes user/chat/member/friendList; changing this value moves every path in
         * this class but none in UrlCommon.
         */
        private const val PREFIX = "user"

        /**
         * 好友列表
         */
        const val FRIEND_LIST = "$PREFIX/chat/member/friendList"

        /**
         * 根据ID获取好友详情
         */
        const val GET_BY_ID = "$PREFIX/chat/member/getById"

        /**
         * 搜索好友
         */
        const val SEARCH_BY_PHONE = "$PREFIX/chat/member/searchByPhone"

        /**
         * 设置好友备注
         */
        const val MODIFY_REMARK = "$PREFIX/chat/member/modifyRemark"

        /**
         * 好友消息免打扰
         */
        const val MODIFY_MSG_RECVOPT = "$PREFIX/chat/member/modifyMsgRecvOpt"

        /**
         * 根据群号搜索群
         */
        const val GET_GROUP_INFO_NO = "$PREFIX/chat/group/searchByNum"

        /**
         *  获取群信息
         */
        const val GET_GROUP_INFO = "$PREFIX/chat/group/info"

        /**
         * 添加群成员
         */
        const val ADD_MEMBER = "$PREFIX/chat/group/addMember"

        /**
         * 修改加群方式
         */
        const val modifyAddOpt = "$PREFIX/chat/group/modifyAddOpt"

        /**
         * 修改群管理员
         */
        const val modifyAdmin = "$PREFIX/chat/group/modifyAdmin"

        /**
         * 群消息免打扰
         */
        const val modifyMsgRecvOpt = "$PREFIX/chat/group/modifyMsgRecvOpt"

        /**
         * 修改群公告
         */
        const val MODIFY_NOTIFICATION = "$PREFIX/chat/group/modifyNotification"

        /**
         * 修改群名称
         */
        const val modifyGroupName = "$PREFIX/chat/group/modifyGroupName"

        /**
         * 修改群备注
         */
        const val modifyGroupRemark = "$PREFIX/chat/group/modifyGroupRemark"

        /**
         * 添加群文件
         */
        const val addFile = "$PREFIX/chat/group/addFile"

        /**
         * 删除群文件
         */
        const val deleteFile = "$PREFIX/chat/group/deleteFile"

        /**
         * 获取群文件列表
         */
        const val listFile = "$PREFIX/chat/group/listFile"

        /**
         * 修改群主
         */
        const val modifyOwner = "$PREFIX/chat/group/modifyOwner"

    }
}
