/*
 * A registration screen shared by teachers and students, with the role and phone read from the
 * launching intent. The role decides what the second field picks (a subject dialog for teachers, a
 * class screen for students), which label sits beside it and the second flag passed to the confirm
 * button. School choice, tv2 subject choice, typing in tv3 and clicks on ll_school or ll2 all lead
 * to checkClickable, which enables btn_confirm only when all three fields have text. onCreate must
 * read the extras before initView and initListener, since the listeners read isTeacher.
 */
package com.sellelio.my.ui.auth

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.LogUtils
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.activity.ChoicesClassActivity
import com.sellelio.common.activity.ChoicesItemsFragment
import com.sellelio.common.activity.ChoicesSchoolNoAddressActivity
import com.sellelio.common.bean.SchoolBean
import com.sellelio.common.bean.auth.school.Classe
import com.sellelio.common.bean.auth.school.GradeContent
import com.sellelio.common.views.CommonToolbar
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.my.R

import kotlinx.android.synthetic.main.activity_role_register.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 注册页面
 *      老师和学生共享一个布局, 但是信息展示不同 同时交互逻辑不同
 *
 * */
@Route(path = "/register/RoleRegister")
class RoleRegisterActivity : WhiteBaseActivity(), View.OnClickListener, TextView.OnEditorActionListener,
    TextWatcher {

    /**
     * true : 老师注册页面
     * false : 学生注册页面
     * */
    private var isTeacher: Boolean? = null

    private var phone:String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_register)
        intent?.let {
            phone = it.getStringExtra("phone")
            // getBooleanExtra falls back to false, so a missing extra opens the student layout;
            // isTeacher stays null only when intent itself is null.
            isTeacher = it.getBooleanExtra("isTeacher", false)
        }
        initView()
        initListener()
    }

    private fun initListener() {
        ll_school.setOnClickListener(this)
        ll2?.setOnClickListener(this)
        // Each edit of tv3 re-runs checkClickable through afterTextChanged.
        tv3?.addTextChangedListener(this)
        tv_school?.onClick {
            ChoicesSchoolNoAddressActivity.startChoicesSchool(object :
                ChoicesSchoolNoAddressActivity.Companion.ChoicesSchoolCallback {
                override fun callback(schoolBean: SchoolBean) {
                    tv_school?.text = schoolBean.schoolName
                    // Picking a school can complete the form, so the button state is checked again
                    // here.
                    checkClickable()
                }
            })
        }
        tv2?.onClick {
            // With isTeacher null, clicking tv2 does nothing.
            isTeacher?.let {
                if (it) {
                    //老师是选择科目
                    ChoicesItemsFragment.newInstance(
                        "科目",
                        ArrayList(mutableListOf(
                            "语文",
                            "数学",
                            "英语",
                            "物理",
                            "数学",
                            "化学"
                        )),
                        object : ChoicesItemsFragment.Companion.ChoicesItemsCallback {
                            override fun call(subjectList: List<String>) {
                                //选择对应科目
                                runOnUiThread{
                                    // Names are joined with no separator, so ["语文", "英语"] shows as
                                    // "语文英语".
                                    val buffer = StringBuffer()
                                    subjectList?.forEach {
                                        buffer.append(it)
                                    }
                                    tv2?.text = buffer.toString()
                                }
                            }
                        }).show(supportFragmentManager, "choicesItems")
                } else {
                    //学生是则是选择班级
                    ChoicesClassActivity.startChoices(object: ChoicesClassActivity.Companion.ChoicesClassCallback {
                        override fun call(gradeContent: GradeContent?, classe: Classe?) {
                            // A null classe sets null text, which leaves tv2 empty.
                            tv2?.text = classe?.gradeClassName
                        }

                    })
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtils.e("isTeacher", isTeacher)
    }

    override fun onResume() {
        super.onResume()
        isTeacher?.let {
            val isTeacher = it
            // Every resume resets the button to not clickable, even if the fields were already
            // filled; the second flag is true only for students.
            btn_confirm?.setCanClickable(false, !isTeacher)
            t2?.text = if (isTeacher) "科目" else "姓名"
        }
        LogUtils.e("isTeacher", isTeacher)
    }

    private fun initView() {
        toolbar?.setRightTextCallback {

        }
        toolbar?.setLeftCallback {
            finish()
        }

        btn_confirm?.setConfirmButtonCallback {
            isTeacher?.let {
            }
        }
    }

    /**
     * Clicks on ll_school or ll2 both come here.
     */
    override fun onClick(v: View?) {
        checkClickable()
    }

    private fun checkClickable() {
        //检查数据是否ok了 如果ok了则变为可以点击状态
        val enterpriseCode = tv_school.text
        val username = tv2?.text
        val enterpriseName = tv3?.text
        // All three texts must be non-empty; for example, a school and a subject with an empty tv3
        // keeps the button disabled.
        if (TextUtils.isEmpty(enterpriseCode) || TextUtils.isEmpty(username) || TextUtils.isEmpty(enterpriseName)) {
            // isTeacher != null && !isTeacher!! is true only for a known student, matching the
            // flag set in onResume.
            btn_confirm?.setCanClickable(false, isTeacher != null && !isTeacher!!)
        } else {
            btn_confirm?.setCanClickable(true, isTeacher != null && !isTeacher!!)
        }
    }


    override fun afterTextChanged(s: Editable?) {
        //检查按钮是否可以点击
        checkClickable()
    }

    /**
     * Returning true marks every editor action as handled.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        return true
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }
}
