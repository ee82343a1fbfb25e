/*
 * A floating bottom toolbar that inflates a row of tappable items and reports each tap to its host
 * through FloatCallback as an item code plus an on/off state. Every tap first clears the item
 * tints and any bubble popup. The tapped item's branch then flips its flag in menuStatus (or
 * penStatus for the pen item), tints the icon and label in a role-based color, and calls back.
 * Items 5, 6 and 7 act only in document mode. grantDoc changes the layout between granted and
 * ungranted states. setFloatButtonListener must run before any tap or grantDoc(true), since both
 * call floatCallback.
 */
package com.sellelio.live.ui.meeting.view.custom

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
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.ToastUtils
import com.cpiz.android.bubbleview.BubblePopupWindow
import com.sellelio.live.R
import com.sellelio.live.model.CodeMasterUtils
import com.sellelio.live.ui.common.MyMMkvUtils
import com.sellelio.live.ui.course.view.custom.CustomOperateDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MeetingPlayBottomFloatMenuView : ConstraintLayout, View.OnClickListener {
    /**
     * lateinit, so a tap or grantDoc(true) before setFloatButtonListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var floatCallback: FloatCallback
    private val TAG = javaClass.name
    /**
     * Pen toggle for l5, kept apart from menuStatus. It is flipped here in onClick and is also
     * reset by grantDoc(true).
     */
    private var penStatus = false

    companion object {
        interface FloatCallback {
            /**
             * isSub is true for taps relayed from the CustomOperateDialog buttons and false for
             * toolbar items. Toolbar positions are the codes 1, 2, 21, 4, 5, 6 and 7. isChecked
             * keeps its false default for items 6, 7 and the dialog relay.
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
        // Inflating with this as root attaches the layout's children directly to this
        // ConstraintLayout, so the findViewById calls below resolve against them.
        LayoutInflater.from(context)
            .inflate(R.layout.meeting_play_bottom_float_menu_view, this)
        findViewById<LinearLayout>(R.id.l1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l21).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l4).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l5).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l6).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.l7).setOnClickListener(this)
        // The dialog is built once per view. Its button taps close any open bubble popup and are
        // passed on as sub-menu clicks with the dialog's own position.
        mCustomOperateDialog = CustomOperateDialog(context)
        mCustomOperateDialog?.setButtonClickListener(object :
            CustomOperateDialog.OnClickCustomButtonListener {
            override fun onClick(position: Int) {
                if (mBubblePopupWindow != null) {
                    mBubblePopupWindow?.dismiss()
                    mBubblePopupWindow = null
                }
                floatCallback.onClick(true, position)
            }
        })
        // Starts in the ungranted layout. The false branch of grantDoc never calls floatCallback,
        // so it is fine to run before a listener exists.
        grantDoc(false)
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return super.onTouchEvent(event)
    }

    /**
     * Five flags. Index 0 belongs to l1, index 1 to l2 and index 3 to l4. Index 2 is only ever
     * reset to false. Index 4 is cleared only through defaultStatus.
     */
    private var menuStatus = mutableListOf(false, false, false, false, false)

    override fun onClick(v: View?) {
        // Tints are cleared before each tap, and each item re-tints only when it is turning on.
        // Example: l1 off, tap: cleared, flag false, so tinted, flag becomes true, callback
        // (false, 1, true). Second tap: cleared, flag true, so no tint, flag becomes false,
        // callback (false, 1, false). btn5/tv5 are not reset here, so the pen highlight survives
        // other taps.
        setDefaultColor()
        // 销毁二级菜单
        mBubblePopupWindow?.dismiss()
        mBubblePopupWindow = null
        when (v!!.id) {
            R.id.l1 -> {
                Log.e(TAG, "po1")
                if (!menuStatus[0]) {
                    findViewById<ImageView>(R.id.btn1).imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv1).setTextColor(getStateColor())
                }
                // Turning l1 on or off clears l2's and l4's flags, so a later tap on one of them
                // starts from off.
                menuStatus[0] = !menuStatus[0]
                menuStatus[1] = false
                menuStatus[2] = false
                menuStatus[3] = false
                floatCallback.onClick(false, 1, menuStatus[0])
            }
            R.id.l2 -> {
                Log.e(TAG, "po2")
                if (!menuStatus[1]) {
                    findViewById<ImageView>(R.id.btn2).imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv2).setTextColor(getStateColor())
                }
                menuStatus[1] = !menuStatus[1]
                // The callback reads menuStatus[1] before the other flags are cleared, but those
                // writes do not affect the value sent.
                floatCallback.onClick(false, 2, menuStatus[1])
                menuStatus[0] = false
                menuStatus[2] = false
            }
            R.id.l21 -> {
                Log.e(TAG, "po3")
                menuStatus[0] = false
                menuStatus[1] = false
                menuStatus[2] = false
                // Always reports false, because menuStatus[2] was just set to false. No tint is
                // applied, so l21 stays at its default look.
                floatCallback.onClick(false, 21, menuStatus[2])
            }
            R.id.l4 -> {
                // Clears every flag except index 3, including index 4, which no other branch
                // touches.
                defaultStatus(3)
                if (!menuStatus[3]) {
                    findViewById<ImageView>(R.id.btn4).imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv4).setTextColor(getStateColor())
                }
                menuStatus[3] = !menuStatus[3]
                floatCallback.onClick(false, 4, menuStatus[3])
            }
            R.id.l5 -> {
                // In document mode the pen toggles. Example: penStatus false, tap: tinted, flag
                // becomes true, callback (false, 5, true). The next tap restores white text with
                // shadow and reports false.
                if (CodeMasterUtils.isPdfMode()) {
                    if (!penStatus) {
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = getStateColor()
                        findViewById<TextView>(R.id.tv5)?.setTextColor(getStateColor())
                    } else {
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
                        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv5)?.setShadowLayer(
                            3.0f,
                            0.0f,
                            1.0f,
                            Color.parseColor("#66000000")
                        )
                    }
                    penStatus = !penStatus
                    floatCallback.onClick(false, 5, penStatus)
                } else {
                    ToastUtils.showShort("仅文档模式下可操作")
                    // Outside document mode the pen tints for 100 ms on the main dispatcher and
                    // then returns to white. No callback is made and penStatus does not change.
                    CoroutineScope(Dispatchers.Main).launch {
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = getStateColor()
                        findViewById<TextView>(R.id.tv5)?.setTextColor(getStateColor())
                        delay(100)
                        findViewById<ImageView>(R.id.btn5)?.imageTintList = null
                        findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
                        findViewById<TextView>(R.id.tv5)?.setShadowLayer(
                            3.0f,
                            0.0f,
                            1.0f,
                            Color.parseColor("#66000000")
                        )
                    }
                }
            }
            R.id.l6 -> {
                // Returns before the callback, so the host never sees item 6 outside document
                // mode.
                if (!CodeMasterUtils.isPdfMode()) {
                    ToastUtils.showShort("仅文档模式下可操作")
                    return
                }
                floatCallback.onClick(false, 6)
                findViewById<ImageView>(R.id.btn6)?.imageTintList = getStateColor()
                findViewById<TextView>(R.id.tv6)?.setTextColor(getStateColor())
                // Item 6 is a momentary action. The tint flashes for 100 ms through the
                // main-looper Handler instead of being tracked as a toggle.
                Handler(Looper.getMainLooper()).postDelayed({
                    findViewById<ImageView>(R.id.btn6)?.imageTintList = null
                    findViewById<TextView>(R.id.tv6)?.setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<TextView>(R.id.tv6)?.setShadowLayer(
                        3.0f,
                        0.0f,
                        1.0f,
                        Color.parseColor("#66000000")
                    )
                }, 100)
            }
            // Item 7 checks document mode the same way as item 6.
            R.id.l7 -> {
                if (!CodeMasterUtils.isPdfMode()) {
                    ToastUtils.showShort("仅文档模式下可操作")
                    return
                }
                floatCallback.onClick(false, 7)
                findViewById<ImageView>(R.id.btn7)?.imageTintList = getStateColor()
                findViewById<TextView>(R.id.tv7)?.setTextColor(getStateColor())
                Handler().postDelayed({
                    findViewById<ImageView>(R.id.btn7)?.imageTintList = null
                    findViewById<TextView>(R.id.tv7)?.setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<TextView>(R.id.tv7)?.setShadowLayer(
                        3.0f,
                        0.0f,
                        1.0f,
                        Color.parseColor("#66000000")
                    )
                    // After the flash, l7's selected state flips, so the layout can show a
                    // persistent on/off look for l7 even though no flag here tracks it.
                    findViewById<LinearLayout>(R.id.l7)?.isSelected =
                        !findViewById<LinearLayout>(R.id.l7).isSelected
                }, 100)
            }
            else -> {

            }
        }
    }

    /**
     * The role is read on every call, so a change to MyMMkvUtils.isStudent shows from the next
     * tint. Students get orange and everyone else gets blue.
     */
    private fun getStateColor(): ColorStateList {
        return if (MyMMkvUtils.isStudent) {
            ColorStateList.valueOf(Color.parseColor("#F39800"))
        } else {
            ColorStateList.valueOf(Color.parseColor("#2F59FE"))
        }
    }

    /**
     * Resets colors only and leaves every flag alone. tv4, tv6 and tv7 get white text without the
     * shadow call that tv1 and tv2 receive. btn5 and tv5 are left untouched.
     */
    private fun setDefaultColor() {
        findViewById<ImageView>(R.id.btn1).imageTintList = null
        findViewById<ImageView>(R.id.btn2).imageTintList = null
        findViewById<ImageView>(R.id.btn21).imageTintList = null
        findViewById<ImageView>(R.id.btn4).imageTintList = null
        findViewById<ImageView>(R.id.btn6).imageTintList = null
        findViewById<ImageView>(R.id.btn7).imageTintList = null
        findViewById<TextView>(R.id.tv1).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv1)
            .setShadowLayer(3.0f, 0.0f, 1.0f, Color.parseColor("#66000000"))
        findViewById<TextView>(R.id.tv2).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv2)
            .setShadowLayer(3.0f, 0.0f, 1.0f, Color.parseColor("#66000000"))
        findViewById<TextView>(R.id.tv4).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv6).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv7).setTextColor(Color.parseColor("#FFFFFF"))
    }

    /**
     * Public reset for the host. It does what setDefaultColor does and also clears flags 0–3, so
     * the next tap on any toggle item turns it on.
     */
    fun setDefaultStatusColor() {
        findViewById<ImageView>(R.id.btn1).imageTintList = null
        findViewById<ImageView>(R.id.btn2).imageTintList = null
        findViewById<ImageView>(R.id.btn21).imageTintList = null
        findViewById<ImageView>(R.id.btn4).imageTintList = null
        findViewById<ImageView>(R.id.btn6).imageTintList = null
        findViewById<ImageView>(R.id.btn7).imageTintList = null
        menuStatus[0] = false
        menuStatus[1] = false
        menuStatus[2] = false
        menuStatus[3] = false
        findViewById<TextView>(R.id.tv1).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv1)
            .setShadowLayer(3.0f, 0.0f, 1.0f, Color.parseColor("#66000000"))
        findViewById<TextView>(R.id.tv2).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv2)
            .setShadowLayer(3.0f, 0.0f, 1.0f, Color.parseColor("#66000000"))
        findViewById<TextView>(R.id.tv4).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv6).setTextColor(Color.parseColor("#FFFFFF"))
        findViewById<TextView>(R.id.tv7).setTextColor(Color.parseColor("#FFFFFF"))
    }

    fun setFloatButtonListener(floatCallback: FloatCallback) {
        this.floatCallback = floatCallback
    }

    private var mBubblePopupWindow: BubblePopupWindow? = null
    private var mCustomOperateDialog: CustomOperateDialog? = null

    /**
     * Dismisses the popup but keeps the reference. dismissSub also clears it.
     */
    fun onDestroy(windowManager: WindowManager) {
        mBubblePopupWindow?.dismiss()
    }

    fun dismissSub() {
        mBubblePopupWindow?.dismiss()
        mBubblePopupWindow = null
    }

    /**
     * Shows the badge dot on the first indicator. The safe call skips it when the layout has no
     * such view.
     */
    fun dotShowMsg() {
        findViewById<ImageView>(R.id.iv_dot1)?.visibility = View.VISIBLE
    }

    fun dotHideMsg() {
        findViewById<ImageView>(R.id.iv_dot1)?.visibility = View.GONE
    }

    /**
     * Shows the second badge dot, with the same null-tolerant lookup as the first.
     */
    fun dotShowUser() {
        findViewById<ImageView>(R.id.iv_dot2)?.visibility = View.VISIBLE
    }

    fun dotHideUser() {
        findViewById<ImageView>(R.id.iv_dot2)?.visibility = View.GONE
    }

    /**
     * Sets every flag to false except the one at position. Example: position 3 clears indices 0,
     * 1, 2 and 4.
     */
    private fun defaultStatus(position: Int) {
        for (i in menuStatus.indices) {
            if (position != i) {
                menuStatus[i] = false
            }
        }
    }

    fun grantDoc(isGranted: Boolean) {
        // Posted through ThreadUtils onto the UI thread, so hosts may call grantDoc from any
        // thread.
        ThreadUtils.runOnUiThread {
            if (!isGranted) {
                // Ungranted: l7's right edge is tied to l3, and the cl_group members are hidden
                // below.
                findViewById<LinearLayout>(R.id.l7).layoutParams =
                    (findViewById<LinearLayout>(R.id.l7).layoutParams as LayoutParams).apply {
                        rightToRight = R.id.l3
                    }
            } else {
                // Granted: l7 stretches its right constraint to the parent edge.
                findViewById<LinearLayout>(R.id.l7).layoutParams =
                    (findViewById<LinearLayout>(R.id.l7).layoutParams as LayoutParams).apply {
                        rightToRight = LayoutParams.PARENT_ID
                    }
                // penStatus is forced to true before the branch, so the else path always runs. The
                // pen ends untinted with penStatus false, and the host is told (false, 5, false).
                penStatus = true
                if (!penStatus) {
                    findViewById<ImageView>(R.id.btn5)?.imageTintList = getStateColor()
                    findViewById<TextView>(R.id.tv5)?.setTextColor(getStateColor())
                } else {
                    findViewById<ImageView>(R.id.btn5)?.imageTintList = null
                    findViewById<TextView>(R.id.tv5)?.setTextColor(Color.parseColor("#FFFFFF"))
                    findViewById<TextView>(R.id.tv5)?.setShadowLayer(
                        3.0f,
                        0.0f,
                        1.0f,
                        Color.parseColor("#66000000")
                    )
                }
                penStatus = !penStatus
                floatCallback.onClick(false, 5, penStatus)
            }
            findViewById<Group>(R.id.cl_group).visibility =
                if (isGranted) View.VISIBLE else View.GONE
            // Re-measures the view so the changed constraints and the group visibility take
            // effect.
            requestLayout()
        }
    }

}
