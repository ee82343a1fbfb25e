/*
 * Bundles optional request fields into one object; all eleven properties are nullable and default
 * to null.
 */
package com.sellelio.common.bean.contact.net

import java.io.Serializable

/**
 * Callers set only the fields a request needs; Serializable allows Java object serialization of
 * instances.
 */
data class ContactReq(
    var addOpt: Int? = null,
    var fileId: Int? = null,
    var groupId: String? = null,
    var groupName: String? = null,
    var groupNum: String? = null,
    var groupRemark: String? = null,
    var introduction: String? = null,
    var memberIds: MutableList<Int>? = null,
    var msgRecvOpt: Int? = null,
    var notification: String? = null,
    var ownerId: Int? = null
) : Serializable
