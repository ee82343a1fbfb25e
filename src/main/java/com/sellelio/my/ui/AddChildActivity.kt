/*
 * Screen for entering a child's name. The base class supplies the title and body layouts through
 * the two layout methods. initListener reads the lateinit fields, so initView must bind them first
 * or the first access throws. A text watcher enables the confirm button only while the field holds
 * text, and confirm clicks arrive in onClick(Int) as a view id.
 */
package com.sellelio.my.ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.my.R

/**
 * 添加孩子
 */
class AddChildActivity : BaseLoadingActivity() {
    lateinit var edt_child_name: EditText
    lateinit var btn_confirm: Button

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_add_child
    }

    override fun initView() {
        edt_child_name = findViewById(R.id.edt_child_name)
        btn_confirm = findViewById(R.id.btn_confirm)
    }

    override fun initListener() {
        edt_child_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Null or empty text disables the button. Nothing is trimmed, so a single space
                // still enables it.
                if (s != null && s.toString().isNotEmpty()){
                    btn_confirm.isEnabled = true
                }else{
                    btn_confirm.isEnabled = false
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        // The activity itself is passed as the listener, and the clicked view's id is matched in
        // onClick(Int) below.
        btn_confirm.setOnClickListener(this)
    }

    override fun initData() {
        refresh()
    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(v: Int) {
        when(v){
            R.id.btn_confirm ->{
                val childName = edt_child_name.text.toString()
                // An empty name returns early. The watcher above normally keeps the button
                // disabled in that case, so this guards clicks that arrive anyway.
                if (childName.isEmpty()) {
                    return
                }
            }
        }
    }

    private fun refresh() {

    }
}
