/*
 * Holds relative request paths for role lookup, role switching and MQTT client reporting as
 * compile-time constants, read through the class name.
 */
package com.sellelio.network.content

class UrlCommon {
    companion object {

        /**
         * 查询当前用户角色列表
         */
        const val GET_MY_ROLES = "user/manage/getMyRoles"

        /**
         * 切换用户角色类型
         *
         */
        const val CHANGE_ROLE = "user/manage/changeRole"

        /**
         *  系统客户端上报mqtt信息
         */
        const val MQTT_REPORT = "system/client/report/mqtt"

    }
}
