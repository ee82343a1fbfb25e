/*
 * Turns the choices from the answer dialog into a letter list and submits it. The booleans are
 * read by position as options A to F, the checked ones are joined with commas, and the resulting
 * string goes to LiveStudentMeetingModel.reply for the question in the activity's room. If nothing
 * is checked, it shows an error tip and sends nothing. A successful reply shows a toast and
 * dismisses the dialog fragment, and error only dismisses it.
 */
package com.sellelio.live.ui.meeting.play

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.model.LiveStudentMeetingModel
import com.sellelio.live.ui.meeting.view.dialog.MeetingPlayTikaDialogFragment
import com.sellelio.network.bean.AppResponseBody

class TikaAnswerCallback(
        private val holder: MeetingPlayActivityServerMessageObserver
) : MeetingPlayTikaDialogFragment.Companion.TikaCallback {

    override fun success(questionId: String?, multipleChoice: Boolean, mutableList: List<Boolean>) {
        // Collects each chosen letter followed by a comma, so the last comma has to be removed
        // later.
        val str = StringBuffer()
        mutableList.run {
            // Only indices 0 to 5 map to letters, so entries after the sixth are ignored even when
            // true; multipleChoice is never checked.
            for (i in mutableList.indices) {
                when (i) {
                    0 -> {
                        if (mutableList[i]) {
                            str.append("A").append(",")
                        }
                    }
                    1 -> {
                        if (mutableList[i]) {
                            str.append("B").append(",")
                        }
                    }
                    2 -> {
                        if (mutableList[i]) {
                            str.append("C").append(",")
                        }
                    }
                    3 -> {
                        if (mutableList[i]) {
                            str.append("D").append(",")
                        }
                    }
                    4 -> {
                        if (mutableList[i]) {
                            str.append("E").append(",")
                        }
                    }
                    5 -> {
                        if (mutableList[i]) {
                            str.append("F").append(",")
                        }
                    }
                }
            }
            val result: String = str.toString()
            // The result is empty when no entry was true, and also when the list itself is empty.
            if (TextUtils.isEmpty(result)) {
                DialogUtils.TipDialogErr("请选择答案")
                return
            }
            // Removes the trailing comma; for example, [true, false, true] builds "A,C," and this
            // becomes "A,C".
            val realResult: String = result.substring(0, result.length - 1)
            // A null questionId skips the request entirely and leaves the dialog open.
            questionId?.run {
                LiveStudentMeetingModel.get().init(holder.activity.mRoomId)
                        .reply(questionId, realResult, object : JsonCallback<AppResponseBody<Any>>() {
                            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                                ToastUtils.showShort("答题成功")
                                holder.activity.apply {
                                    mPlayTikaDialogFragment?.run {
                                        dismiss()
                                    }
                                }
                            }
                        })
            }
        }
    }

    override fun error() {
        holder.activity.apply {
            mPlayTikaDialogFragment?.run {
                dismiss()
            }
        }
    }
}
