/*
 * Collects user feedback: two tabs pick a feedback type (0 or 1) stored in currentType, and the
 * confirm button PUTs the body text with that type to the feedback endpoint. Selecting a tab
 * restyles both tabs so the chosen one is red with the first background and the other is grey with
 * the second. The activity registers with SkinManager in onCreate and unregisters in onDestroy, so
 * the two calls must stay paired.
 */
package com.sellelio.my.ui

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.widget.changeskin.SkinManager
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody

class FeedbackActivity : WhiteBaseActivity(), View.OnClickListener {

    /**
     * 0 for the left tab, 1 for the right; sent as "type". It stays 0 until the right tab is
     * tapped.
     */
    private var currentType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        initView()
        SkinManager.getInstance().register(this)
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvLeft).setOnClickListener(this)
        findViewById<TextView>(R.id.tvRight).setOnClickListener(this)
        findViewById<TextView>(R.id.btn_confirm).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == R.id.btn_confirm) {
            val editable = findViewById<EditText>(R.id.et_body).text
            // Empty text is rejected with a toast. Whitespace-only text is not empty, so it is
            // still sent.
            if (!TextUtils.isEmpty(editable)) {
                // "systemType" is always sent as 0; only "type" varies with the tab choice.
                val mapOf = mapOf<String, Any>(
                    "content" to editable.toString(),
                    "systemType" to 0,
                    "type" to currentType
                )
                MyOkHttp.put("user/feedback/addFeedBack")
                    .upJson(GsonUtils.toJson(mapOf))
                    .execute(object : JsonCallback<AppResponseBody<Any>>() {
                        // Only success is handled here: it toasts and closes the screen. On
                        // failure the screen stays open with its text intact.
                        override fun onSuccess(response: Response<AppResponseBody<Any>>) {
                            ToastUtils.showLong("反馈成功!")
                            finish()
                        }
                    })
            } else {
                ToastUtils.showLong("请输入反馈内容")
            }
            // Returns so a confirm tap never falls through to the tab styling below.
            return
        }

        // Each branch sets the type, then styles the tapped tab as selected and the other as
        // unselected, so exactly one tab looks active after any tap.
        if (id == R.id.tvLeft) {
            currentType = 0
            findViewById<TextView>(R.id.tvLeft)?.apply {
                setTextColor(Color.parseColor("#FF0000"))
                setBackgroundResource(R.drawable.btn_shap1)
            }

            findViewById<TextView>(R.id.tvRight).apply {
                setTextColor(Color.parseColor("#666666"))
                setBackgroundResource(R.drawable.btn_shap2)
            }
        } else if (id == R.id.tvRight) {
            currentType = 1
            findViewById<TextView>(R.id.tvRight)?.apply {
                setTextColor(Color.parseColor("#FF0000"))
                setBackgroundResource(R.drawable.btn_shap1)
            }

            findViewById<TextView>(R.id.tvLeft).apply {
                setTextColor(Color.parseColor("#666666"))
                setBackgroundResource(R.drawable.btn_shap2)
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        SkinManager.getInstance().unregister(this)
    }


}
