/*
 * Turns the current topic's HTML name plus the score suffix into styled text, then hands it to the
 * activity's UI thread for display.
 */
package com.sellelio.course.activity

import android.text.Html
import android.text.SpannableString
import com.sellelio.course.timetable.activity.CorrectionHomeworkActivity
import android.text.Spanned

internal class TopicTitleTask(private val activity: CorrectionHomeworkActivity, private val score:String) : Runnable {
    override fun run() {
        val spanned = Html.fromHtml(activity.currentTopicBean?.topicName + score, TopicTitleImageGetter, null)
        val sbQuesTitle = SpannableString(spanned)
        // Colors the last score.length characters; for example, a 20-character result with a
        // 4-character score gets color999Span over 16 to 20.
        sbQuesTitle.setSpan(activity.color999Span, sbQuesTitle.length - score.length, sbQuesTitle.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        activity.runOnUiThread(TopicTitleUiUpdate(activity, sbQuesTitle))
    }
}
