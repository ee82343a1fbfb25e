/*
 * Shows a consent dialog whose text links to the user agreement and privacy policy pages through
 * ARouter routes. The links are click spans laid over character ranges of a SpannableString, and
 * the two buttons forward taps to listeners supplied by the caller.
 */
package com.sellelio.common.views

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.common.R

class AgreeProtocolDialog(activity: Context, onAgreeListener: View.OnClickListener, onDismissListener: View.OnClickListener) : Dialog(activity, R.style.round_corner_dialog) {

    var activity: Context = activity
    var onAgreeListener: View.OnClickListener = onAgreeListener
    var onDismissListener: View.OnClickListener = onDismissListener

    var colorSpan = ForegroundColorSpan(Color.parseColor("#2F59FE"))
    var colorSpan2 = ForegroundColorSpan(Color.parseColor("#2F59FE"))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * Runs from onCreate, after setContentView has inflated the layout, so the findViewById calls
     * below find their views.
     */
    private fun init() {
        // Back presses cannot close the dialog. In this class, only the agree button calls
        // dismiss.
        setCancelable(false)
        setContentView(R.layout.dialog_agree_protocol)
        val string: SpannableString = SpannableString("请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，包括但不限于：为了向你提供消息推送、内容分享等服务，我们需要收集你的设备信息、操作日志等个人信息。您可以在“设置”中查看并管理您的授权。\n" +
                "您可阅读《用户协议》和《隐私政策》了解详细信息。如你同意，请点击“同意”并开始使用我们的平台。")
        // Offsets 103–109 and 110–116 are character positions in the text above, and the click
        // spans below reuse the same ranges. If the text changes, all four setSpan calls must be
        // updated.
        string.setSpan(colorSpan, 103, 109, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(colorSpan2, 110, 116, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val clickSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance().build("/protocol/Protocol").navigation()
            }
            // Keeps the default link drawing but removes the underline.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }

        val clickSpan2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                ARouter.getInstance().build("/protocol/Private").navigation()
            }
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }
        }
        string.setSpan(clickSpan, 103, 109, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        string.setSpan(clickSpan2, 110, 116, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // LinkMovementMethod routes taps on the text to the ClickableSpan handlers. Without it,
        // the links do not respond.
        findViewById<TextView>(R.id.tv_description).movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.tv_description).text = string
        // The agree listener runs before the dialog closes. The cancel button only notifies its
        // listener and leaves closing the dialog to that listener.
        findViewById<Button>(R.id.btn_update_now).setOnClickListener { onAgreeListener.onClick(it);dismiss() }
        findViewById<Button>(R.id.btn_cancel).setOnClickListener { onDismissListener.onClick(it) }
    }
}
