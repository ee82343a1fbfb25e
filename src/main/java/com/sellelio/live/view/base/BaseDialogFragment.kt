/*
 * A DialogFragment base that sizes and positions its window from a Builder supplied by the
 * subclass. The subclass provides the layout id, the view setup and the Builder. onCreateView
 * inflates the layout, and onActivityCreated calls initView. onStart then asks for a fresh Builder
 * and runs config. config sets window gravity and a dp offset, can apply a window animation, and
 * sizes the window as a fraction of screen height in landscape or screen width in portrait,
 * keeping the modelX/modelY ratio.
 */
package com.sellelio.live.view.base

import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.sellelio.live.R
import com.sellelio.live.utils.DensityUtil

abstract class BaseDialogFragment : DialogFragment() {
    private var enableAnim = false
    /**
     * Assigned in onStart just before config reads it, so any use before onStart throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var builder: Builder

    abstract class Builder {
        /**
         * Kotlin overrides inherit default arguments and cannot redeclare them, so callers get
         * these defaults; the modelY default of 300 differs from BuilderImpl's field default of
         * 310.
         */
        abstract fun setModel(modelX: Float = 250F, modelY: Float = 300F): Builder

        abstract fun seOffset(x: Float = 0F, y: Float = 0F): Builder

        abstract fun getRadio(): Float

        abstract fun setGravity(vararg args: Int): Builder

        abstract fun getGravity(): Int

        abstract fun getPixelsY(): Float

        abstract fun getPixelsX(): Float

        abstract fun getOffsetX(): Float

        abstract fun getOffsetY(): Float

        companion object {
            /**
             * These are var, so any code can reassign them for every user; they hold Gravity
             * constants that setGravity can combine.
             */
            var top = Gravity.TOP
            var start = Gravity.START
            var center = Gravity.CENTER
            var bottom = Gravity.BOTTOM
        }
    }


    class BuilderImpl : Builder() {
        private var modelX = 250F
        private var modelY = 310F
        private var x = 0F
        private var y = 0F
        private val defaultMX = 375F
        private val defaultMY = 375F
        /**
         * -1 marks unset; getGravity then falls back to Gravity.CENTER.
         */
        private var gravity = -1

        companion object {
            fun build(): Builder {
                return BuilderImpl()
            }
        }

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

        override fun getRadio(): Float {
            // Width-to-height ratio: 250 / 310 ≈ 0.806 with defaults; modelY of 0 yields Infinity
            // or NaN.
            return modelX / modelY
        }

        override fun setGravity(vararg args: Int): Builder {
            // Flags are OR-ed together, e.g. setGravity(Gravity.TOP, Gravity.START) gives TOP or
            // START; an empty call leaves -1, so getGravity returns CENTER.
            var tempGravity = -1
            for (item in args) {
                tempGravity = if (tempGravity != -1) {
                    tempGravity or item
                } else {
                    item
                }
            }
            this.gravity = tempGravity
            return this
        }

        override fun getGravity(): Int {
            if (gravity == -1) {
                return Gravity.CENTER
            }
            return gravity
        }

        override fun getPixelsY(): Float {
            // Fraction of screen height used in landscape: 310 / 375 ≈ 0.83 with defaults.
            return modelY / defaultMY;
        }

        override fun getPixelsX(): Float {
            // Fraction of screen width used in portrait: 250 / 375 ≈ 0.67 with defaults.
            return modelX / defaultMX;
        }

        override fun getOffsetX(): Float {
            return x
        }

        override fun getOffsetY(): Float {
            return y
        }

    }


    abstract fun initLayout(): Int

    abstract fun initView()

    abstract fun initBuilder(): Builder


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created in onCreateDialog for STYLE_NO_TITLE and
        // the theme to take effect.
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen)
    }

    override fun onStart() {
        super.onStart()
        // The Builder is rebuilt on every onStart, so sizing is redone with the current
        // orientation each time the dialog starts.
        builder = initBuilder()
        config()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root layout params of the layout are ignored; the window
        // size set in config decides the dialog size.
        return LayoutInflater.from(context).inflate(initLayout(), null);
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }


    private fun config() {
        val dialog = dialog
        if (dialog != null) {
            var displayMetrics = DisplayMetrics()
            // Fills displayMetrics in place; if the activity is gone, the metrics stay zero and
            // the computed window size is 0 x 0.
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics);
            val window = dialog.window
            val lp = window?.attributes;
            lp?.gravity = builder.getGravity()
            if (context != null && lp != null) {
                // Offsets are given in dp and converted to pixels; WindowManager applies lp.x and
                // lp.y relative to the gravity edge.
                lp.y = DensityUtil.dp2px(requireContext(), builder.getOffsetY())
            }
            if (context != null && lp != null) {
                lp.x = DensityUtil.dp2px(requireContext(), builder.getOffsetX())
            }
            dialog.window?.attributes = lp;

            if (enableAnim) {
                dialog.window?.let {
                    it.setWindowAnimations(R.style.dialog_Anim)
                }
            }
            when (getScreenType()) {
                1 -> {
                    //高度为基数
                    val height = displayMetrics.heightPixels * builder.getPixelsY()
                    // Landscape example with defaults on a 1080 px tall screen: height = 1080 ×
                    // 310/375 = 892.8, width = 892.8 × 250/310 = 720, set as 720 × 892.
                    val width = height * builder.getRadio()
                    dialog.window?.let {
                        it.setLayout(width.toInt(), height.toInt())
                    }
                }
                else -> {
                    //宽度为基数
                    val width = displayMetrics.widthPixels * builder.getPixelsX()
                    // Portrait example with defaults on a 1080 px wide screen: width = 1080 ×
                    // 250/375 = 720, height = 720 / (250/310) = 892.8, set as 720 × 892.
                    val height = width / builder.getRadio()
                    dialog.window?.let {
                        it.setLayout(width.toInt(), height.toInt())
                    }
                }
            }


        }
    }

    // 1: size from screen height (landscape or undefined), 2: size from screen width (portrait)
    private fun getScreenType(): Int {
        return when (resources.configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                1
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                2
            }
            else -> {
                1
            }
        }
    }

    /**
     * Read only in config, which runs from onStart, so this must be called before the dialog
     * starts to take effect.
     */
    fun enableAnim(enableAnim: Boolean) {
        this.enableAnim = enableAnim
    }
}
