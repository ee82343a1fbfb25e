/*
 * A floating bottom toolbar that inflates its own layout and turns taps on seven menu rows into
 * FloatCallback.onClick calls, tinting the tapped row's icon and label in a role-dependent
 * highlight color. Rows 1 and 2 are exclusive toggles tracked in menuStatus, the pen row keeps its
 * own penStatus, and rows 5 to 7 only act in PDF mode, where rows 6 and 7 flash their highlight
 * for 100 ms. setFloatButtonListener must run before any tap or dialog button press, because the
 * lateinit callback is read without a check.
 */
package com.sellelio.live.ui.course.view.custom.play

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.ui.course.view.custom.CustomOperateDialog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Registers itself as the click listener for every row, so all row taps meet in onClick and are
 * told apart by view id.
 */
class PlayBottomFloatMenuView : ConstraintLayout, View.OnClickListener {
    private val TAG = this.javaClass.name
    private var mBubblePopupWindow: BubblePopupWindow? = null
    private var mCustomOperateDialog: CustomOperateDialog? = null
    /**
     * Flags for rows l1, l2 and l21, at indexes 0, 1 and 2. Every branch that touches them clears
     * the other two, and all start false, so at most one is ever true.
     */
    private var menuStatus = mutableListOf(false, false, false)

