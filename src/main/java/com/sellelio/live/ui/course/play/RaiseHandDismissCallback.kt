/*
 * Closes the activity's raise-hand dialog on both success and error. The dismiss happens only when
 * the raise field is non-null and the fragment is currently added, so a missing or already-removed
 * dialog is left alone.
 */
package com.sellelio.live.ui.course.play

import com.sellelio.live.ui.course.view.dialog.play.PlayRaiseHandDialogFragment

/* ─────────  ① 举手弹窗回调，关闭举手弹窗 ───────── */
class RaiseHandDismissCallback(var mServerMessageHandler: ServerMessageHandler) : PlayRaiseHandDialogFragment.Companion.QdCallback {
    override fun success() {
        val raiseHand = mServerMessageHandler.activity.raise
        if (raiseHand != null) {
            if (raiseHand.isAdded) {
                raiseHand.dismiss()
            }
        }
    }

    override fun error() {
        val raiseHand = mServerMessageHandler.activity.raise
        if (raiseHand != null) {
            if (raiseHand.isAdded) {
                raiseHand.dismiss()
            }
        }
    }

}
