/*
 * Lets the user pick a teacher or student identity. A teacher tap queries the teacher records tied
 * to the account and chooses a path from the result: with none, a failure dialog; with one, a
 * confirmation dialog; with several, a school-choice dialog. Both dialogs call back into this
 * activity, and doAuthTeacher then submits the chosen ids. On code 200 it refreshes the token and
 * either switches to the TEACHER identity and restarts at the main route, or just closes.
 * authTeacherQuery is set by firstAuth and read later by authCall, so a confirmation always refers
 * to the last record shown.
 */
package com.sellelio.my.ui.auth

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.ViewModelProviders
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.activity.IdentifySwitchUtils
import com.sellelio.common.bean.auth.AuthTeacherQueryContent
import com.sellelio.common.network.CommonUserHttp
import com.sellelio.common.network.CommonUserHttp.DataCallback
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.toast
import com.sellelio.my.R
import com.sellelio.my.ui.auth.view.ChoicesSchoolDialogFragment
import com.sellelio.my.ui.auth.view.ChoicesSchoolDialogFragment.ChoicesSchoolDialogCallback
import com.sellelio.my.ui.dialog.AuthFailDialogFragment
import com.sellelio.my.ui.dialog.IdentifyConfirmDialogFragment
import com.sellelio.network.bean.AppResponseBody

/**
 * 身份选择界面
 */
