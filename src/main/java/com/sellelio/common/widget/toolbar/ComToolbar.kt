/*
 * Builds a title bar from XML attributes. A boolean flag picks the background, back icon and title
 * colour, and decides whether a confirm card is shown. A text attribute sets the title. The back
 * icon finishes the host only when the context is an AppCompatActivity. The confirm card calls a
 * callback registered later through setConfirmListener. Every constructor runs the same setup, and
 * setTextTitle can replace the title afterwards.
 */
package com.sellelio.common.widget.toolbar

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.sellelio.common.R
import com.sellelio.common.utils.extend.setVisible
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColor

class ComToolbar : LinearLayout {
    /**
     * Optional confirm callback; it is read only after an isInitialized check.
     */
    private lateinit var listener: () -> Unit
    /**
     * Kept as a field so setTextTitle can change the title after inflation.
     */
    private var tv_title: TextView? = null
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView(context, attrs)
    }


    private fun initView(context: Context?, attrs: AttributeSet?) {
        val typedArray: TypedArray? = context?.obtainStyledAttributes(attrs, R.styleable.MyToolbarAttr)
        // Defaults to true when the attribute is absent, but is false when context is null and no
        // typed array exists.
        val islight: Boolean = typedArray?.getBoolean(R.styleable.MyToolbarAttr_mb_islight,true) ?: false
        // A missing text attribute falls back to an empty title.
        val text: CharSequence? = typedArray?.getText(R.styleable.MyToolbarAttr_mb_text)?:""
        val view: View = LayoutInflater.from(context).inflate(R.layout.item_my_toolbar_layout, this)
        //返回
        val iv_left = view.findViewById<ImageView>(R.id.iv_left)
        //确认按钮
        val cv_confirm = view.findViewById<CardView>(R.id.cv_confirm)
        //文字
        tv_title = view.findViewById<TextView>(R.id.tv_title)
        //背景色控件
        val bg = view.findViewById<LinearLayout>(R.id.bg)

        // Only the light branch shows the confirm card; the other branch hides it.
        if(islight) {
            run {
                bg.setBackgroundColor(Color.parseColor("#FFFFFF"))
                iv_left?.setImageResource(R.drawable.skin_left)
                tv_title?.textColor = Color.parseColor("#333333")
                cv_confirm.setVisible(true)
            }
        }else{
            run {
                bg.setBackgroundColor(Color.parseColor("#5578FF"))
                iv_left?.setImageResource(R.drawable.back_white)
                tv_title?.textColor = Color.parseColor("#FFFFFF")
                cv_confirm.setVisible(false)
            }
        }

        //添加点击事件
        iv_left.onClick {
             ( context as? AppCompatActivity)?.finish()
        }

        // listener is lateinit and is set through setConfirmListener.
        // Until it is set, tapping the card does nothing. In the blue theme the
        // card is hidden, so it cannot be tapped.
        cv_confirm.onClick {
            //回调返回再以后处理事件
            if (::listener.isInitialized) listener()
        }
        tv_title?.setText(text)
        // Recycled after the last attribute read, so the typed array must not be used after this
        // line.
        typedArray?.recycle()
    }

    fun setTextTitle(text:String){
        tv_title?.text=text
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context, attrs)
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context, attrs)
    }

    /**
     * A later call replaces any earlier callback.
     */
    fun setConfirmListener(listener: () -> Unit) {
        this.listener = listener
    }

    /**
     * Only forwards to the superclass; size changes get no extra handling.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }


}
