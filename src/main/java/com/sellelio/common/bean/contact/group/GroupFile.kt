/*
 * Pairs a mutable list of GroupFileBody entries with a separate Int total.
 */
package com.sellelio.common.bean.contact.group

data class GroupFile(var content: MutableList<GroupFileBody>, var total: Int)
