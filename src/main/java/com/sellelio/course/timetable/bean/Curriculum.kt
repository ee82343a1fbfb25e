/*
 * Stores a total alongside a mutable CurriculumBean list; nothing ties total to the list's size.
 */
package com.sellelio.course.timetable.bean

class Curriculum(
    var total: Int,
    var content: MutableList<CurriculumBean>
)
