/*
 * Turns the answer card's per-option booleans into a comma-separated letter string and submits it
 * for the question through LiveStudentModel, bound to the activity's room id. Once the server
 * accepts the reply, it closes the activity's answer-card dialog. Cancelling the card through
 * error closes the same dialog without sending anything. All activity access goes through the
 * ServerMessageHandler passed to the constructor.
 */
package com.sellelio.live.ui.course.play

import android.text.TextUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.live.model.LiveStudentModel
import com.sellelio.live.ui.course.view.dialog.play.PlayQuestionsCardDialogFragment
import com.sellelio.network.bean.AppResponseBody

/* ─────────  ① 答题卡回调 ───────── */
class AnswerCardCallback(var mServerMessageHandler: ServerMessageHandler) : PlayQuestionsCardDialogFragment.Companion.TikaCallback {
    override fun success(questionId: String?, multipleChoice: Boolean, mutableList: MutableList<Boolean>) {
        val code = StringBuffer()
        // Only indexes 0 to 5 map to the letters A to F, and any later entries are skipped. Each
        // selected letter gets a trailing comma, so [true, false, true] builds "A,C,".
        for (i in mutableList.indices) {
            when (i) {
                0 -> {
                    if (mutableList[i]) {
                        code.append("A")
                        code.append(",")
                    }
                }
                1 -> {
                    if (mutableList[i]) {
                        code.append("B")
                        code.append(",")
                    }
                }
                2 -> {
                    if (mutableList[i]) {
                        code.append("C")
                        code.append(",")
                    }
                }
                3 -> {
                    if (mutableList[i]) {
                        code.append("D")
                        code.append(",")
                    }
                }
                4 -> {
                    if (mutableList[i]) {
                        code.append("E")
                        code.append(",")
                    }
                }
                5 -> {
                    if (mutableList[i]) {
                        code.append("F")
                        code.append(",")
                    }
                }
            }
        }
        var answer = code.toString()
        // When no option is selected the buffer stays empty, so a tip dialog is shown and no
        // request is made.
        if (TextUtils.isEmpty(answer)) {
            DialogUtils.TipDialogErr("请选择答案")
            return
        }
        // Drops the last trailing comma, so "A,C," becomes "A,C".
        answer = answer.substring(0, answer.length - 1)

        // With a null questionId the answer is built but never sent, and the dialog stays open.
        if (questionId != null) {
            LiveStudentModel.get()
                .init(mServerMessageHandler.activity.mRoomId)
                .reply(questionId, answer, object : JsonCallback<AppResponseBody<Any>>() {
                    // The dialog is closed only after a successful reply. The ?. skips the dismiss
                    // when the activity holds no dialog.
                    override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                        ToastUtils.showShort("答题成功")
                        mServerMessageHandler.activity.mPlayQuestionsCardDialogFragment?.dismiss()
                    }
                })
        }
    }

    override fun error() {
        mServerMessageHandler.activity.mPlayQuestionsCardDialogFragment?.dismiss()
    }

}
