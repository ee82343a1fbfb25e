/*
 * Holds one contact group's settings, owner, the current user's role fields and its member list,
 * and is Serializable so instances can pass through Java serialization.
 */
package com.sellelio.common.bean.contact

import java.io.Serializable

/**
 * Serializing an instance also serializes members, so each Member must be Serializable or writing
 * fails.
 */
data class ContactGroupInfo(
    var addOpt: Int,
    var allMuted: Int,
    var faceUrl: String,
    var groupId: String,
    var groupName: String,
    var groupNickName: String,
    var groupNum: String,
    var introduction: String,
    var memberCount: Int,
    var members: List<Member>,
    var msgRecvOpt: Int,
    var notification: String,
    var ownerId: Int,
    var ownerName: String,
    var role: String,
    var top: Int,
    var groupRole: String
): Serializable
