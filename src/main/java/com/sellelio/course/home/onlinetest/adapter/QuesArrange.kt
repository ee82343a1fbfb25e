/*
 * One entry in the question arrangement list, with a title, icon, name and description.
 */
package com.sellelio.course.home.onlinetest.adapter

data class QuesArrange(
        val title: String,
        val icon: Int,
        val name: String,
        val desc:String
)
