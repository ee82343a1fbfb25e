/*
 * Pairs a Float score with a String item, and RadarBean holds a list of these pairs.
 */
package com.sellelio.course.timetable.bean

data class Dimens(var score: Float, var item: String)
