/*
 * Saves and loads one ContactGroupInfo per group id through MmkvHelper, under the key
 * "contactGroupInfo" plus the id. A later save for the same id replaces the earlier one.
 */
package com.tencent.common.utils

import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.bean.contact.ContactGroupInfo

object ContactGroupUtils {
    @JvmStatic
    fun setGroupInfo(contactGroupInfo: ContactGroupInfo) {
        val groupId = contactGroupInfo.groupId
        // This key has to be built exactly as in getGroupInfo, or later reads will not find the
        // stored object.
        MmkvHelper.getInstance().putObject("contactGroupInfo$groupId", contactGroupInfo)
    }


    /**
     * Null when nothing is stored for this id.
     */
    fun getGroupInfo(groupId: String): ContactGroupInfo? {
        return MmkvHelper.getInstance()
            .getObject(
                "contactGroupInfo$groupId",
                ContactGroupInfo::class.java
            )
    }
}
