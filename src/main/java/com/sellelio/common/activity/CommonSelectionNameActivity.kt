/*
 * Shows a one-field name editor and hands the typed text back to whoever launched it. A companion
 * startSelection overload puts only the non-empty title, old name, button text and hint into the
 * intent. It stores the result callback and the enableNullClick and styleTypeRightTop flags in
 * companion statics, then starts the activity in a new task. onCreate copies the extras into
 * fields, and initView fills the views from them, attaching this activity as the field's
 * TextWatcher last. Confirming passes the field text, or "" when it is empty, to the stored
 * callback and finishes; back finishes without calling it.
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

import androidx.cardview.widget.CardView

import com.blankj.utilcode.util.Utils
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.R
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.common.views.button.CommonConfirmButton

/**
 * Implementing TextWatcher lets initView register the activity itself on the name field, so
 * afterTextChanged keeps the confirm button and clear icon in step with the text.
 */
class CommonSelectionNameActivity : WhiteBaseActivity(), TextWatcher {
    /**
     * These stay null when the caller passed null or "", because the starters skip putExtra for
     * empty values and getStringExtra then returns null.
     */
    private var oldName: String? = null
    var title: String? = null
    var btnText: String? = null
    var hint: String? = null

    companion object {

        /**
         * Static flags persist across launches. The first startSelection sets styleTypeRightTop
         * each call, but the others leave it at whatever an earlier caller set. Every overload
         * sets enableNullClick.
         */
        var styleTypeRightTop = false
        var enableNullClick = false
        /**
         * Only sets the shared flag; it must run before the activity is created, since initView
         * reads the flag once.
         */
        fun isStyleTypeRightTop(styleTypeRightTop: Boolean) {
            this.styleTypeRightTop = styleTypeRightTop
        }
        /**
         * One callback is shared by every instance, and a newer launch replaces the older one;
         * reading it before any startSelection call throws UninitializedPropertyAccessException.
         */
        lateinit var sOnResultReturnListener: (String) -> Unit
        fun startSelection(
            title: String?,
            styleTypeRightTop: Boolean = false,
            oldName: String?,
            listener: (String) -> Unit
        ) {

            // The intent uses the application context, which is not an activity, so startActivity
            // needs the FLAG_ACTIVITY_NEW_TASK added below.
            val intent = Intent(Utils.getApp(), CommonSelectionNameActivity::class.java)
            if (!TextUtils.isEmpty(oldName)) {
                intent.putExtra("oldName", oldName)
            }
            if (!TextUtils.isEmpty(title)) {
                intent.putExtra("title", title)
            }

            styleTypeRightTop.also {

                // Inside also, this is the companion, so the parameter overwrites the shared flag
                // that initView later reads.
                this.styleTypeRightTop = it
            }
            // Forces the non-empty rule back on, so an earlier launch with enableNullClick true
            // does not carry over.
            this.enableNullClick = false
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

            Utils.getApp().startActivity(intent)
            sOnResultReturnListener = listener

        }

        /**
         * Launches from the caller's context and can relabel the confirm button, but leaves the
         * styleTypeRightTop flag as it was.
         */
        fun startSelection(
            context: Context,
            title: String?,
            btnText: String?,
            oldName: String?,
            listener: (String) -> Unit
        ) {
            val intent = Intent(context, CommonSelectionNameActivity::class.java)
            this.enableNullClick = false
            if (!TextUtils.isEmpty(oldName))
                intent.putExtra("oldName", oldName)
            if (!TextUtils.isEmpty(title))
                intent.putExtra("title", title)
            if (!TextUtils.isEmpty(btnText))
                intent.putExtra("btnText", btnText)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            sOnResultReturnListener = listener
        }

        fun startSelection(
            context: Context,
            title: String?,
            btnText: String?,
            oldName: String?,
            enableNullClick: Boolean,
            listener: (String) -> Unit
        ) {
            val intent = Intent(context, CommonSelectionNameActivity::class.java)
            // Here the listener and enableNullClick are set before launching, unlike the overload
            // above, which always resets enableNullClick to false.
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
         * hint is non-null, but an empty string is still skipped, which makes initView hide the
         * hint view.
         */
        fun startSelection(
            context: Context,
            title: String?,
            btnText: String?,
            oldName: String?,
            enableNullClick: Boolean,
            hint: String,
            listener: (String) -> Unit
        ) {
            val intent = Intent(context, CommonSelectionNameActivity::class.java)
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
        // The fields must be filled before initView, which reads them to fill the layout.
        oldName = intent.getStringExtra("oldName")
        title = intent.getStringExtra("title")
        btnText = intent.getStringExtra("btnText")
        hint = intent.getStringExtra("hint")
        setContentView(R.layout.activity_common_selection_name)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every onStart, so the status-bar styling is reapplied each time the screen
        // returns to the foreground.
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true)
            .statusBarAlpha(0f)
            .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR) // 隐藏导航栏
            .fitsSystemWindows(true)
            .init()
    }

