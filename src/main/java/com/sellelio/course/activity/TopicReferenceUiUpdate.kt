/*
 * Runs on the UI thread and puts the prepared reference answer text into the activity's
 * tv_reference_answer view.
 */
package com.sellelio.course.activity

import android.text.SpannableString
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity

internal class TopicReferenceUiUpdate(private val activity: CorrectionHomeworkActivity, private val sbHtmlReference: SpannableString) : Runnable {
    override fun run() {
        activity.tv_reference_answer.text = sbHtmlReference
    }
}