    companion object {
        interface FloatCallback {
            /**
             * isSub is true only for buttons in the operate dialog, where position is that
             * dialog's index. For toolbar rows it is false and position is 1, 2, 21, 5, 6, 7 or 8.
             * isChecked carries the new toggle state for 1, 2, 21 and 5, and the default false for
             * the rest.
             */
            fun onClick(isSub: Boolean, position: Int, isChecked: Boolean = false)
        }
    }

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        init(attrs, defStyle)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        LayoutInflater.from(context).inflate(R.layout.play_bottom_float_menu_view, this as ViewGroup)
        findViewById<LinearLayout>(R.id.l1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l21).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l5).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l6).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l7).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l8).setOnClickListener(this)
        mCustomOperateDialog =CustomOperateDialog(context)
        // A dialog button closes any open bubble before reporting, so the sub menu never stays up
        // after a choice.
        mCustomOperateDialog?.setButtonClickListener(object :CustomOperateDialog.OnClickCustomButtonListener{
            override fun onClick(position: Int) {
                if (mBubblePopupWindow != null) {
                    mBubblePopupWindow!!.dismiss()
                    mBubblePopupWindow = null
                }
                // Throws if setFloatButtonListener was never called, since floatCallback is
                // lateinit.
                floatCallback.onClick(true, position)
            }

        })
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Pen toggle for row l5. It flips only in PDF mode and is not cleared by setDefaultColor or
     * setDefaultStatusColor.
     */
    private var penStatus = false
    override fun onClick(v: View?) {
        // Clears highlights on rows 1, 2, 21, 6 and 7 first, so only the tapped row ends up
        // tinted. Row 5 is left alone, so the pen highlight survives taps on other rows.
        setDefaultColor()
        if (mBubblePopupWindow != null) {
            mBubblePopupWindow!!.dismiss()
            mBubblePopupWindow = null
        }
        when (v!!.id) {
            R.id.l1 -> {
                Log.e(TAG, "po1")
                // Tints only when switching on, because turning off relies on the reset above.
                // First tap: flag false, row tinted, callback (false, 1, true). Second tap: row
                // stays white, callback (false, 1, false).
                if(!menuStatus[0]){
                    findViewById<ImageView>(R.id.btn1).imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv1).setTextColor(getStateColor())
                }
                menuStatus[0] = !menuStatus[0]
                menuStatus[1] = false
                menuStatus[2] = false
                floatCallback.onClick(false, 1,menuStatus[0])

            }
            R.id.l2 -> {
                Log.e(TAG, "po2")
                if(!menuStatus[1]){
                    findViewById<ImageView>(R.id.btn2).imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv2).setTextColor(getStateColor())
                }
                menuStatus[1] = !menuStatus[1]
                // The callback fires before the other flags are cleared. This does not change what
                // it receives, because only menuStatus[1] is passed.
                floatCallback.onClick(false, 2,menuStatus[1])
                menuStatus[0] = false
                menuStatus[2] = false
            }
            R.id.l21 -> {
                Log.e(TAG, "po3")
                menuStatus[0] = false
                menuStatus[1] = false
                menuStatus[2] = false
                // All three flags are cleared before menuStatus[2] is read, so isChecked is always
                // false for row 21, and the row is never tinted.
                floatCallback.onClick(false, 21,menuStatus[2])
            }
            R.id.l5 -> {
                //画笔
                if (CodeMasterUtils.isPdfMode()) {
                    //不是画笔模式
                    if (!penStatus) {
                        //点击变色
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = getStateColor()
                        findViewById<TextView>(R.id.tv5)?.setTextColor(getStateColor())
                        // Pen on sets the shared OperationUtils DISABLE flag, and pen off clears
                        // it again in the else branch.
                        OperationUtils.getInstance().DISABLE = true
                    } else {
                        //默认
                        OperationUtils.getInstance().DISABLE = false
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
                        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv5)?.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
                    }
                    penStatus = !penStatus
                    // Reports the state after the flip, so true means the pen was just turned on.
                    floatCallback.onClick(false, 5,penStatus)
                } else {
                    ToastUtils.showShort("仅课件模式下可操作")
                    // Outside PDF mode the row only flashes its highlight for 100 ms on the main
                    // dispatcher, then returns to white with its shadow. penStatus and the
                    // callback are left untouched.
                    CoroutineScope(Dispatchers.Main).launch {
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = getStateColor()
                        findViewById<TextView>(R.id.tv5)?.setTextColor(getStateColor())
                        delay(100)
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
                        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv5)?.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
                    }
                }
            }
            R.id.l6 -> {
                if (CodeMasterUtils.isPdfMode()) {
                    // The callback fires before the 100 ms highlight flash, so the listener does
                    // not wait on the animation.
                    floatCallback.onClick(false, 6)
                    //点击变色
                    findViewById<ImageView>(R.id.btn6)?.imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv6)?.setTextColor(getStateColor())
                    Handler(Looper.getMainLooper()).postDelayed({
                        //默认
                        findViewById<ImageView>(R.id.btn6)?.imageTintList = null
                        findViewById<TextView>(R.id.tv6)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv6)?.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
                    }, 100)
                } else {
                    ToastUtils.showShort("仅课件模式下可操作")
                }

            }
            R.id.l7 -> {
                //只能作用于文档窗口
                if (CodeMasterUtils.isPdfMode()) {
                    floatCallback.onClick(false, 7)
                    //点击变色
                    findViewById<ImageView>(R.id.btn7)?.imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv7)?.setTextColor(getStateColor())
                    // Handler() binds to the calling thread's looper. onClick is delivered on the
                    // UI thread, so this behaves like the main-looper Handler used for row 6.
                    Handler().postDelayed({
                        //默认
                        findViewById<ImageView>(R.id.btn7)?.imageTintList = null
                        findViewById<TextView>(R.id.tv7)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv7)?.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
                        // After each flash, row l7's selected state flips, so it alternates on
                        // every PDF-mode tap.
                        findViewById<LinearLayout>(R.id.l7)?.run { this.isSelected = !findViewById<LinearLayout>(R.id.l7).isSelected }
                    }, 100)

                } else {
                    ToastUtils.showShort("仅课件模式下可操作")
                }
            }
            R.id.l8 -> {
                // Row 8 needs no PDF mode and gets no tint, because it only reports the tap.
                floatCallback.onClick(false, 8)
            }
        }
    }

    /**
     * Makes the brush group visible so the pen row can be reached.
     */
    fun grantBursh() {
        findViewById<Group>(R.id.grantBurshGroup)?.visibility = View.VISIBLE
    }

    /**
     * Hides the brush group, removes the pen tint and clears DISABLE, but leaves penStatus
     * unchanged.
     */
    fun revokeBrush() {
        findViewById<Group>(R.id.grantBurshGroup)?.visibility = View.GONE
        //默认
        findViewById<ImageView>(R.id.btn5).imageTintList = null
        findViewById<TextView>(R.id.tv5).setTextColor(Color.parseColor("#FFFFFF"))
        OperationUtils.getInstance().DISABLE = false
    }

    /**
     * Students get the orange highlight and all other roles get blue. The role is read on every
     * call, so a role change shows on the next tap.
     */
    private fun getStateColor(): ColorStateList {
        val colorStateList: ColorStateList
        if (MyMMkvUtils.isStudent) {
            colorStateList = ColorStateList
                .valueOf(Color.parseColor("#F39800"))
        } else {
            //老师模式
            colorStateList = ColorStateList
                .valueOf(Color.parseColor("#2F59FE"))
        }
        return colorStateList
    }

    /**
     * Resets colors only. Labels tv6 and tv7 get white text but no shadow reset, unlike tv1 and
     * tv2.
     */
    fun setDefaultColor() {
        //默认
        findViewById<ImageView>(R.id.btn1).imageTintList = null
        findViewById<ImageView>(R.id.btn2).imageTintList = null
        findViewById<ImageView>(R.id.btn21).imageTintList = null
        findViewById<ImageView>(R.id.btn6).imageTintList = null
        findViewById<ImageView>(R.id.btn7).imageTintList = null
        findViewById<TextView>(R.id.tv1).run {
            this.setTextColor(Color.parseColor("#FFFFFF"))
            this.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv2).run {
            this.setTextColor(Color.parseColor("#FFFFFF"))
            this.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv6).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv7).setTextColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Does the same color reset as setDefaultColor and also clears menuStatus. After this, the
     * next tap on row 1 or 2 reports isChecked true.
     */
    fun setDefaultStatusColor() {
        //默认
        findViewById<ImageView>(R.id.btn1).imageTintList = null
        findViewById<ImageView>(R.id.btn2).imageTintList = null
        findViewById<ImageView>(R.id.btn21).imageTintList = null
        findViewById<ImageView>(R.id.btn6).imageTintList = null
        findViewById<ImageView>(R.id.btn7).imageTintList = null
        menuStatus[0] = false
        menuStatus[1] = false
        menuStatus[2] = false
        findViewById<TextView>(R.id.tv1).run {
            this.setTextColor(Color.parseColor("#FFFFFF"))
            this.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv2).run {
            this.setTextColor(Color.parseColor("#FFFFFF"))
            this.setShadowLayer(3f, 0f, 1f, Color.parseColor("#66000000"))
        }
        findViewById<TextView>(R.id.tv6).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv7).setTextColor(Color.parseColor("#FFFFFF"))
    }

    private lateinit var floatCallback: FloatCallback

    fun setFloatButtonListener(floatCallback: FloatCallback) {
        this.floatCallback = floatCallback
    }

    /**
     * Dismisses any open bubble, but does not null the field, unlike dismissSub.
     */
    fun onDestroy(windowManager: WindowManager) {
        mBubblePopupWindow?.dismiss()
    }

    /**
     * Closes the bubble and drops the reference, so later taps skip the dismiss.
     */
    fun dismissSub() {
        if (mBubblePopupWindow != null) {
            mBubblePopupWindow!!.dismiss()
            mBubblePopupWindow = null
        }
    }

    /**
     * Shows the red dot next to the user row and leaves its click behaviour unchanged.
     */
    fun dotShowUser(){
        findViewById<ImageView>(R.id.iv_dot2)?.visibility = View.VISIBLE
    }

    fun dotHideUser(){
        findViewById<ImageView>(R.id.iv_dot2)?.visibility = View.GONE
    }

    /**
     * Posts to the UI thread so callers may be on any thread. Zero or negative hides row l8, and
     * 15 shows it labelled "(15s)".
     */
    fun setTikaCard(seconds: Int) {
        ThreadUtils.runOnUiThread {
            if (seconds <= 0) {
                //隐藏它
                findViewById<LinearLayout>(R.id.l8).visibility = View.GONE
            } else {
                findViewById<LinearLayout>(R.id.l8).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv8).text = "(${seconds}s)"
            }
        }

    }

    /**
     * Changes visibility directly, with no thread switch, so it must be called on the UI thread.
     */
    fun hindTikaMenu() {
        findViewById<LinearLayout>(R.id.l8).visibility = View.GONE
    }
}
