/*
 * Builds a settings-style row from one layout: a left label, an optional edit field and an
 * optional text on the right, a right arrow icon and a bottom divider. The XML constructors read
 * styled attributes in init() to fill texts, hints and colors and to decide which parts show. The
 * code-only constructor instead hides the right field and text. The row listens to its own edit
 * field and forwards each afterTextChanged to a callback shared by all rows, then to this row's
 * own callback. Getters and setters read and write the right-side views directly.
 */
package com.sellelio.common.views.button

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.sellelio.common.R
import com.sellelio.common.utils.extend.setVisible

open class ArrowsRightButton : FrameLayout, TextWatcher {
    companion object {

        /**
         * Held in the companion, so one callback serves every ArrowsRightButton; setting it
         * replaces the previous one for all rows.
         */
        private var editTextChangeCall: OnEditTextChangeCallback? = null

        interface OnEditTextChangeCallback {
            fun afterTextChanged(s: Editable?)
        }

        fun setOnEditTextChangeCallback(editTextChangeCall: OnEditTextChangeCallback) {
            this.editTextChangeCall = editTextChangeCall
        }

    }

    private var arrowsText: String? = ""
    private var rightTvText: String? = null
    private lateinit var leftTextView: TextView
    private var rightTextChangeCall: RightTextChangeCall? = null
    private var arrowsTextColo = Color.parseColor("#333333")
    private var rightEtHint: String = ""
    private var rightTvTintText: String? = null
    private var line: View? = null
    private var rightArrowsEnable: Boolean = true
    /**
     * Drives the divider's visibility; stays false in the code-only constructor.
     */
    private var enableBottomLine: Boolean = false

