package com.sellelio.common.utils

import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.CommonUserInfo

/**
 * 登录用户信息读取（MMKV，键由登录流程写入）
 */
object MyMMkvUtils {

    /** identify is "student" for the parent/student role */
    @JvmStatic
    fun isStudent(): Boolean = "student" == MmkvHelper.getInstance().getString("identify")

    @JvmStatic
    fun isTeacher(): Boolean = "teacher" == MmkvHelper.getInstance().getString("identify")

    /** Logged in once the user record from login is stored. */
    @JvmStatic
    fun isLogin(): Boolean = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java) != null

    @JvmStatic
    fun getToken(): String = MmkvHelper.getInstance().getString("access_token")

    @JvmStatic
    fun getCurrentUserId(): String = MmkvHelper.getInstance().getString("USER_ID")

    @JvmStatic
    fun getStudentId(): Int = MmkvHelper.getInstance().getInt("STUDENT_ID", 0)

    @JvmStatic
    fun getSchoolId(): Int = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)

    @JvmStatic
    fun setUserInfo(userInfo: CommonUserInfo?) {
        MmkvHelper.getInstance().putObject("USER_INFO", userInfo)
    }
}
