/*
 * Parses the topic name as HTML, with image loading and MyTagHandler, and appends the score. It
 * colours the score with color999Span and posts the result to ShowTopicTitleUi on the UI thread.
 */
package com.sellelio.course.timetable.activity

import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import com.sellelio.common.utils.imageload.CourseImageGetter
import com.sellelio.common.widget.htmltextview.MyTagHandler

internal class ShowTopicTitle(val activity: CorrectionHomeworkActivity, val score: String) : Runnable {

    override fun run() {
        val courseImageGetter = CourseImageGetter(activity.tv_ques_title)
        val spannedTopicTitle = Html.fromHtml("${activity.currentTopicBean?.topicName}$score", courseImageGetter, MyTagHandler(activity))
        val sbQuesTitle = SpannableString(spannedTopicTitle)
        // The score occupies the last score.length characters. For example, 23 characters with a
        // 3-character score gives the span 20 to 23. This holds only if HTML parsing leaves the
        // score text unchanged.
        sbQuesTitle.setSpan(activity.color999Span, sbQuesTitle.length - score.length, sbQuesTitle.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        activity.runOnUiThread(ShowTopicTitleUi(this, sbQuesTitle))
    }

}