    /**
     * Built from code, the layout is inflated with the same defaults as an XML row without
     * attributes.
     */
    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.sample_arrows_right_button, this)
        leftTextView = findViewById(R.id.tv_text)
        findViewById<EditText>(R.id.et_right_text).visibility = View.GONE
        findViewById<TextView>(R.id.tv_right_text)?.visibility = View.GONE
        findViewById<View>(R.id.v_line).setVisible(enableBottomLine)
        findViewById<EditText>(R.id.et_right_text)?.addTextChangedListener(this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs, 0)
    }


    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        init(context, attrs, defStyle)
    }

    /**
     * Shared by both XML constructors: inflates into this view, then reads every attribute before
     * the TypedArray is recycled at the end.
     */
    private fun init(context: Context, attrs: AttributeSet, defStyle: Int) {
        val inflate = LayoutInflater.from(context)
        inflate.inflate(R.layout.sample_arrows_right_button, this)

        val mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowsRightButton, defStyle, 0)

        arrowsText = mTypedArray.getString(R.styleable.ArrowsRightButton_arrows_text)
        arrowsTextColo = mTypedArray.getColor(
            R.styleable.ArrowsRightButton_arrows_textColor,
            Color.parseColor("#333333")
        )


        rightEtHint = mTypedArray.getString(R.styleable.ArrowsRightButton_right_et_hint) ?: ""
        rightArrowsEnable = mTypedArray.getBoolean(R.styleable.ArrowsRightButton_right_arrows_enable, true)
        val rightEditEnable = mTypedArray.getBoolean(R.styleable.ArrowsRightButton_right_et_enable, false)
        enableBottomLine = mTypedArray.getBoolean(R.styleable.ArrowsRightButton_enable_bottom_line, false)

        rightTvText = mTypedArray.getString(R.styleable.ArrowsRightButton_right_tv_text)

        rightTvTintText =
            mTypedArray.getString(R.styleable.ArrowsRightButton_right_tv_hint)

        val arrowsRightText = mTypedArray.getString(R.styleable.ArrowsRightButton_arrows_right_text)


        // right_tv_text wins; arrows_right_text is used only when right_tv_text is missing or
        // empty.
        if (TextUtils.isEmpty(rightTvText) && !TextUtils.isEmpty(arrowsRightText)) {
            rightTvText = arrowsRightText
        }
        val rightEditTextColor = mTypedArray.getColor(
            R.styleable.ArrowsRightButton_right_et_textColor,
            Color.parseColor("#666666")
        )
        val rightTextColor = mTypedArray.getColor(
            R.styleable.ArrowsRightButton_right_tv_textColor,
            Color.parseColor("#666666")
        )


        findViewById<TextView>(R.id.tv_text)?.text = arrowsText
        findViewById<ImageView>(R.id.iv_right)?.visibility = if (rightArrowsEnable) View.VISIBLE else View.GONE


        leftTextView = findViewById(R.id.tv_text)
        // A hint forces the edit field visible regardless of right_et_enable. A hint that is the
        // literal text "null" counts as absent, so right_et_enable decides.
        if (TextUtils.isEmpty(rightEtHint) || rightEtHint == "null") {
            findViewById<EditText>(R.id.et_right_text).visibility =
                if (rightEditEnable) View.VISIBLE else View.GONE
        } else {
            findViewById<EditText>(R.id.et_right_text).hint = rightEtHint
            findViewById<EditText>(R.id.et_right_text).visibility = View.VISIBLE
        }


        // The right text shows only when it has content. Its hint from right_tv_hint is set
        // separately, so an empty text with a hint still stays hidden.
        if (!TextUtils.isEmpty(rightTvText)) {
            findViewById<TextView>(R.id.tv_right_text)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_right_text)?.text = rightTvText
        } else {
            findViewById<TextView>(R.id.tv_right_text)?.visibility = View.GONE
        }

        if (!TextUtils.isEmpty(rightTvTintText)) {
            findViewById<TextView>(R.id.tv_right_text)?.hint = rightTvTintText
        }


        findViewById<View>(R.id.v_line).setVisible(enableBottomLine)


        findViewById<TextView>(R.id.tv_right_text).setTextColor(rightTextColor)
        findViewById<EditText>(R.id.et_right_text).setTextColor(rightEditTextColor)
        // Listening to its own field lets afterTextChanged below pass edits to both callbacks.
        findViewById<EditText>(R.id.et_right_text)?.addTextChangedListener(this)


        //释放TypedArray
        mTypedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }


    /**
     * Both branches leave the right text visible. Non-empty input is trimmed, so "  ab " shows as
     * "ab" and all-space input shows as empty.
     */
    fun setRightText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            findViewById<TextView>(R.id.tv_right_text)?.text = text.trim()
            findViewById<TextView>(R.id.tv_right_text)?.visibility = VISIBLE
        } else {
            findViewById<TextView>(R.id.tv_right_text)?.text = ""
            findViewById<TextView>(R.id.tv_right_text)?.visibility = VISIBLE
        }
    }


    /**
     * Empty input is ignored and the previous label kept, unlike setRightText, which clears.
     */
    fun setLeftText(text: String) {
        if (!TextUtils.isEmpty(text)) {
            leftTextView.text = text
        }
    }


    /**
     * Touches only the right TextView; the edit field and the arrow keep their own visibility.
     */
    fun setRightVisible(visible: Boolean) {
        findViewById<TextView>(R.id.tv_right_text)?.visibility = if (visible) VISIBLE else GONE
    }

    /** Property forms of getRightEditText() and getRightText()/setRightText(), as callers use them. */
    val rightEditText: String
        /**
         * Without these JvmName renames the accessors would compile to getRightEditText(),
         * getRightText() and setRightText(String), clashing with the functions of the same JVM
         * signature.
         */
        @JvmName("rightEditTextValue") get() = getRightEditText()
    var rightText: String
        @JvmName("rightTextValue") get() = getRightText()
        @JvmName("assignRightText") set(value) = setRightText(value)

    /**
     *
     * @return text of the right EditText, or "" when empty
     */
    fun getRightEditText(): String {
        return if (!TextUtils.isEmpty(findViewById<EditText>(R.id.et_right_text).text)) {
            findViewById<EditText>(R.id.et_right_text).text.toString()
        } else {
            ""
        }
    }


    /**
     *
     * @return text of the right TextView, or "" when empty
     */
    fun getRightText(): String {
        return if (!TextUtils.isEmpty(findViewById<TextView>(R.id.tv_right_text).text)) {
            findViewById<TextView>(R.id.tv_right_text).text.toString()
        } else {
            ""
        }
    }


    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * The shared companion callback is notified before this row's own; a null callback is skipped.
     */
    override fun afterTextChanged(s: Editable?) {
        editTextChangeCall?.afterTextChanged(s)
        rightTextChangeCall?.afterTextChanged(s)
    }

    interface RightTextChangeCall {
        fun afterTextChanged(s: Editable?)
    }

    /**
     * Holds one callback; a later call replaces the earlier one.
     */
    fun setRightTextChangeCall(rightTextChangeCall: RightTextChangeCall) {
        this.rightTextChangeCall = rightTextChangeCall
    }


}
