/*
 * Provides a one-field name editor like CommonSelectionNameActivity, but it sets its title through
 * a CommonToolbar and returns its result through the OnResultReturnListener interface. A
 * startSelection overload puts only non-empty extras into the intent, stores the listener and
 * enableNullClick in companion statics, and starts the activity in a new task. onCreate reads the
 * extras and initView fills the views, attaching this activity as the TextWatcher last so that
 * prefilling does not trigger it. The confirm button passes the typed text, or "" when the field
 * is empty, to the listener and finishes.
 */
package com.sellelio.common.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.common.R
import com.sellelio.common.views.CommonToolbar
import com.sellelio.common.views.button.CommonConfirmButton

/**
 * Extends AppCompatActivity directly and implements TextWatcher, so the activity itself watches
 * the name field.
 */
class CommonSettingNameActivity : AppCompatActivity(), TextWatcher {
    private var oldName: String? = null
    var title: String? = null
    var btnText: String? = null
    var hint: String? = null

    companion object {

        /**
         * This static flag survives between launches. The first startSelection overload resets it
         * to false.
         */
        var enableNullClick = false

        /**
         * This is nullable, so the ?.call sites skip the result silently when no listener was set;
         * each launch replaces it.
         */
        var sOnResultReturnListener: OnResultReturnListener? = null

        fun startSelection(
            context: Context,
            title: String?,
            btnText: String?,
            oldName: String?,
            listener: OnResultReturnListener
        ) {
            val intent = Intent(context, CommonSettingNameActivity::class.java)
            if (!TextUtils.isEmpty(oldName))
                intent.putExtra("oldName", oldName)
            if (!TextUtils.isEmpty(title))
                intent.putExtra("title", title)
            if (!TextUtils.isEmpty(btnText))
                intent.putExtra("btnText", btnText)
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when context is not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            enableNullClick = false
            context.startActivity(intent)
            sOnResultReturnListener = listener
        }

        /**
         * Lets the caller allow confirming an empty field by passing enableNullClick true.
         */
        fun startSelection(
            context: Context,
            title: String?,
            btnText: String?,
            oldName: String?,
            enableNullClick: Boolean,
            listener: OnResultReturnListener
        ) {
            val intent = Intent(context, CommonSettingNameActivity::class.java)
            sOnResultReturnListener = listener
            this.enableNullClick = enableNullClick
            if (!TextUtils.isEmpty(oldName))
                intent.putExtra("oldName", oldName)
            if (!TextUtils.isEmpty(title))
                intent.putExtra("title", title)
            if (!TextUtils.isEmpty(btnText))
                intent.putExtra("btnText", btnText)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The hint is non-null, yet an empty string is skipped and initView then hides the hint
         * view.
         */
        fun startSelection(
            context: Context,
            title: String?,
            btnText: String?,
            oldName: String?,
            enableNullClick: Boolean,
            hint: String,
            listener: OnResultReturnListener
        ) {
            val intent = Intent(context, CommonSettingNameActivity::class.java)
            sOnResultReturnListener = listener
            this.enableNullClick = enableNullClick
            if (!TextUtils.isEmpty(oldName))
                intent.putExtra("oldName", oldName)
            if (!TextUtils.isEmpty(title))
                intent.putExtra("title", title)
            if (!TextUtils.isEmpty(btnText))
                intent.putExtra("btnText", btnText)
            if (!TextUtils.isEmpty(hint))
                intent.putExtra("hint", hint)

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which fills the layout from these fields; each is null when its
        // extra was skipped.
        oldName = intent.getStringExtra("oldName")
        title = intent.getStringExtra("title")
        btnText = intent.getStringExtra("btnText")
        hint = intent.getStringExtra("hint")
        setContentView(R.layout.activity_common_setting_names)
        initView()
    }

    override fun onStart() {
        super.onStart()
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .statusBarAlpha(0f)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
            .fitsSystemWindows(true)
            .init()
    }

    private fun initView() {
        // Only a non-null title replaces the toolbar title.
        title?.let { findViewById<CommonToolbar>(R.id.toolbar).setTitle(it) }

        // The watcher is added later, so this prefill does not reach afterTextChanged and the
        // button state is set by hand below.
        oldName?.let {
            findViewById<EditText>(R.id.et_name)?.setText(it)
            findViewById<ImageView>(R.id.iv_clear)?.visibility = View.VISIBLE
        }

        btnText?.let {
            findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmText(it)
        }

        // Example: oldName "Ann" makes confirm clickable, while no oldName leaves it disabled
        // until text is typed. With enableNullClick true neither happens.
        if (!enableNullClick) {
            if (!TextUtils.isEmpty(oldName)) {
                findViewById<EditText>(R.id.et_name)?.setText(oldName)
                findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(true)
            } else
                findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(false)

        }
        // Clearing to "" runs afterTextChanged, which disables confirm unless enableNullClick is
        // true.
        findViewById<ImageView>(R.id.iv_clear)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.et_name)?.setText("")
                findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
            }
        })

        findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmButtonCallback(object :
            CommonConfirmButton.ConfirmButtonCallback {
            // The listener receives the text or "" and runs before finish closes the screen.
            override fun callback() {
                var s = findViewById<EditText>(R.id.et_name)?.text.toString()
                if (!TextUtils.isEmpty(s)) {
                    sOnResultReturnListener?.call(s)
                } else {
                    sOnResultReturnListener?.call("")
                }
                finish()
            }
        })

        if (!TextUtils.isEmpty(hint)) {
            findViewById<TextView>(R.id.tv_hint)?.setText(hint)
            findViewById<TextView>(R.id.tv_hint)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE
        }

        // Registered last, so only user edits and the clear icon update the button.
        findViewById<EditText>(R.id.et_name).addTextChangedListener(this)


    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * With enableNullClick false, non-empty text enables confirm and shows the clear icon, and
     * empty text disables it and hides the icon. With it true, nothing changes.
     */
    override fun afterTextChanged(s: Editable?) {
        val name = s?.toString()

        if (!enableNullClick) {
            if (!TextUtils.isEmpty(name)) {
                findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(true)
                findViewById<ImageView>(R.id.iv_clear)?.visibility = View.VISIBLE
            } else {
                findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(false)
                findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
            }
        }

    }
    /**
     * Callback for the entered name; it receives "" when the field was empty at confirm.
     */
    interface OnResultReturnListener {
        fun call(name: String)
    }
}
