/*
 * Asks a registering user to choose a role and forwards the phone number received through the
 * router to /register/RoleRegister. The teacher and student taps differ only in the isTeacher flag
 * they send.
 */
package com.sellelio.my.ui.auth

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.my.R

/**
 * 身份选择界面
 */
@Route(path = "/register/RoleChoices")
class RoleChoicesActivity : WhiteBaseActivity() {

    /**
     * ARouter fills this field during inject; it stays null if the caller passed no phone.
     */
    @Autowired
    @JvmField
    var phone: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_role_choices)
        // This must run before any click handler reads phone.
        ARouter.getInstance().inject(this)

        initView()
    }

    private fun initView() {

    }

    fun onClickTeacher(view: View) {
        // isTeacher true marks teacher registration; onClickStudent sends false.
        ARouter.getInstance()
            .build("/register/RoleRegister")
            .withBoolean("isTeacher", true)
            .withString("phone", phone)
            .navigation()
    }

    fun onClickStudent(view: View) {
        ARouter.getInstance()
            .build("/register/RoleRegister")
            .withBoolean("isTeacher", false)
            .withString("phone", phone)
            .navigation()
    }

    fun onClickOther(view: View) {

    }

    fun onClickSkin(view: View) {
    }
}
