/*
 * Serializable course description paired with a mutable checked flag.
 */
package com.sellelio.course.timetable.bean

import java.io.Serializable

data class CheckClassBean(
    var courseDescription : String,
    var isChecked : Boolean
) :Serializable
