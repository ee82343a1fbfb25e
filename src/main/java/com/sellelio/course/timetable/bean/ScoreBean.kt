/*
 * Links a score id to a dimension id and a sub-dimension id, all stored as Int.
 */
package com.sellelio.course.timetable.bean

data class ScoreBean(var dimensionId: Int, var scoreId: Int, var subDimensionId: Int)
