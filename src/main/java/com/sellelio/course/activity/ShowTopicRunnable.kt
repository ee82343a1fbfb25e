/*
 * Builds the current topic's title as styled text and posts it to the title view through
 * runOnUiThread. It parses the topic HTML plus a score suffix with an image getter that fetches
 * each image through NetworkUtil. It then colors the suffix with the activity's color999Span.
 */
package com.sellelio.course.activity

import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString

import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.course.timetable.activity.DoHomeworkActivity

import kotlin.jvm.internal.Ref

class ShowTopicRunnable(private var activity: DoHomeworkActivity, private var score: Ref.ObjectRef<String>) : Runnable {


    override fun run() {
        val imgG = Html.ImageGetter { source -> // source为URL地址
            var drawable: Drawable? = NetworkUtil.getImageNetwork(source)
            if (drawable != null) {
                // Starts with the image at its natural minimum size.
                drawable!!.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)

                // Images narrower than 300 are scaled up to width 300 with the same aspect ratio,
                // so 150x100 becomes 300x200.
                if (drawable!!.minimumWidth < 300) {
                    drawable!!.setBounds(
                        0,
                        0,
                        (drawable!!.minimumWidth * (300f / drawable!!.minimumWidth)).toInt(),
                        (drawable!!.minimumHeight * (300f / drawable!!.minimumWidth)).toInt()
                    )
                }
            }
            drawable
        }
        val spannableStringBuilder = SpannableString(
            Html.fromHtml(
                activity.currentTopicBean?.topicName + score.element,
                imgG,
                null
            )
        )
        // Colors only the trailing characters that match the score's length, so a 4-character
        // score in a 20-character result spans 16 to 20.
        spannableStringBuilder.setSpan(
            activity.color999Span,
            spannableStringBuilder.length - (score.element as String).length, spannableStringBuilder.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.tv_ques_title?.text = spannableStringBuilder
            }

        })
    }
}
