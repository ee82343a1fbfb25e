/*
 * Wraps an inflated Button whose label and background come from XML attributes, with the
 * background colour picked by MyMMkvUtils.isStudent(). The text is read from the CommonToolbar
 * styleable and turnColor from CommonButton. The setCanClickable variants swap between normal and
 * _unable drawables and set the Button's clickable flag; the background changes only while
 * turnColor is true. Taps reach onClick, which checks the id, the callback and
 * OnClickUtils.isFastDoubleClick before calling back. The callback can be set through either the
 * property or the setter.
 */
package com.sellelio.common.views.button

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout

import com.sellelio.common.R
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.OnClickUtils

class CommonConfirmButton : FrameLayout, View.OnClickListener {
    /**
     * Found once in initView and reused by every later method; all uses are null-safe.
     */
    private var mButton: Button? = null
    /**
     * Taken from the turnColor attribute, default true. When false, no method here changes the
     * background.
     */
    private var turnColor = false

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    ) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        mButton = LayoutInflater.from(context).inflate(R.layout.item_confirm_button, this)
            .findViewById(R.id.btn)
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.CommonButton)
        // The label comes from CommonToolbar_text, so layouts must use that attribute, not one
        // from CommonButton.
        val toolbarType = context.obtainStyledAttributes(
            attrs, R.styleable.CommonToolbar
        )
        val confirm_text = toolbarType.getString(R.styleable.CommonToolbar_text)
        turnColor = typedArray.getBoolean(R.styleable.CommonButton_turnColor, true)
        // A missing or empty text attribute keeps the label defined in item_confirm_button.
        if (!TextUtils.isEmpty(confirm_text)) {
            mButton?.text = confirm_text
        }

        if (turnColor) {
            // The role is read once here; it is read again only when setCanClickable(Boolean)
            // runs.
            if (!MyMMkvUtils.isStudent()){
                mButton?.setBackgroundResource(R.drawable.btn_solid_bg_blue_shap_teacher)
            }else{
                mButton?.setBackgroundResource(R.drawable.btn_solid_bg_orange_shap_student)
            }

        }
        // Both arrays are read before recycling and must not be touched afterwards.
        typedArray.recycle()
        toolbarType.recycle()
        mButton?.setOnClickListener(this)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * 修改按钮是否可点击的
     *
     * @param clickable
     */
    fun setCanClickable(clickable: Boolean) {
        // Re-reads the student flag on each call. For example, with student true, turnColor true
        // and clickable false, the background becomes btn_solid_bg_orange_shap_student_unable.
        if (clickable) {
            if (turnColor) {
                if (!MyMMkvUtils.isStudent()){
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_blue_shap_teacher)
                }else{
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_orange_shap_student)
                }

            }
            // The Button's clickable flag is the only gate; onClick itself does not check an
            // enabled state.
            mButton?.isClickable = true
        } else {
            if (turnColor) {
                if (!MyMMkvUtils.isStudent()){
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_blue_shap_teacher_unable)
                }else{
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_orange_shap_student_unable)
                }

            }
            mButton?.isClickable = false
        }
        // postInvalidate queues a redraw and may be called off the UI thread.
        postInvalidate()
    }

    /**
     * Same as the single-argument form, but isRed chooses the drawables instead of the stored
     * role: true gives the orange student set and false the blue teacher set.
     */
    fun setCanClickable(canClick: Boolean, isRed: Boolean) {
        if (canClick) {
            if (turnColor) {
                if (!isRed){
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_blue_shap_teacher)
                }else{
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_orange_shap_student)
                }

            }
            mButton?.isClickable = true
        } else {
            if (turnColor) {
                if (!isRed){
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_blue_shap_teacher_unable)
                }else{
                    mButton?.setBackgroundResource(R.drawable.btn_solid_bg_orange_shap_student_unable)
                }

            }
            mButton?.isClickable = false
        }
        postInvalidate()
    }

    /**
     * Null or empty text is ignored, so the current label stays.
     */
    fun setConfirmText(text: String?) {
        if (mButton != null && !TextUtils.isEmpty(text)) {
            mButton?.text = text
        }
    }

    override fun onClick(v: View) {
        // All three must hold: the source is R.id.btn, a callback is set, and isFastDoubleClick
        // keyed on R.id.btn with 500 returns false.
        if (v.id == R.id.btn && mConfirmButtonCallback != null && !OnClickUtils.isFastDoubleClick(
                R.id.btn,
                500
            )
        ) {
            mConfirmButtonCallback?.callback()
        }
    }

    /**
     * Backing field shared by the confirmButtonCallback property and setConfirmButtonCallback.
     */
    private var mConfirmButtonCallback: ConfirmButtonCallback? = null
    var confirmButtonCallback: ConfirmButtonCallback?
        get() = mConfirmButtonCallback
        /**
         * JvmName renames the generated setter so it does not clash on the JVM with the explicit
         * setConfirmButtonCallback; both write the same field.
         */
        @JvmName("assignConfirmButtonCallback") set(value) {
            mConfirmButtonCallback = value
        }
    fun setConfirmButtonCallback(mConfirmButtonCallback: ConfirmButtonCallback) {
        this.mConfirmButtonCallback = mConfirmButtonCallback
    }

    /**
     * Declared as a fun interface, so Kotlin callers can pass a lambda.
     */
    fun interface ConfirmButtonCallback {
        fun callback()
    }
}
