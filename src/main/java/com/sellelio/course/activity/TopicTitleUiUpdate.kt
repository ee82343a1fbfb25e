/*
 * Runs on the UI thread and sets the prepared question title text on the activity's tv_ques_title
 * view.
 */
package com.sellelio.course.activity

import android.text.SpannableString
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity

internal class TopicTitleUiUpdate(private val activity: CorrectionHomeworkActivity, private val sbQuesTitle: SpannableString) : Runnable {
    override fun run() {
        activity.tv_ques_title.text = sbQuesTitle
    }
}
