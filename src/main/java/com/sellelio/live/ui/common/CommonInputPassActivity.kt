/*
 * Shows a password entry screen and checks what the user types against the "password" string from
 * the launching intent. The field's finish event and the OK button share one handler, so both
 * paths check the entry, post the result to the event bus and close the screen in the same way.
 * The back icon and the cancel text close the screen without posting anything.
 */
package com.sellelio.live.ui.common

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ToastUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.kongzue.dialog.v3.TipDialog
import com.sellelio.common.views.CEditText
import com.sellelio.live.R

class CommonInputPassActivity : AppCompatActivity() {
    var courseTitle: String = ""
    var createTime: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_pass_default)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .navigationBarColor(R.color.white)
            .fitsSystemWindows(true)
            .autoDarkModeEnable(true)
            .init()
        initListener()
    }

    private fun initListener() {
        val mPassView = findViewById<CEditText>(R.id.ce_passwd)
        findViewById<View>(R.id.iv_left).setOnClickListener { finish() }
        // If this extra is missing or empty, no entry can match, so every non-empty entry posts 0.
        val password = intent.getStringExtra("password")
        // Any non-empty entry closes the screen, posting 1 on a match and 0 otherwise; listeners
        // must use the key "verifyPassResault" spelled exactly as here. OK checks the entry the same way.
        val onFinish = CEditText.OnFinishListener { s ->
            if (!TextUtils.isEmpty(s)) {
                if (!TextUtils.isEmpty(password) && password == s) {
                    LiveEventBus.get("verifyPassResault", Int::class.java).post(1)
                    finish()
                } else {
                    LiveEventBus.get("verifyPassResault", Int::class.java).post(0)
                    finish()
                }
            } else {
                // An empty entry shows a short toast and leaves the screen open, so nothing is
                // posted.
                ToastUtils.showShort("请输入密码")
            }
        }
        mPassView.setOnFinishListener(onFinish)
        findViewById<View>(R.id.tv_cancal).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_ok).setOnClickListener { onFinish.onFinish(mPassView.text.toString()) }
    }

    override fun onPause() {
        super.onPause()
        // Any TipDialog still showing is dismissed and unloaded as soon as the screen leaves the
        // foreground.
        TipDialog.dismiss();
        TipDialog.unload()
    }

}
