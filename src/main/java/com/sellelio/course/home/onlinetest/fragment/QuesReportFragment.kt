package com.sellelio.course.home.onlinetest.fragment

/**
 * Shared key constant declared at file level so any class in the package can use it.
 */
const val SMART_REFRESH="SMART_REFRESH"
