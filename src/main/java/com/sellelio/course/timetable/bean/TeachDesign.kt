/*
 * Holds a list of TeachDesignBean content alongside an Int total.
 */
package com.sellelio.course.timetable.bean

data class TeachDesign (var content: List<TeachDesignBean>, var total: Int)
