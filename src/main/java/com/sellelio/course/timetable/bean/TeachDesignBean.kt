/*
 * Plain data holder for one book-style resource: numeric ids and type, title, file URLs, format
 * and title-page paths.
 */
package com.sellelio.course.timetable.bean

data class TeachDesignBean(
    var bookId: Int,
    var courseId: Int,
    var resourceId: Int,
    var type: Int,
    var bookTitle: String,
    var bookUrl: String,
    var bookUrlFullPath: String,
    var fileFormat: String,
    var titlePage: String,
    var titlePageFullPath: String
)
