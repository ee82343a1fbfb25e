/*
 * Serializable named group whose id defaults to 0 and that holds a mutable list of child entries.
 */
package com.sellelio.course.timetable.bean

import java.io.Serializable

class CourseContentBean(var name: String, var id : Int = 0, var childList : MutableList<CourseContentChildBean>):Serializable