    private fun initView() {
        title?.let { findViewById<TextView>(R.id.tv_title).setText(it) }

        // The watcher is not attached yet, so this setText does not run afterTextChanged; the
        // initial button state is set by hand below.
        oldName?.let {
            findViewById<EditText>(R.id.et_name)?.setText(it)
            findViewById<ImageView>(R.id.iv_clear)?.visibility = View.VISIBLE
        }

        btnText?.let {
            findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmText(it)
        }

        // Example: oldName "Ann" enables the button, while no oldName disables it until the user
        // types. With enableNullClick true the button keeps its default state here and the watcher
        // never changes it, so an empty name can be confirmed.
        if (!enableNullClick) {
            if (!TextUtils.isEmpty(oldName)) {
                findViewById<EditText>(R.id.et_name)?.setText(oldName)
                findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(true)
            } else
                findViewById<CommonConfirmButton>(R.id.btn_confirm).setCanClickable(false)

        }
        // Setting "" does fire the attached watcher, which disables the confirm button when
        // enableNullClick is false.
        findViewById<ImageView>(R.id.iv_clear)?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                findViewById<EditText>(R.id.et_name)?.setText("")
                findViewById<ImageView>(R.id.iv_clear)?.visibility = View.GONE
            }
        })

        findViewById<CommonConfirmButton>(R.id.btn_confirm).setConfirmButtonCallback(object :
            CommonConfirmButton.ConfirmButtonCallback {
            // Both branches pass the typed text, and an empty field gives "". The callback runs
            // before finish closes the screen.
            override fun callback() {
                var s = findViewById<EditText>(R.id.et_name)?.text.toString()
                if (!TextUtils.isEmpty(s)) {
                    sOnResultReturnListener.let { it(s) }
                } else {
                    sOnResultReturnListener.let { it("") }
                }
                finish()
            }
        })

        // An empty or missing hint hides the hint view rather than leaving it blank.
        if (!TextUtils.isEmpty(hint)) {
            findViewById<TextView>(R.id.tv_hint)?.setText(hint)
            findViewById<TextView>(R.id.tv_hint)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_hint)?.visibility = View.GONE
        }

        // Attached after the prefill, so only later edits trigger afterTextChanged.
        findViewById<EditText>(R.id.et_name).addTextChangedListener(this)
        // When true, the bottom confirm button is hidden and card1 is shown instead; when false,
        // the reverse.
        styleTypeRightTop.let {
            if (it) {
                findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setVisible(false)
                findViewById<CardView>(R.id.card1)?.setVisible(true)
            } else {
                findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setVisible(true)
                findViewById<CardView>(R.id.card1)?.setVisible(false)
            }
        }


    }

    /**
     * Closes the screen without invoking sOnResultReturnListener, so the caller gets no result on
     * cancel.
     */
    fun back(view: View) {
        finish()
    }

    /**
     * Follows the same result path as the confirm button callback: the text or "" goes to the
     * shared listener, then the activity finishes.
     */
    fun confirm(view: View) {
        val s = findViewById<EditText>(R.id.et_name)?.text.toString()
        if (!TextUtils.isEmpty(s)) {
            sOnResultReturnListener.let { it(s) }
        } else {
            sOnResultReturnListener.let { it("") }
        }
        finish()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    /**
     * Example: typing "A" enables confirm and shows the clear icon, and deleting back to ""
     * disables it and hides the icon. With enableNullClick true nothing changes.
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

}
