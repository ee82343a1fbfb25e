/*
 * Holds the relative server paths for the live meeting room, room interaction, attachment, course
 * rating, login and token requests as string constants. Room actions fall under
 * alive/meeting/interact/, room lifecycle calls under alive/meeting/, and attachment calls under
 * user/attachment/. The paths carry no host and no leading slash, so any request that uses them
 * must supply the base address. Some names share a value: LIVE_ROOM_DISMISS and
 * LIVE_ROOM_DISMISS_BY_TEACHER both point to dismissRoom, and LIVE_ROOM_CLOSE_VIDEO and
 * LIVE_ROOM_DISMISS_VIDEO both point to closeVideo.
 */
package com.sellelio.network.content

/**
 * The class has no instance members, so callers read every path statically, as in
 * UrlMeetingContent.LIVE_ROOM_ENTER.
 */
class UrlMeetingContent {
    /**
     * Declaring the paths as const val inside a companion object makes them compile-time
     * constants, so they can be used as annotation arguments as well as ordinary strings.
     */
    companion object {


        /**
         * LOGIN_URL and REFRESH_URL hold the same path, so the path alone cannot tell the two
         * requests apart. Each constant must still be edited on its own if the server path
         * changes.
         */
        const val LOGIN_URL = "oauth/token"
        const val REFRESH_URL = "oauth/token"
        /**
         * The value has to match the server route character for character, including its spelling,
         * or the request will not reach it.
         */
        const val REGISTER_URL = "user/login/registe"


        //直播间创建
        const val LIVE_ROOM_CREATE = "alive/meeting/create"

        //直播间更新
        const val LIVE_ROOM_UPDATE = "alive/meeting/update"

        //直播间删除
        const val LIVE_ROOM_DELETE = "alive/meeting/delete"

        //直播间进入
        const val LIVE_ROOM_ENTER = "alive/meeting/interact/enter"

        //直播间详情
        const val LIVE_ROOM_INFO = "alive/meeting/info"

        //房间静音
        const val LIVE_ROOM_SOUND_OFF = "alive/meeting/interact/soundOff"

        //房间全体静音
        const val LIVE_ROOM_SOUND_OFF_ALL = "alive/meeting/interact/soundOffAll"

        //房间解除静音
        const val LIVE_ROOM_SOUND_ON = "alive/meeting/interact/soundOn"

        //房间全体解除静音
        const val LIVE_ROOM_SOUND_ON_ALL = "alive/meeting/interact/soundOnAll"

        //答题回复
        const val TIKA_REPLY = "alive/meeting/interact/question/reply"

        //聊天
        const val CHAT_SEND = "alive/meeting/interact/chatOnScreen"

        //获取聊天列表
        const val GET_CHAT_MSG = "alive/meeting/interact/getChatMsg"

        //房间模式切换
        const val LIVE_ROOM_MODE_EXCHANGE = "alive/meeting/interact/changeMode"

        //房间禁言
        const val LIVE_ROOM_FORBID_CHAT = "alive/meeting/interact/forbidChat"

        //房间取消禁言
        const val LIVE_ALLOW_CHAT = "alive/meeting/interact/allowChat"

        //房间全员禁言
        const val LIVE_ROOM_FORBID_CHAT_ALL = "alive/meeting/interact/forbidChatAll"

        //房间取消全员禁言
        const val LIVE_ALLOW_CHAT_ALL = "alive/meeting/interact/allowChatAll"

        //房间解散
        const val LIVE_ROOM_DISMISS = "alive/meeting/interact/dismissRoom"

        //学生下线
        const val LIVE_ROOT_STUDENT_DROPOUT = "alive/meeting/interact/dropOut"

        //老师下线 和解散一样
        const val LIVE_ROOM_DISMISS_BY_TEACHER = "alive/meeting/interact/dismissRoom"

        //学生打开视频
        const val LIVE_ROOM_OPEN_VIDEO = "alive/meeting/interact/openVideo"

        //老师关闭学生视频
        const val LIVE_ROOM_CLOSE_VIDEO = "alive/meeting/interact/closeVideo"

        //老师踢出学生
        const val LIVE_ROOT_KICKOUT_USER = "alive/meeting/interact/kickOutUser"

        //课堂视频关闭
        const val LIVE_ROOM_DISMISS_VIDEO = "alive/meeting/interact/closeVideo"

        //举手
        const val RAISE_HAND = "alive/meeting/interact/raiseHand"

        //白板画笔设置
        const val WHITE_PAN_BRUSH_SYNC = "alive/meeting/interact/brush/sync"

        //白板画笔清除
        const val WHITE_PAN_BRUSH_CLEAR = "alive/meeting/interact/brush/clean"

        //白板画笔撤销
        const val WHITE_PAN_BRUSH_UNDO = "alive/meeting/interact/brush/cancel"

        //开始举手
        const val LIVE_ROOM_START_RAISE_HAND = "alive/meeting/interact/startRaiseHand"

        //课堂视频退出
        const val LIVE_ROOM_EXIT_VIDEO = "alive/meeting/interact/exitVideo"

        //直播间状态查询
        const val LIVE_ROOM_STATUS = "alive/meeting/interact/getStatus"

        //PDF下一页
        const val TURN_PDF = "alive/meeting/interact/pdf/turn"

        //打开PDF
        const val PDF_OPEN = "alive/meeting/interact/pdf/open"

        //课程 评级列表
        const val COURSE_PINGJIA_LIST = "course/apprise/alive/dimension/list"

        //提交课程评级
        const val COURSE_PINGJIA_SUBMIT = "course/apprise/alive/submit"

        //老师 移除 麦序
        const val CLEAN_RAISE_HAND = "alive/meeting/interact/cleanRaiseHand"

        //老师 同意主讲
        const val RAISE_HAND_ACTIVE = "alive/meeting/interact/raiseHand/active"

        //分发题目
        const val LIVE_ROOM_DISTRIBUTE = "alive/meeting/interact/question/distribute"

        //答题用户列表
        const val QUESTION_USERLIST = "alive/meeting/interact/question/userList"

        //领域信息
        const val LIBEL_NAME = "alive/meeting/fieldName/list"

        //申请为主讲
        const val LIVE_ROOM_REQUIRE_TALK = "alive/meeting/interact/requireTalk"

        //附件管理
        //添加附件
        const val ATTACHMENT_ADD = "user/attachment/add"

        //附件添加(转码状态)
        const val ATTACHMENT_ADD_TRANSCODE = "user/attachment/transcode/add"

        //删除附件
        const val ATTACHMENT_DELETE = "user/attachment/delete"

        //附件信息
        const val ATTACHMENT_INFO = "user/attachment/info"

        //附件列表
        const val ATTACHMENT_LIST = "user/attachment/list"

        //课中周边
        //赋予文档编辑权限
        const val GRANT_DOC = "alive/meeting/interact/grantDoc"

        //回收文档编辑权限
        const val REVOKE_DOC = "alive/meeting/interact/revokeDoc"

        //赋予主讲权限
        const val GRANT_EXPERT = "alive/meeting/interact/grantExpert"

        //回收主讲权限
        const val REVOKE_EXPERT = "alive/meeting/interact/revokeExpert"

        //结束主讲
        const val LIVE_ROOM_END_TALK = "alive/meeting/interact/endTalk"

        //点名

        //老师执行课堂签到
        const val SIGN_IN_EXECUTE = "alive/meeting/interact/sign/execute"

        //老师更新签到时长
        const val SIGN_IN_DURATION = "alive/meeting/interact/sign/duration"

        //老师获取签到结果
        const val SIGN_IN_USERLIST = "alive/meeting/interact/sign/userList"

        //直播中列表
        const val LIVE_LIVING_LIST = "alive/meeting/app/alive/living"

        //历史回放列表
        const val LIVE_HISTORY_LIST = "alive/meeting/app/alive/history"

        //我的在线用户列表
        const val LIVE_GET_ONLINE_USER_LIST = "alive/meeting/interact/getOnlineUserList"

        //评价
        const val LIVE_ALLOW_COMMON = "alive/meeting/interact/appraise"

        /**
         * This path sits under alive/app/alive/, unlike LIVE_ROOM_INFO (alive/meeting/info) and
         * the living and history lists (alive/meeting/app/alive/). Swapping one for another would
         * call a different route.
         */
        const val GET_ROOM_INFO = "alive/app/alive/info"

        //获取分享直播间信息
        const val GET_SHARE_ROOM_INFO = "alive/app/alive/getShareInfo"

        //回复主讲申请
        const val TIKA_REPLY_TALK = "alive/meeting/interact/replyTalk"
    }
}