class ChoicesAuthActivity : WhiteBaseActivity() , DataCallback<List<AuthTeacherQueryContent>>,
    ChoicesSchoolDialogCallback , IdentifyConfirmDialogFragment.MyConfirmCallback{

    /**
     * Holds the latest school-choice dialog; any earlier one is dismissed and replaced on each
     * query result, so two never stack.
     */
    private var multiTeacherDialog : ChoicesSchoolDialogFragment? = null

    /**
     * Same replace-then-show rule as multiTeacherDialog, for the single-record confirmation
     * dialog.
     */
    private var identifyAuth : IdentifyConfirmDialogFragment? = null

    // 身份设置util
    private var identifySwitchUtils: IdentifySwitchUtils? = null

    // 校验数据
    private var authTeacherQuery : AuthTeacherQueryContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choices_auth)
        // Obtained through ViewModelProviders, so it is scoped to this activity and survives
        // configuration changes.
        identifySwitchUtils = ViewModelProviders.of(this)[IdentifySwitchUtils::class.java]
    }

    fun onClickTeacher(view: View) {

        CommonUserHttp.queryTeacher(object : DataCallback<List<AuthTeacherQueryContent>?>{

            override fun callback(content: List<AuthTeacherQueryContent>?) {
                // A null result is handled like an empty list, which leads to the failure dialog.
                val mlist = content ?: emptyList()

                // realList only decides which branch runs; the dialogs below still receive the
                // full mlist, including unauthenticated records.
                val realList = ArrayList<AuthTeacherQueryContent>()
                mlist.forEach {
                    if (it.authenticate == true){
                        realList.add(it)
                    }
                }

                // 没有已认证的老师
                if (realList.isEmpty()){

                    // The failure dialog shows only when the query returned no records at all.
                    if (mlist.isEmpty()){
                        authFail()
                        return
                    }

                    // Example: one unauthenticated record leads to firstAuth(record, false); the
                    // flag is passed to the dialog as isExit.
                    if (mlist.size == 1){
                        firstAuth(mlist[0], false)
                    }else{   // 注册教师结果 多于1位，
                        if (mlist.isNotEmpty()) {

                            if (multiTeacherDialog != null) {
                                multiTeacherDialog?.dismiss()
                                multiTeacherDialog = null
                            }

                            // The first argument is true when no record is authenticated and false
                            // in the branch below, where at least one is.
                            multiTeacherDialog = ChoicesSchoolDialogFragment.newInstance(true, ArrayList(mlist))

                            multiTeacherDialog?.let {
                                it.show(this@ChoicesAuthActivity.supportFragmentManager,"multiTeacherDialog")
                                // A choice made in the dialog comes back through callbackTeachers.
                                it.setChoicesSchoolDialogCallback(this@ChoicesAuthActivity)
                            }
                        }
                    }
                }else{

                    if (mlist.size == 1){

                        // Example: one record that is already authenticated leads to
                        // firstAuth(record, true).
                        firstAuth(mlist[0], true)

                    }else{   //注册不为1位
                        if (multiTeacherDialog != null) {
                            multiTeacherDialog?.dismiss()
                            multiTeacherDialog = null
                        }

                        multiTeacherDialog = ChoicesSchoolDialogFragment.newInstance(false, ArrayList(mlist))

                        multiTeacherDialog?.let {
                            it.show(this@ChoicesAuthActivity.supportFragmentManager,"multiTeacherDialog")
                            it.setChoicesSchoolDialogCallback(this@ChoicesAuthActivity)
                        }
                    }
                }
            }
        })

    }

    fun onClickStudent(view: View) {
        // onActivityResult tests the result code, not this request code, against 0x1100.
        startActivityForResult(Intent(this, StudentAuthActivity::class.java), 0x1100)
    }

    /**
     * Required by the DataCallback interface but left empty; the teacher query uses its own
     * anonymous callback instead.
     */
    override fun callback(mlist: List<AuthTeacherQueryContent>) {

    }

    override fun authCall() {
        // Uses the record stored by the most recent firstAuth call.
        doAuthTeacher(authTeacherQuery?.id.toString())
    }

    override fun callbackTeachers(ids: String) {
        // An empty selection from the school dialog submits nothing.
        if (!TextUtils.isEmpty(ids)){
            doAuthTeacher(ids)
        }
    }

    // 一键认证
    private fun doAuthTeacher(ids: String){

        CommonUserHttp.handleTeacher(ids, object : JsonCallback<AppResponseBody<Any>>() {
            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                // Nothing happens when the response or its body is null; any code other than 200
                // shows the failure dialog.
                if (response!=null && response.body() != null){

                    if (response.body().code == 200){

                        // When the stored identity is REGISTER, the identity switch must finish
                        // before the token refresh, and only then are all activities closed.
                        if (MmkvHelper.getInstance().getString("REAL_IDENTIFY")=="REGISTER"){

                            identifySwitchUtils?.switchIdentify("TEACHER", true, object :
                                IdentifySwitchUtils.IdentifySwitchCallback {
                                override fun finishCall() {

                                    //刷新token 后继续往下走
                                    identifySwitchUtils?.refreshToken { runOnUiThread(FinishAllRunnable) }

                                }
                            })
                        }else{

                            // The refresh callback posts its work to the UI thread before showing
                            // the toast and closing this screen.
                            identifySwitchUtils?.refreshToken {
                                runOnUiThread {
                                    toast("认证成功")
                                    finish()
                                }
                            }
                        }
                    }else{
                        authFail()
                    }

                }
            }
        })

    }

    private fun authFail(){

        val title = "认证失败"
        val content = "根据手机号码检索，暂未匹配到所在学校信息，请等待系统录入名单后再次尝试。"
        // The failure text is fixed; only the role flag comes from MyMMkvUtils.
        val isTeacher = MyMMkvUtils.isTeacher()

        AuthFailDialogFragment.newInstance(title,content,isTeacher).show(supportFragmentManager,"confirm")
    }

    private fun firstAuth(item: AuthTeacherQueryContent, isExit: Boolean){
        // Stored so that authCall can submit this record's id once the user confirms.
        authTeacherQuery = item

        if (identifyAuth != null){
            identifyAuth?.dismiss()
            identifyAuth = null
        }

        identifyAuth =  IdentifyConfirmDialogFragment.newInstance("身份确认",
            MyMMkvUtils.isTeacher(), item.teacherName?:"", item.phone?:"", item.schoolName?:"", isExit).apply {
            this.show(supportFragmentManager, "identifyAuth")
            this.setMyConfirmCallback(this@ChoicesAuthActivity)
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This screen closes only if StudentAuthActivity returns result code 0x1100.
        if (resultCode==0x1100) {
            finish()
            return
        }
    }

    /**
     * Closes every open activity, then opens the /main/Main route so the app restarts under the
     * new identity.
     */
    private object FinishAllRunnable : Runnable {

        override fun run() {

            toast("认证完成")

            //结束所有 activity
            ActivityUtils.finishAllActivities()

            ARouter.getInstance()
                .build("/main/Main")
                .navigation()

        }
    }

}
