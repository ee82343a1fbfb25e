/*
 * Builds the reference-answer text from HTML, with CourseImageGetter supplying embedded images,
 * then posts it to the UI thread through ShowTopicReferenceUi.
 */
package com.sellelio.course.timetable.activity

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import com.sellelio.common.utils.imageload.CourseImageGetter

internal class ShowTopicReference(val activity: CorrectionHomeworkActivity) : Runnable {
    override fun run() {
        val referenceTitleGetter = CourseImageGetter(activity.tv_reference_answer)
        val spannedReference = Html.fromHtml("解析：${activity.currentTopicBean?.referenceAnswer}", referenceTitleGetter, null)
        val sbHtmlReference = SpannableString(spannedReference)
        // Colours only the three-character label prefix. A null referenceAnswer is rendered as the
        // text null.
        sbHtmlReference.setSpan(activity.color333Span, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        activity.runOnUiThread(ShowTopicReferenceUi(this, sbHtmlReference))
    }
}
