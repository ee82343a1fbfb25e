/*
 * Collects a nickname and gender to finish a sign-up whose phone number and password arrive as
 * intent extras set by ARouter injection. Edits to either field restyle the next button through
 * afterTextChanged, and tapping the gender text or the right icon opens a picker that writes the
 * choice back into tv_sex. On next, both fields are checked, merged with the injected values into
 * a JSON map and posted to the registration endpoint. A 200 code routes to the login screen and
 * closes this one, and any other code toasts the server message.
 */
package com.sellelio.login.v1.ui.login

import com.alibaba.android.arouter.facade.annotation.Route
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseActivity
import com.sellelio.base.view.MyDialogAdapter
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.FastJsonUtils
import com.sellelio.login.R
import com.sellelio.network.bean.AppResponseBody
import com.orhanobut.dialogplus.DialogPlus
import com.zhpan.idea.dialog.DialogUtils

import kotlinx.android.synthetic.main.activity_person_info.*
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Route(path = "/personinfo/PERSONINFO")
class PersonInfoActivity : BaseActivity(),TextWatcher,View.OnClickListener{
    @JvmField
    var phoneNum:String?=null
    /**
     * Set from the "passwd" extra the same way and sent as the password.
     */
    @JvmField
    var passwd:String?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_person_info)
        ImmersionBar.with(this).statusBarColor(R.color.white).statusBarAlpha(0f).autoDarkModeEnable(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).fitsSystemWindows(true).init()
        initView()
        // Runs after initView, which works because the injected fields are only read when next is
        // clicked.
        ARouter.getInstance().inject(this)

    }
    private fun initView(){
        et_username.addTextChangedListener(this)
        tv_sex.addTextChangedListener(this)
        iv_right.setOnClickListener(this)
        tv_sex.setOnClickListener(this)
        btn_next.setOnClickListener(this)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    /**
     * Both watched views share this method, so every change re-checks both fields: both non-empty
     * selects the tp2 background, otherwise tp1.
     */
    override fun afterTextChanged(s: Editable?) {
        if (!TextUtils.isEmpty(tv_sex.text)&& !TextUtils.isEmpty(et_username.text)){
            btn_next.setClickable(true)
            btn_next.setBackgroundResource(R.drawable.btn_blue_bg_tp2)
            btn_next.setTextColor(ContextCompat.getColor(this, R.color.white))
        }else{
            btn_next.setClickable(true)
            btn_next.setBackgroundResource(R.drawable.btn_blue_bg_tp1)
            btn_next.setTextColor(ContextCompat.getColor(this, R.color.white))
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.btn_next->{
                val username = et_username.text
                val sex = tv_sex.text
                if (TextUtils.isEmpty(username)){
                    Toast.makeText(this@PersonInfoActivity,"请输入用户名",Toast.LENGTH_SHORT).show()
                    return
                }
                if (TextUtils.isEmpty(sex)){
                    Toast.makeText(this@PersonInfoActivity,"请选择性别",Toast.LENGTH_SHORT).show()
                    return
                }
                // Gender is 1 when the picked text is "男" and 2 for anything else. Avatar and
                // birthday go as empty strings.
                val map= mapOf<String,Any?>(
                    "avatar" to "",
                    "birthday" to "",
                    "gender" to if (sex.toString()=="男") 1 else 2,
                    "nickName" to username.toString(),
                    "username" to phoneNum,
                    "phone" to phoneNum,
                    "password" to passwd
                )
                val json= FastJsonUtils.toJson(map)
                val idIdea=DialogUtils()
                idIdea.showProgress(this,"Please wait..")
                // Dismisses the progress dialog after three seconds on the UI thread, whether or
                // not the request has answered.
                GlobalScope.launch {
                    delay(3000)
                    runOnUiThread {
                        idIdea.dismissProgress()
                    }
                }
                // Only onSuccess is overridden. With a null body, code is null, so the else branch
                // toasts the message with "null" appended.
                MyOkHttp.post("user/login/registe").upJson(json).execute(object : JsonCallback<AppResponseBody<String?>>() {
                    override fun onSuccess(response: Response<AppResponseBody<String?>>?) {
                        idIdea.dismissProgress()
                        val body=response?.body()
                        if (body?.code==200){
                            DialogUtils().dismissProgress()
                            Toast.makeText(this@PersonInfoActivity,"注册成功",Toast.LENGTH_SHORT).show()
                            ARouter.getInstance().build("/login/Login").navigation()
                            finish()
                        }else{
                            Toast.makeText(this@PersonInfoActivity,"注册失败${body?.msg}",Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            }
            R.id.iv_right,R.id.tv_sex->{
                val adapter = MyDialogAdapter(this , mutableListOf("男","女","取消"))
                // Positions 0 and 1 set the gender text, which in turn fires afterTextChanged.
                // Position 2 only closes the dialog.
                DialogPlus.newDialog(this).setAdapter(adapter).setOnItemClickListener { dialog, item, view, position ->
                    when(position){
                        0->{
                            tv_sex!!.setText("男")
                        }
                        1->{
                            tv_sex!!.setText("女")
                        }
                    }
                    dialog.dismiss()
                }.setExpanded(false).create().show()
            }
        }
    }

    /**
     * Holds a Deferred and cancels it when an observed lifecycle reaches ON_DESTROY, skipping the
     * call if it is already cancelled.
     */
    class CoroutineLifecycleListener<T>(deferred: Deferred<T>) : LifecycleObserver {
        val deferred: Deferred<T> = deferred

        /**
         * 生命周期走到onDestroy时取消协程
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun cancelCoroutine() {
            if (!deferred.isCancelled) {
                deferred.cancel()
            }
        }
    }

    /**
     * Calls dismissProgress on a new DialogUtils whenever the screen pauses.
     */
    override fun onPause() {
        super.onPause()
        DialogUtils().dismissProgress()
    }
}
