/*
 * Closes the activity's sign-in dialog, held in dismissSelf, on both success and error. The
 * dismiss happens only when that field is non-null and the fragment is currently added, so a
 * missing or already-removed dialog is left alone.
 */
package com.sellelio.live.ui.course.play

import com.sellelio.live.ui.course.view.dialog.play.PlaySignInDialogFragment

/* ─────────  ① 签到结果回调，关闭签到弹窗 ───────── */
class SignInDismissCallback(var mServerMessageHandler: ServerMessageHandler) : PlaySignInDialogFragment.Companion.QdCallback {
    override fun success() {
        val dismissSelf = mServerMessageHandler.activity.dismissSelf
        if (dismissSelf != null) {
            if (dismissSelf.isAdded) {
                dismissSelf.dismiss()
            }
        }
    }

    override fun error() {
        val dismissSelf = mServerMessageHandler.activity.dismissSelf
        if (dismissSelf != null) {
            if (dismissSelf.isAdded) {
                dismissSelf.dismiss()
            }
        }
    }

}
