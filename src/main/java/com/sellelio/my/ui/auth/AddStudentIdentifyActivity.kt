/*
 * Collects a student's name, school, gender, class and grade, enables the confirm button only
 * while all five are filled, and posts them as JSON to user/role/student/create. Edits on the name
 * and school fields arrive through RightTextChangeCall at afterTextChanged. The pickers opened by
 * the sex, class and grade buttons store their choice in gender, classId or gradeId before calling
 * checkEmpty. Pressing the enabled button runs callback, which builds the request body from the
 * edit texts and those three fields and finishes the activity on success.
 */
package com.sellelio.my.ui.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.blankj.utilcode.util.GsonUtils
import com.kongzue.dialog.v3.WaitDialog
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.ArrowsRightButton
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.my.R
import com.sellelio.my.ui.auth.model.AddStudentIdentifyViewModel
import com.sellelio.network.bean.Arp

class AddStudentIdentifyActivity : AppCompatActivity(),ArrowsRightButton.RightTextChangeCall, CommonConfirmButton.ConfirmButtonCallback{
    var addStudentIdentifyViewModel:AddStudentIdentifyViewModel?=null
    /**
     * These stay 0 until a choice is made. The picker callbacks overwrite them, and callback sends
     * whatever value they hold.
     */
    var gender=0
    var classId=0
    var gradeId=0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_student_identify)
        addStudentIdentifyViewModel= ViewModelProviders.of(this).get(AddStudentIdentifyViewModel::class.java)
        initListener()
    }

    private fun initListener() {
        findViewById<ArrowsRightButton>(R.id.arr_name).setRightTextChangeCall(this)
        findViewById<ArrowsRightButton>(R.id.arr_school).setRightTextChangeCall(this)
        findViewById<ArrowsRightButton>(R.id.arr_sex).setOnClickListener {
            addStudentIdentifyViewModel?.selectSex(this,{
                findViewById<ArrowsRightButton>(R.id.arr_sex)?.setRightText(it)
                // Any choice other than 男 is stored as 2, so gender is 1 or 2 once a sex is
                // picked.
                gender=if (it=="男") 1 else 2
                checkEmpty()
            })
        }
        findViewById<ArrowsRightButton>(R.id.arr_class)?.run {
            setOnClickListener{
                addStudentIdentifyViewModel?.selectClass(this@AddStudentIdentifyActivity,{ name,id->
                    this@AddStudentIdentifyActivity.findViewById<ArrowsRightButton>(R.id.arr_class)?.setRightText(name)
                    classId=id
                    checkEmpty()
                })
            }
        }
        findViewById<ArrowsRightButton>(R.id.arr_grade)?.run {
            setOnClickListener{
                addStudentIdentifyViewModel?.selectGrade(this@AddStudentIdentifyActivity,{ name,id->
                    this@AddStudentIdentifyActivity.findViewById<ArrowsRightButton>(R.id.arr_grade)?.setRightText(name)
                    gradeId=id
                    checkEmpty()
                })
            }
        }
        findViewById<CommonConfirmButton>(R.id.confirm_button)?.run {
            // Starts disabled. checkEmpty disables it first, so clearing a field later disables
            // it again.
            setCanClickable(false,false)
            setConfirmButtonCallback(this@AddStudentIdentifyActivity)
            setConfirmText("完成")
        }

    }
    /**
     * Disables the button first and re-enables it only if none of the five fields is empty,
     * returning true in that case. For example, a filled form whose school text is then cleared
     * leaves the button disabled and returns false. Picked values are checked through the
     * displayed right text, not the stored ids.
     */
    internal fun checkEmpty():Boolean{
        findViewById<CommonConfirmButton>(R.id.confirm_button)?.setCanClickable(false,false)
        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_name).rightEditText)) return false
        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_sex).rightText)) return false
        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_school).rightEditText)) return false
        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_class).rightText)) return false
        if (TextUtils.isEmpty(findViewById<ArrowsRightButton>(R.id.arr_grade).rightText)) return false

        findViewById<CommonConfirmButton>(R.id.confirm_button)?.setCanClickable(true,false)
        return true
    }


    override fun afterTextChanged(s: Editable?) {
        checkEmpty()
    }

    override fun callback() {
        val map = mutableMapOf<String, Any?>()
        map["studentName"]=findViewById<ArrowsRightButton>(R.id.arr_name).getRightEditText()
        map["schoolName"]=findViewById<ArrowsRightButton>(R.id.arr_school).getRightEditText()
        map["classId"]=classId
        map["gradeId"]=gradeId
        map["gender"]=gender
        // The wait dialog is shown and also set to close after 2000 ms, so it goes away even when
        // success is not called.
        WaitDialog.show(this, "请稍等..")
        WaitDialog.dismiss(2000)
        MyOkHttp.post("user/role/student/create").upJson(GsonUtils.toJson(map)).execute(object :JsonCallbackImpl<Arp<String>,String>(){
            // An empty response does nothing here, and the activity stays open.
            override fun empty() {
            }

            override fun success(data: String) {
                WaitDialog.dismiss()
                toast("添加成功")
                finish()
            }
        })
    }

}
