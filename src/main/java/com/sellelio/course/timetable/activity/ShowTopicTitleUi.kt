/*
 * Applies the prepared title on the UI thread, enabling LinkMovementMethod first so clickable
 * spans in the title respond to taps.
 */
package com.sellelio.course.timetable.activity

import android.text.SpannableString
import android.text.method.LinkMovementMethod

internal class ShowTopicTitleUi(private val task: ShowTopicTitle, val sbQuesTitle: SpannableString) : Runnable {

    override fun run() {
        task.activity.tv_ques_title.movementMethod = LinkMovementMethod.getInstance()
        task.activity.tv_ques_title.text = sbQuesTitle
    }
}
