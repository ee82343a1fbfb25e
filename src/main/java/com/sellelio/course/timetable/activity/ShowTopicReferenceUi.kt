/*
 * Runs on the UI thread and puts the prepared reference-answer text into tv_reference_answer.
 */
package com.sellelio.course.timetable.activity

import android.text.SpannableString

internal class ShowTopicReferenceUi(private val task: ShowTopicReference, private val sbHtmlReference: SpannableString) : Runnable {

    override fun run() {
        task.activity.tv_reference_answer.text = sbHtmlReference
    }

}
