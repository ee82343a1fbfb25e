package com.sellelio.login.v1.ui.utils

/**
 *
 * 密码验证工具类：只允许 6-20 位 字母和数字 的组合
 *
 */
object MyStringUtils {

    //只允许字母和数字，长度 6-20
    private val reg = "^[a-zA-Z0-9]{6,20}$"

    /**
     * 判断密码是否为 6-20 位字母或数字组成
     *
     * @param str 待验证的密码
     * @return 符合规则返回 true
     */
    fun checkIsPass(str: String): Boolean {
        // The whole string must match, so "abc123!" fails and a 21-character string fails too.
        return str.matches(Regex(reg))
    }
}
