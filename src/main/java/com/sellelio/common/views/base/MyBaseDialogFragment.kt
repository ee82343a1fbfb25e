/*
 * Provides a base for dialog fragments whose window keeps the width-to-height ratio of a design
 * model, scaled to the current screen. Subclasses supply the layout id, a Builder with model size,
 * offset and gravity, and view setup. The fragment inflates the layout and runs initView once the
 * activity exists. On every start it asks for a fresh Builder and applies it to the dialog window.
 */
package com.sellelio.common.views.base

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.blankj.utilcode.util.SizeUtils
import com.sellelio.common.R

abstract class MyBaseDialogFragment : DialogFragment() {

    private var enableAnim: Boolean = false
    private lateinit var builder: Builder

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }


    override fun onStart() {
        super.onStart()
        // Order matters: config() reads builder, which is lateinit and would throw if config() ran
        // before this assignment.
        builder = initBuilder()
        config()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with no parent, so the root's layout params in the XML are not applied; the
        // window size comes from config() instead.
        return LayoutInflater.from(context).inflate(initLayout(), null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()

    }

    abstract fun initLayout(): Int

    abstract fun initBuilder(): Builder

    abstract fun initView()


    /**
     * Does nothing when the fragment has no dialog. It writes gravity and dp offsets into the
     * window attributes, then sets the size, scaling only one screen side and deriving the other
     * from the model ratio.
     */
    private fun config() {
        dialog?.let {
            val dm = DisplayMetrics()
            activity?.windowManager?.defaultDisplay?.getMetrics(dm)
            val attributes = it.window?.attributes
            attributes?.gravity = builder.getGravity()

            if (context != null && attributes != null) {
                attributes.y = SizeUtils.dp2px(builder.getOffsetY()).toInt()
            }
            if (context != null && attributes != null) {
                attributes.x = SizeUtils.dp2px(builder.getOffsetX()).toInt()
            }
            it.window?.attributes = attributes

            // 1: landscape, size is derived from the screen height
            if (getScreenType() == 1) {
                val y = builder.getPixelsY() * dm.heightPixels
                val x = builder.getRadio() * y
                it.window?.setLayout(x.toInt(), y.toInt())
            } else {
                val x = builder.getPixelsX() * dm.widthPixels
                val y = x / builder.getRadio()
                it.window?.setLayout(x.toInt(), y.toInt())
            }
        }

    }


    /**
     * Returns 1 for landscape and 2 for portrait; any other orientation, such as undefined, also
     * yields 1, so config() sizes it from the screen height.
     */
    private fun getScreenType(): Int {
        val mConfiguration =
            this.resources.configuration //获取设置的配置信息
        val ori = mConfiguration.orientation //获取屏幕方向

        return if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            1
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            2
        } else {
            1
        }

    }


    /**
     * Offsets start at 0 dp and gravity at -1, which means unset and reads back as CENTER.
     */
    class BuilderImpl : Builder() {
        companion object {
            fun build(): Builder {
                return BuilderImpl()
            }
        }

        private var x = 0f
        private var y = 0f
        private var modelX = 250f
        private var modelY = 310f
        private var gravity = -1
        private val defaultMX = 375f
        private val defaultMY = 375f

        override fun setModel(modelX: Float, modelY: Float): Builder {
            this.modelX = modelX
            this.modelY = modelY
            return this
        }

        override fun seOffset(x: Float, y: Float): Builder {
            this.x = x
            this.y = y
            return this
        }

        override fun getGravity(): Int {
            return if (gravity == -1) Gravity.CENTER else gravity
        }

        /**
         * ORs every argument together, so setGravity(TOP, START) stores TOP or START; with no
         * arguments gravity returns to -1, read back as CENTER.
         */
        override fun setGravity(vararg args: Int): Builder {
            var gravityTemp = -1
            args.forEach {
                gravityTemp = if (gravityTemp != -1) gravityTemp or it else it
            }
            gravity = gravityTemp
            return this
        }

        override fun getOffsetY(): Float {
            return y
        }

        override fun getOffsetX(): Float {
            return x
        }

        override fun getPixelsX(): Float {
            return modelX / defaultMX
        }

        override fun getPixelsY(): Float {
            return modelY / defaultMY
        }

        /**
         * Model width over height; config() multiplies or divides by it so the window keeps this
         * ratio.
         */
        override fun getRadio(): Float {
            return modelX / modelY
        }

    }


    /**
     * Settings read by config(). Calling setModel() or seOffset() with no arguments uses the
     * defaults declared here (250 x 300, and 0 x 0 dp), even on overrides.
     */
    abstract class Builder {

        companion object {
            var top = Gravity.TOP
            var start = Gravity.START
            var center = Gravity.CENTER//屏幕中间
            var bottom = Gravity.BOTTOM
        }

        abstract fun getRadio(): Float


        /**
         * 传入的原型尺寸  缩放系数会根据当前屏幕进行转换
         */
        abstract fun setModel(modelX: Float = 250F, modelY: Float = 300F): Builder

        /**
         * 偏移量
         */
        abstract fun seOffset(x: Float = 0F, y: Float = 0F): Builder

        /**
         * 默认center
         * Gravity
         */
        abstract fun setGravity(vararg args: Int): Builder

        abstract fun getGravity(): Int
        abstract fun getPixelsX(): Float
        abstract fun getPixelsY(): Float
        abstract fun getOffsetX(): Float
        abstract fun getOffsetY(): Float
    }


    fun enableAnim(enableAnim: Boolean) {
        this.enableAnim = enableAnim
    }

}
