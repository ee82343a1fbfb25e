package com.sellelio.course.timetable.activity

import com.sellelio.base.activity.BaseLoadingActivity

/**
 * The class screens that can be cast to the big screen (materials, courseware): BaseLoadingActivity's title,
 * body and hooks; each screen shows the floating projection control while it is in front.
 */
abstract class ProjectionBaseActivity : BaseLoadingActivity()
