/*
 * Shows a form for requesting access to a piece of content and sends it as a JSON request through
 * RequestAuthorityModel. initView binds the views. initListener attaches text watchers that copy
 * each field into a matching String property and re-check whether submit may be enabled. initData
 * pre-fills school and name from MMKV and reads the content and apply-type ids from the intent. A
 * click on submit builds an ApplyAuthBean from those String properties and shows a toast on
 * success or on error code 1214.
 */
package com.sellelio.course.home.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.course.R
import com.sellelio.course.home.model.RequestAuthorityModel
import com.sellelio.network.bean.AppResponseBody

class RequestAuthorityActivity : BaseLoadingActivity() {
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_req_authority
    }

    override fun onErrorClick(v: View) {
    }

    /**
     * All views are lateinit, so reading them before this runs throws
     * UninitializedPropertyAccessException; initListener and initData both depend on it.
     */
    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        edt_school = findViewById(R.id.edt_school)
        edt_name = findViewById(R.id.edt_name)
        edt_phone = findViewById(R.id.edt_phone)
        edt_wechat = findViewById(R.id.edt_wechat)
        edt_tecent = findViewById(R.id.edt_tecent)
        edt_remark = findViewById(R.id.edt_remark)
        btn_submit_request = findViewById(R.id.btn_submit_request)
    }

    /**
     * The watchers must be attached before initData pre-fills school and name, or those values
     * never reach the school and name properties and the enabled check.
     */
    override fun initListener() {
        addTextListener()
        btn_submit_request.setOnClickListener(this)
    }

    override fun initData() {
        // setText fires any attached watcher, so stored profile values count toward the enabled
        // check as if typed.
        edt_school.setText(MmkvHelper.getInstance().getString("schoolName"))
        edt_name.setText(MmkvHelper.getInstance().getString("nickName"))
        // A missing extra falls back to 0, which is sent unchanged.
        contentId = intent.getIntExtra("CONTENT_ID", 0)
        applyType = intent.getIntExtra("APPLY_TYPE", 0)
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        tv_center.text = "申请授权"
        requestAuthorityModel = ViewModelProviders.of(this).get(RequestAuthorityModel::class.java)
    }

    override fun onClick(v: Int) {
        if (v == R.id.btn_submit_request) {
            // Arguments are positional and most are Strings, so a reorder still compiles but puts
            // values in the wrong JSON fields. The values come from the mirrored properties, not
            // from the EditTexts.
            val bean = RequestAuthorityModel.ApplyAuthBean(applyType, contentId, schoolId, phone, tencent, remark, school, 0.toString(), name, wechat)
            requestAuthorityModel.applyAuth(GsonUtils.toJson(bean), object : DataCallBack<AppResponseBody<String>, String>() {
                override fun onSuccessData(body: AppResponseBody<String>) {
                    ToastUtil.showToast(this@RequestAuthorityActivity, "申请成功")
                }

                override fun onError(response: Response<AppResponseBody<String>>?) {
                    // The base handling always runs first, and any other error code gets only that
                    // handling. The safe calls skip the toast when the response or its body is
                    // null.
                    super.onError(response)
                    // 1214: an application was already submitted
                    if (response?.body()?.code == 1214) {
                        ToastUtil.showToast(this@RequestAuthorityActivity, "您已提交申请，请勿重复提交")
                    }
                }
            })
        }
    }

    // Submit needs school, name and at least one contact (phone, WeChat or Tencent)
    private fun onTextChanged() {
        // Example: school "A", name "B", phone "", wechat "w", tencent "" gives true. With all
        // three contact fields empty it gives false whatever the other fields hold. Remark never
        // affects the result.
        btn_submit_request.isEnabled = !TextUtils.isEmpty(school) && !TextUtils.isEmpty(name) && !(TextUtils.isEmpty(phone) && TextUtils.isEmpty(wechat) && TextUtils.isEmpty(tencent))
    }

    /**
     * These mirror the EditTexts, start empty and change only in afterTextChanged. Submit reads
     * them directly.
     */
    var school = ""
    var name = ""
    var phone = ""
    var wechat = ""
    var tencent = ""
    var remark = ""
    /**
     * Each of the six watchers does the same thing. It copies the new text into its property, then
     * recomputes the button state. beforeTextChanged and onTextChanged are left empty.
     */
    private fun addTextListener() {
        edt_school.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                school = s?.toString()!!
                onTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        edt_name.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                name = s?.toString()!!
                onTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        edt_phone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                phone = s?.toString()!!
                onTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        edt_wechat.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                wechat = s?.toString()!!
                onTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        edt_tecent.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                tencent = s?.toString()!!
                onTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        edt_remark.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Remark still calls the enabled check, though the check ignores it.
                remark = s?.toString()!!
                onTextChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    lateinit var tv_center: TextView
    lateinit var edt_school: EditText
    lateinit var edt_name: EditText
    lateinit var edt_phone: EditText
    lateinit var edt_wechat: EditText
    lateinit var edt_tecent: EditText
    lateinit var edt_remark: EditText
    lateinit var btn_submit_request: Button
    /**
     * These are set in initData and default to 0. They are sent with the request but never shown.
     */
    var contentId = 0
    var applyType = 0
    var schoolId = 0
    lateinit var requestAuthorityModel: RequestAuthorityModel
}
