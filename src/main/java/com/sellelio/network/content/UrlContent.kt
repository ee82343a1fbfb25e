/*
 * Holds the app's server endpoint paths as compile-time string constants in a companion object, so
 * callers read them as UrlContent.NAME with no instance. Every path is relative with no leading
 * slash, so whatever joins it to a host must supply the separator. The first segment groups paths
 * by server area: user for accounts, system for SMS codes, versions and reports, course for
 * teaching, homework and feedback, and alive for live rooms. Several names hold the very same
 * string, so editing one leaves the other unchanged.
 */
package com.sellelio.network.content

/**
 *  业务逻辑 -- common
 */
class UrlContent {
    /**
     * Because these are const vals, the compiler inlines each value where it is read, so a changed
     * path reaches callers only once that calling code is recompiled.
     */
    companion object{

        //登录
        const val LOGIN_URL="oauth/token"
        /**
         * Same path as LOGIN_URL, so a login request and a token refresh can differ only in what
         * they send, never in the path they hit.
         */
        const val REFRESH_URL="oauth/token"
        /**
         * Holds exactly the same string as REGISTE below, and differs from V2_REGISTER_URL only by
         * the final letter, so the server sees registe and register as two separate paths.
         */
        const val REGISTER_URL="user/login/registe"
        const val V2_REGISTER_URL="user/login/register"
        //获取教师信息
        const val USER_GET_USER_INFO = "user/manage/userInfo"

        //验证验证码
        const val SMS_REGISTER_CHECK = "system/sms/register/check"
        //发送验证码
        const val SMS_REGISTER = "system/sms/register"

        //查询老师认证状态
        const val QUERY_TEACHER = "course/teacher/auth/query"
        //查询学生认证状态
        const val QUERY_STUDENT = "course/parents/student/auth/query"
        //处理老师认证状态
        const val HANDLE_TEACHER = "course/teacher/auth/handle"
        //处理学生认证状态
        const val HANDLER_STUDENT = "course/parents/student/auth/handle"


        //获取所有学校
        const val ALL_SCHOOL = "course/teacher/school/manage/allSchool"
        //获取课堂学生
        const val GETCLASSROOMSTUDENT = "course/classroom/appraise/getClassRoomStudent"
        //分组评价
        const val ALLGROUPANDSTUDENT = "course/classroom/appraise/allGroupAndStudent"

        //新增班级分组
        const val ADDCLASSROOMGROUP = "course/classroom/appraise/addClassRoomGroup"


        //修改小组成员
        const val UPDATECLASSROOMGROUP = "course/classroom/appraise/updateClassRoomGroup"

        //随机点名
        const val RANDOMTOPIC = "course/classroom/appraise/randomTopic"
        //随机结果点赞
        const val LIKE_STUDENT = "course/classroom/appraise/likeStudent"

        //删除课堂小组
        const val DELETEDCLASSROOMGROUP = "course/classroom/appraise/deletedClassRoomGroup"
        //新增分组学生
        const val ADDGROUPSTUDENT = "course/classroom/appraise/addGroupStudent"
        //未在分组的学生
        const val GETNOTINGROUPSTUDENT = "course/classroom/appraise/getNotInGroupStudent"
        //删除分组学生
        const val DELETEGROUPSTUDENT = "course/classroom/appraise/deleteGroupStudent"
        //答疑学生列表
        const val QASTUDENTLIST = "course/classroom/appraise/qaStudentList"
        //学生评价
        const val APPRAISESTUDENT = "course/classroom/appraise/appraiseStudent"
        //组评
        const val APPRAISESTUDENT_GROUP = "course/classroom/appraise/appriseGroup"
        //获取评价维度
        const val GETAPPRISEDIMENSION = "course/classroom/appraise/getAppriseDimension"
        //学生评分
        const val SCORESTUDENT = "course/classroom/appraise/scoreStudent"
        //获取学生点赞
        const val STUDENT_LIKE = "course/classroom/appraise/getStudentLike"
        //显示学生评价首页
        const val STUDENTHOMEPAGE = "course/classroom/appraise/studentHomePage"
        //编辑评价
        const val UPDATESTUDENTAPPRISE = "course/classroom/appraise/updateStudentApprise"
        //删除评价
        const val DELETESTUDENTAPPRISE = "course/classroom/appraise/deleteStudentApprise"
        //教师课程
        const val GETECOURSE = "course/teacher/index/course"
        //获取课程内容
        const val GETCOURSECONTENT = "course/teacher/index/getCourseContent"
        //获取课程简介
        const val GETCOURSEINTRODUCTION = "course/teacher/index/getCourseIntroduction"
        //获取课程班级
        const val GETCOURSECLASS = "course/classroom/appraise/getCourseClass/"
        //获取课程素材
        const val GETCOURSEMATERIALS = "course/teacher/index/getCourseMaterials"
        //优秀教学计划
        const val ALLTEACHINGPLAN = "course/teacher/index/allTeachingPlan"

        //获取优秀的名师
        const val ALLSHAREDTEACHER = "course/teacher/index/allSharedTeacher"
        //获取共享教师详细
        const val SHAREDTEACHERINFO = "course/teacher/index/sharedTeacherInfo"
        //获取所有科目和年级
        const val ALLSUBJECTANDGRADE = "course/teacher/index/allSubjectAndGrade"
        //获取热门课程和推荐课程
        const val POPULARRECOMMEND = "course/teacher/index/getPopularRecommend"
        //申请认证
        const val APPLYAUTH = "course/teacher/index/applyAuth"
        //上传教学计划
        const val UPLOADTEACHINGPLAN = "course/teacher/teachingplan/uploadTeachingPlan"
        //教学计划的评审信息
        const val REVIEWSINFO = "course/teacher/teachingplan/reviewsInfo"

        //查询全年级课程
        const val SHAREDRESEARCHINFO = "course/teacher/index/sharedResearchInfo"
        //查询全部的教研组
        const val ALLSHAREDRESEARCH = "course/teacher/index/allSharedResearch"
        //我的教学计划
        const val MYTEACHINGPLAN = "course/teacher/teachingplan/myTeachingPlan"

        //删除教学计划
        const val DELETE_TEACHINGPLAN = "course/teacher/teachingplan/deleteTeachingPlan"
        //获取教研组详情
        const val RESEARCHTEACHERINFO = "course/teacher/index/researchTeacherInfo"

        /**
         * 教师发布直播
         */
        const val LIVE_ROOM_CREATE = "alive/room/create"//创建直播间
        const val LIVE_ROOM_DELETE = "alive/room/delete"//删除房间
        const val LIVE_ROOM_UPDATE = "alive/room/update"//更新直播房间信息
        /**
         * Same string as LIVE_ROOM_DISMISS, so a teacher-side dismiss and the generic dismiss go
         * to one endpoint.
         */
        const val LIVE_ROOM_DISMISS_BY_TEACHER="alive/room/interact/dismissRoom"

        /**
         * 查询直播课列表
         */
        const val LIVE_NOT_START_LIST = "alive/app/alive/notStart"//未开始
        /**
         * The three list paths share the alive/app/alive/ prefix and differ only in the last
         * segment, one per stage: notStart, living and history.
         */
        const val LIVE_LIVING_LIST = "alive/app/alive/living"//进行中
        const val LIVE_HISTORY_LIST = "alive/app/alive/history"//历史

        /**
         * 直播房间控制
         */
        const val LIVE_ROOM_ENTER = "alive/room/interact/enter"//进入房间
        /**
         * Identical to LIVE_ROOM_DISMISS_BY_TEACHER above.
         */
        const val LIVE_ROOM_DISMISS = "alive/room/interact/dismissRoom"//结束直播房间
        const val LIVE_ROOM_INFO = "alive/room/info"//获取房间信息
        const val LIVE_ROOM_STATUS = "alive/room/interact/getStatus"//直播间状态
        const val LIVE_ROOM_START_RAISE_HAND = "alive/room/interact/startRaiseHand"//开始举手
        /**
         * endTalk is a different path from CLEAN_RAISE_HAND's cleanRaiseHand, even though both are
         * labelled as ending the raised-hand round.
         */
        const val LIVE_ROOM_END_TALK = "alive/room/interact/endTalk"//结束举手
        /**
         * Chat muting comes in pairs: forbidChat and allowChat act on one user, while
         * forbidChatAll and allowChatAll act on the whole room.
         */
        const val LIVE_ROOM_FORBID_CHAT_ALL = "alive/room/interact/forbidChatAll"//全体禁言
        const val LIVE_ROOM_FORBID_CHAT = "alive/room/interact/forbidChat"//单个禁言
        const val LIVE_ALLOW_CHAT="alive/room/interact/allowChat"//解除单个禁言
        const val LIVE_ALLOW_CHAT_ALL="alive/room/interact/allowChatAll"//全体解除禁言
        /**
         * Speaker control follows the same split: soundOn and soundOff target one phone, and the
         * All variants target every phone in the room.
         */
        const val LIVE_ROOM_SOUND_ON_ALL = "alive/room/interact/soundOnAll"//发起全体手机端扬声
        const val LIVE_ROOM_SOUND_ON = "alive/room/interact/soundOn"//发起手机端扬声
        const val LIVE_ROOM_SOUND_OFF_ALL = "alive/room/interact/soundOffAll"//发起全体手机端关声
        const val LIVE_ROOM_SOUND_OFF = "alive/room/interact/soundOff"//发起手机端关声
        const val LIVE_ROOM_REQUIRE_TALK = "alive/room/interact/requireTalk"//学生申请发言
        /**
         * revokeBrush and grantBrush are the two halves of the teacher's whiteboard pen permission
         * for a student.
         */
        const val LIVE_ROOM_REVOKE_BRUSH = "alive/room/interact/revokeBrush"//教师撤销白板画笔权限
        const val LIVE_ROOM_GRANT_BRUSH = "alive/room/interact/grantBrush"//教师授予白板画笔权限
        const val LIVE_ROOM_MODE_EXCHANGE = "alive/room/interact/changeMode"//切换房间模式
        const val LIVE_ROOM_OPEN_VIDEO = "alive/room/interact/openVideo"//开启视频
        const val LIVE_ROOM_CLOSE_VIDEO = "alive/room/interact/closeVideo"//关闭视频
        /**
         * Same path as LIVE_ROOM_CLOSE_VIDEO, closeVideo, so ending participation and closing
         * video send requests to one endpoint.
         */
        const val LIVE_ROOM_DISMISS_VIDEO = "alive/room/interact/closeVideo"//结束参与
        const val LIVE_ROOM_EXIT_VIDEO = "alive/room/interact/exitVideo"//退出视频
        /**
         * kickOutUser is the teacher removing someone, while dropOut on the next line is the
         * student leaving the room themselves.
         */
        const val LIVE_ROOT_KICKOUT_USER = "alive/room/interact/kickOutUser"//踢人
        const val LIVE_ROOT_STUDENT_DROPOUT = "alive/room/interact/dropOut"//退出房间
        const val LIVE_GET_ONLINE_USER_LIST = "alive/room/interact/getOnlineUserList" //请求在线人员
        const val GET_CHAT_MSG = "alive/room/interact/getChatMsg"  //获取聊天信息
        const val CHAT_SEND = "alive/room/interact/chatOnScreen"   //发送聊天
        /**
         * raiseHand is the teacher's management path, and RAISE_HAND_ACTIVE nests one segment
         * deeper at raiseHand/active for the student's own request.
         */
        const val RAISE_HAND = "alive/room/interact/raiseHand"   //教师管理学生举手
        const val RAISE_HAND_ACTIVE = "alive/room/interact/raiseHand/active"   //学生举手发言
        const val CLEAN_RAISE_HAND = "alive/room/interact/cleanRaiseHand" //结束举手
        /**
         * Sign-in uses three paths under sign/: execute starts it, userList fetches who signed,
         * and duration is the one labelled as ending it.
         */
        const val SIGN_IN_EXECUTE = "alive/room/interact/sign/execute"   //开启签到
        const val SIGN_IN_USERLIST = "alive/room/interact/sign/userList"   //学生签到列表
        const val SIGN_IN_DURATION = "alive/room/interact/sign/duration" //结束签到
        /**
         * Questions use three paths under question/: userList, distribute for assigning, and reply
         * for answering.
         */
        const val QUESTION_USERLIST = "alive/room/interact/question/userList" //学生答疑列表
        const val LIVE_ROOM_DISTRIBUTE = "alive/room/interact/question/distribute" //答疑分配
        const val TIKA_REPLY = "alive/room/interact/question/reply" //答疑答复
        /**
         * The live-room page turn lives under alive/room, while PDF_TURN further down is the
         * separate course/screen path for projection.
         */
        const val TURN_PDF = "alive/room/interact/pdf/turn" //翻转pdf

        /**
         * 教师端作业
         */
        const val COURSE_LIST_TEACHER = "course/teacher/curriculum/myCurriculum"//教师课程列表
        /**
         * The teacher path for chapter content is course/teacher/course/getCourseContent. The
         * parent side uses course/parents/curriculum/getCourseContent, so the two are not
         * interchangeable.
         */
        const val COURSE_LIST_Chapter_TEACHER = "course/teacher/course/getCourseContent"//课程内容
        const val PublishCourseResource = "course/teacher/course/publishCourseResource"//发布课程资源
        /**
         * This path sits with PublishCourseResource and the update and cancel paths under
         * course/teacher/course.
         */
        const val GETCOURSERESOURCECLASS = "course/teacher/course/getCourseResourceClass"//获取发布班级信息

        //更新已发布的课程资源
        const val UpdateCourseResource="course/teacher/course/updateCourseResource"
        //取消发布课程资源
        const val CancelPublishCourseResource="course/teacher/course/cancelPublishCourseResource"


        //删除课程资源
        const val DELETE_COURSE_RESOURCE="course/teacher/course/deleteCourseResource/"
        //教师获取授课计划
        const val GETTEACHERSBOOK="course/teacher/course/getTeachersBook"

        //获取投影课程简介
        const val CourseIntroduction="course/teacher/course/getCourseIntroduction"
        /**
         * 家长端作业
         */
        const val STU_HOMEWORK_LIST = "course/parents/homework/list"//学生作业列表
        const val HOMEWORK_ANSWER = "course/parents/homework/answer"//学生作答
        /**
         * answer/start nests under HOMEWORK_ANSWER's answer path, so both share the
         * course/parents/homework/answer prefix.
         */
        const val START_ANSWER = "course/parents/homework/answer/start"//学生作答-开始
        const val DO_HOMEWORK_TOPIC_LIST = "course/parents/homework/topic/list"//题目列表
        /**
         * The parent statistic path mirrors ANSWER_ANALYSIS,
         * course/teacher/homework/statistic/student, with the same final segments under parents
         * instead of teacher.
         */
        const val DO_HOMEWORK_STATISTIC_TOPIC_LIST = "course/parents/homework/statistic/student"//题目统计（包含答案）

        /**
         * 教师作业
         */
        const val ANSWER_ANALYSIS = "course/teacher/homework/statistic/student"//作答解析
        /**
         * Grading sits under info/topic/, alongside TOPIC_LIST's info/topic/list.
         */
        const val CORRECT_TOPIC = "course/teacher/homework/info/topic/correct"//作业批改
        //获取题目分数统计
        const val STATISTIC_TOPIC_ONN="course/teacher/homework/statistic/topic/one"
        const val CREATE_HOMEWORK = "course/teacher/homework/create"//课后作业布置
        /**
         * The homework-creation paths all branch from CREATE_HOMEWORK's create. classes and
         * topic/search, topic/count and topic/random each add segments under it.
         */
        const val HOME_CLASSES = "course/teacher/homework/create/classes"//课后作业班级
        const val MANUAL_TOPIC = "course/teacher/homework/create/topic/search"//手动组卷获取题目信息
        const val TOPIC_COUNT = "course/teacher/homework/create/topic/count"//根据参数生成试题随机数量
        const val RANDOM_WORK = "course/teacher/homework/create/topic/random"//随机组卷
        const val HOMEWORK_INFO = "course/teacher/homework/info"//作业详情
        const val TOPIC_LIST = "course/teacher/homework/info/topic/list"//作业题目列表
        const val ALL_SITUATION = "course/teacher/homework/statistic/chart"//学生总体情况
        const val SUBMIT_WORK_LIST = "course/teacher/homework/statistic/commit"//按班级统计提交作业学生列表
        const val TOPICSITUATION = "course/teacher/homework/statistic/topic"//题目统计列表

        /**
         * 教师发布课后作业
         */
        const val EXPEDITING = "course/teacher/homework/expediteHomework"//催办功能


        /** 教师端活动 */
        const val AFTER_LIST = "course/teacher/activity/list" //活动列表
        /**
         * This teacher delete path is course/teacher/activity/deleteActivity.
         * UrlCourseContent.ACTIVITY_DELETE is course/activity/deleteActivity, a different path.
         */
        const val DELETE_ACTIVITY = "course/teacher/activity/deleteActivity"
        /**
         * Mission creation here is course/teacher/mission/createMission, separate from
         * UrlCourseContent.MISSION_CREATE at course/mission/create.
         */
        const val CREATE_MISSION = "course/teacher/mission/createMission"//创建活动

        /**
         * 注册
         */
        const val REGISTE = "user/login/registe"

        /**
         * Fetches the latest version record from the system area.
         */
        const val GETLATEST = "system/version/getLatest"
        //广告列表
        const val BANNER = "course/app/banner/adList"
        /**
         * 公共 S
         */
        /**发送验证*/
        const val SMS_UPDATE_PHONE = "system/sms/updatePhone"
        /**
         * Identical string to SMS_UPDATE_PHONE on the line above.
         */
        const val SMS_UPDATEPHONE = "system/sms/updatePhone"
        const val SMS_FORGET_PWD = "system/sms/forgetPwd"
        /**
         * The check path nests under forgetPwd, the path SMS_FORGET_PWD uses to send the code.
         */
        const val SMS_FORGET_PASS_HECK = "system/sms/forgetPwd/check"
        /**修改用户信息*/
        const val UPDATE_PWD = "user/manage/updatePwd"//修改密码
        const val UPDATE_PHONE = "user/manage/updatePhone"//修改手机
        const val UPDATENICKNAME="user/manage/updateNickName"//更新昵称
        const val UPDATEGENDER="user/manage/updateGender"//更新性别
        const val CHANGEMAIL="user/manage/updateEmail"//更新邮箱
        const val UPDATE_AVATAR = "user/manage/updateAvatar"//修改头像
        /**
         * All account edits here share the user/manage/ prefix, and the last segment names the
         * field being changed.
         */
        const val UPDATE_FORGET_PASS = "user/manage/updateForgetPwd"//忘记密码
        /***
         * 课堂反馈 S
         */
        const val GET_COURSE_CLASS_LIST = "course/classroom/feedback/getCourseClass" //教师反馈课程列表

        //答案提交1
        const val SERVER_OPEN_PDF="course/screen/interact/pdf/open"//pdf控制
        //获取进入投影房间使用的唯一标识
        const val ProjectionRoomNumber="course/screen/interact/getRoomNumber"
        //退出
        const val EXIT_SCREEN_ROOM="course/screen/interact/exitScreenRoom"

        //答案提交2
        const val SERVER_CANCEL_POINT="course/screen/interact/brush/cancel"
        /**
         * Projection whiteboard strokes use course/screen/interact/brush/ with sync, cancel and
         * clean. The live classroom repeats the same three actions under
         * alive/room/interact/brush/.
         */
        const val WHITE_PAN_COURSE_BRUSH_SYNC="course/screen/interact/brush/sync"
        const val SERVER_CLEAN_POINT="course/screen/interact/brush/clean"//投屏白板擦出
        const val WHITE_PAN_BRUSH_SYNC="alive/room/interact/brush/sync"//白板同步点，直播课堂
        /**
         * Undo maps to the server's cancel segment and clear maps to clean, matching the
         * projection paths above.
         */
        const val WHITE_PAN_BRUSH_UNDO="alive/room/interact/brush/cancel"
        const val WHITE_PAN_BRUSH_CLEAR="alive/room/interact/brush/clean"
        /**
         * Opening a PDF has a live-room path here and a projection path in SERVER_OPEN_PDF,
         * course/screen/interact/pdf/open.
         */
        const val PDF_OPEN ="alive/room/interact/pdf/open"

        //投屏
        const val SCREENCHANGELIKE = "course/screen/interact/screenChangeLike"//切换点赞
        /**
         * Both like paths sit under course/screen/interact, the same projection area as the screen
         * whiteboard paths.
         */
        const val SCREENSTUDENTLIKE = "course/screen/interact/screenStudentLike"//学生点赞列表



        //获取投影白板图片接口
        const val PDF_TURN="course/screen/interact/pdf/turn"

        /**
         * 家长端V2
         */
        //获取科目
        const val SUBJECT_LIST = "course/school/subject/list"
        //家长端我的课程
        const val COURSE_LIST = "course/parents/curriculum/myCurriculum"
        //家长端课程简介
        const val CourseParentIntroduction="course/parents/curriculum/getCourseIntroduction"
        //学生档案信息
        const val STUDENTARCHIVES="course/parents/student/archives/studentArchives"
        //获取学生列表
        const val STUDENT_LIST = "course/parents/student/list"
        //换绑学生
        const val CHANGE_CHILD = "course/parents/student/change"
        //换绑学校
        const val CHANGE_SCHOOL = "course/teacher/school/manage/change"
        //获取科目章节
        const val COURSE_LIST_Chapter_PARENT = "course/parents/curriculum/getCourseContent"
        //获取教材
        const val GETSTUDENTBOOK="course/parents/curriculum/getStudentBook"
        //获取家长课程课件
        const val PARENT_MATERIALS = "course/parents/curriculum/getCourseMaterials"

        //教师端（主页）课程列表
        const val COURSE_LIST_ALL_TEACHER = "course/teacher/course/allCourse"
        /**
         * Teacher materials come from course/teacher/course here, while GETCOURSEMATERIALS reads
         * course/teacher/index, so the two are separate endpoints.
         */
        const val COURSE_LIST_MATERIALS_TEACHER = "course/teacher/course/getCourseMaterials"
        //教师端班级列表
        const val CLASS_LIST = "course/teacher/class/list"
        //学校列表
        const val SCHOOL_LIST = "course/school/list"
        /**
         * 评分排序
         */
        const val CLASS_SCORE = "course/classroom/feedback/getCourseClassScore"
        /**
         * 发布评价分享
         */
        const val STUDENT_APPRAISE = "course/classroom/feedback/getStudentAppraise"
        /**
         * 通知家长
         */
        const val NOTFY_PARENT = "course/classroom/feedback/noticeParent"
        /**
         * 出勤设置
         */
        const val FIND_ATTENDANCE = "course/classroom/feedback/findAttendance"
        /**
         * 更新出勤设置
         */
        const val UPDATE_ATTEN_STATUS = "course/classroom/feedback/updateAttendanceStatus"
        /**
         * 教师端课程中心班级列表
         */
        const val class_list = "course/class/list"
        /**
         * 教师端课程中心筛选班级列表 - by school
         */
        const val BY_SCHOOL = "course/class/schoolClassList"
        /**
         * 教师端课程中心年级列表
         */
        const val grade_list = "course/grade/list"
        /**
         * 添加共享教师 - by school
         */
        const val ADD_SHARED_TEACHER = "course/share/teacher/addSharedTeacher"
        /***
         * 教师端课程中心科目列表
         */
        const val ALL_SUBJECT = "course/share/teacher/allSubject"

        /** 教师端课堂反馈 */
        /**查询考勤信息*/
        const val ATTENDANCE_USER = "course/classroom/feedback/getAttendanceUser"
        //添加可疑的考勤信息
        const val ADDATTENDANCE = "course/classroom/feedback/addAttendance"
        //删除考勤信息
        const val ATTENDANCE_DELETE="course/classroom/feedback/deleteAttendance"

        /**
         * 直播直播点赞
         */
        const val PARENTCLASSINFO = "course/parent/index/parentClassInfo"
        /**
         * These use the segment parent, singular, under course/parent/index. Most other
         * parent-side paths use parents, and the server matches each segment exactly.
         */
        const val PARENTCLASSLIKESTATUS = "course/parent/index/parentClassLikeStatus"
        const val PARENTCLASSCANCELLIKE = "course/parent/index/parentClassCancelLike"
        const val PARENTCLASSLIKE = "course/parent/index/parentClassLike"

        /**
         * 查询和新增家长-学生关联信息
         */
        const val ATTACHMENT_INFO = "user/attachment/info"
        /**
         * Add, delete and list share user/attachment/ with ATTACHMENT_INFO and differ only in the
         * final segment.
         */
        const val ATTACHMENT_ADD = "user/attachment/add"
        const val ATTACHMENT_DELETE = "user/attachment/delete"
        const val ATTACHMENT_LIST = "user/attachment/list"
        /**
         * 更多课程
         */
        const val PARENT_MORE_CLASS = "course/parent/index/moreParentClass"
        const val PARENTCLASS = "course/parent/index/parentClass"
        /**
         * Despite sitting among the course/parent paths, this constant points to the live-room
         * appraise path under alive/room/interact.
         */
        const val LIVE_ALLOW_COMMON = "alive/room/interact/appraise"
        /**
         * 课程评价
         */
        const val DIMENSION_LIST = "course/apprise/alive/dimension/list"
        /**
         * Same string as DIMENSION_LIST above, so both names fetch the one dimension list.
         */
        const val COURSE_PINGJIA_LIST = "course/apprise/alive/dimension/list"
        /**
         * Submission shares course/apprise/alive/ with the dimension list and replaces
         * dimension/list with submit.
         */
        const val COURSE_PINGJIA_SUBMIT = "course/apprise/alive/submit"
        /**
         * 课后作业 题目校正
         */
        const val OPERATION = "system/client/report/operation"
    }
}
