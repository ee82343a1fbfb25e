/*
 * Builds the reference answer text for CorrectionHomeworkActivity from its current topic's HTML,
 * then posts the styled result to the UI thread.
 */
package com.sellelio.course.activity

import android.text.Html
import android.text.SpannableString
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity
import android.text.Spanned

internal class TopicReferenceTask(private val activity: CorrectionHomeworkActivity) : Runnable {
    override fun run() {
        val spanned = Html.fromHtml("解析：" + activity.currentTopicBean?.referenceAnswer, TopicReferenceImageGetter, null)
        val sbHtmlReference = SpannableString(spanned)
        // The first three characters are the "解析：" label, so only that label gets color333Span.
        sbHtmlReference.setSpan(activity.color333Span, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        activity.runOnUiThread(TopicReferenceUiUpdate(activity, sbHtmlReference))
    }
}
