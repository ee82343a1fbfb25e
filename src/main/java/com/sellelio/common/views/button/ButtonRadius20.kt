/*
 * Builds a button from an inflated layout whose TextView tv_btn holds the text, the themed
 * background and the text colour. setText stores the callback and makes this view the TextView's
 * click listener. The setChecked variants restyle tv_btn and return this so calls can be chained.
 * Only the three-argument setChecked writes isClickableState, and onClick checks that flag before
 * running the callback, so a button marked unclickable still takes taps but ignores them.
 */
package com.sellelio.common.views.button

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.sellelio.common.R

class ButtonRadius20 : LinearLayout, View.OnClickListener {
    /**
     * Null until setText runs; onClick safe-calls it, so taps before then do nothing.
     */
    private var onClickCall: OnClickCall? = null
    /**
     * Starts true, so a button styled only through the two-argument setChecked always forwards
     * taps.
     */
    private var isClickableState = true

    constructor(context: Context) :super(context){
        initView(context)
    }
    constructor(context: Context,attrs:AttributeSet?):super(context,attrs){
        initView(context)
    }
    constructor(context: Context,attrs:AttributeSet?,defStyleAttr:Int):super(context,attrs,defStyleAttr){
        initView(context)
    }

    private fun initView(context: Context){
        // Passing this as root attaches the inflated children here, so every later
        // findViewById(R.id.tv_btn) searches them; the ?. calls make each step a no-op if the id
        // is absent.
        inflate(context,R.layout.item_radius20_layout,this)
    }

    fun setText(title:String,onClickCall:OnClickCall){
        findViewById<TextView>(R.id.tv_btn)?.text = title
        // The listener goes on tv_btn, not on this layout, so only taps on the TextView reach
        // onClick.
        findViewById<TextView>(R.id.tv_btn)?.setOnClickListener(this)
        this.onClickCall = onClickCall
    }

    /**
     * Checked picks the theme's checked drawable and one fixed text colour shared by both themes.
     * Unchecked picks the theme's unchecked drawable and a theme-specific text colour. For
     * example, setChecked(false, true) gives btn_bg_radius20_blue_unchecked with the blue-theme
     * text colour. isClickableState is left untouched.
     */
    fun setChecked(isChecked:Boolean,isBlueTheme:Boolean):ButtonRadius20{
        if(isChecked){
            if(isBlueTheme){
                findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_blue_checked)
            }else{
                findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_orange_checked)
            }
            findViewById<TextView>(R.id.tv_btn)?.setTextColor(Color.parseColor("#FFFFFF"))
        }else{
            if(isBlueTheme){
                findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_blue_unchecked)
                findViewById<TextView>(R.id.tv_btn)?.setTextColor(Color.parseColor("#2F59FE"))
            }else{
                findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_orange_unchecked)
                findViewById<TextView>(R.id.tv_btn)?.setTextColor(Color.parseColor("#F39800"))
            }
        }
        return this
    }

    /**
     * When isClickable is false, isChecked is ignored: the theme's _unchecked_state drawable is
     * used with the same text colour as the checked style. For example, setChecked(false, true,
     * false) gives btn_bg_radius20_orange_unchecked_state. When isClickable is true, the styling
     * matches the two-argument form.
     */
    fun setChecked(isClickable:Boolean,isChecked:Boolean,isBlueTheme:Boolean):ButtonRadius20{
        // Stored before styling, so the next tap obeys the new value whichever branch runs.
        isClickableState = isClickable
        if(isClickable){
            if(isChecked){
                if(isBlueTheme){
                    findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_blue_checked)
                }else{
                    findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_orange_checked)
                }
                findViewById<TextView>(R.id.tv_btn)?.setTextColor(Color.parseColor("#FFFFFF"))
            }else{
                if(isBlueTheme){
                    findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_blue_unchecked)
                    findViewById<TextView>(R.id.tv_btn)?.setTextColor(Color.parseColor("#2F59FE"))
                }else{
                    findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_orange_unchecked)
                    findViewById<TextView>(R.id.tv_btn)?.setTextColor(Color.parseColor("#F39800"))
                }
            }
        }else{
            if(isBlueTheme){
                findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_blue_unchecked_state)
            }else{
                findViewById<TextView>(R.id.tv_btn)?.setBackgroundResource(R.drawable.btn_bg_radius20_orange_unchecked_state)
            }
            findViewById<TextView>(R.id.tv_btn)?.setTextColor(Color.parseColor("#FFFFFF"))
        }
        return this
    }

    override fun onClick(v: View?) {
        // The listener stays attached; only the callback is skipped.
        if(isClickableState){
            onClickCall?.callback()
        }
    }

    interface OnClickCall{
        fun callback()
    }
}
