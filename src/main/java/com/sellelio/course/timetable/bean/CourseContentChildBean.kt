/*
 * Serializable child entry of a content group, made of an id and a name.
 */
package com.sellelio.course.timetable.bean

import java.io.Serializable

class CourseContentChildBean(var childId: Int, var name: String):Serializable
