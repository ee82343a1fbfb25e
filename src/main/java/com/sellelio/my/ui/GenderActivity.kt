/*
 * Shows a two-row gender picker, checks the row matching the gender in the cached user info, and
 * sends a changed choice to the server when the user presses back. initData reads the cached
 * gender and gives GenderAdapter the same dataList the activity mutates, so refresh and
 * onItemClick edit that list in place and then notify the adapter. onBackPressed compares the
 * checked row with the gender read at start and posts the new value with the cached user id. On
 * success it writes the value back into the cached user info and finishes with RESULT_OK.
 */
package com.sellelio.my.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody
import com.lzy.okgo.model.Response

class GenderActivity : BaseLoadingActivity(), GenderAdapter.OnItemClickListener {
    lateinit var tv_center: TextView
    lateinit var recycler_view: RecyclerView
    lateinit var genderAdapter: GenderAdapter
    /**
     * The adapter holds this same list, so a change here appears on screen only after
     * notifyDataSetChanged.
     */
    var dataList: MutableList<GenderBean> = ArrayList()
    /**
     * Starts as the cached value; the list offers only 1 and 2, so any other value leaves no row
     * checked.
     */
    var gender: Int = 0

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_school_list
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {}

    override fun initData() {
        tv_center.text = "修正性别"
        val userBean = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo::class.java)
        gender = userBean.gender

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, LinearLayout.VERTICAL, 15))
        genderAdapter = GenderAdapter(dataList, this)
        recycler_view.adapter = genderAdapter

        // refresh comes last because it calls genderAdapter, a lateinit that would throw if used
        // before the assignment above.
        refresh()
    }

    /**
     * Rebuilds the two fixed options and checks the first whose code equals gender; for example,
     * gender 2 checks the second row and gender 0 checks none.
     */
    private fun refresh() {
        dataList.clear()
        dataList.add(GenderBean(1, false))
        dataList.add(GenderBean(2, false))
        for (bean in dataList) {
            if (gender == bean.genderName) {
                bean.isChecked = true
                break
            }
        }
        genderAdapter.notifyDataSetChanged()
    }

    override fun onClick(i: Int) {}

    override fun onErrorClick(v: View) {
        initData()
    }

    /**
     * Leaves exactly the tapped row checked and clears every other row.
     */
    override fun onItemClick(view: View, position: Int) {
        for (i in 0 until dataList.size) {
            if (position == i) {
                dataList[i].isChecked = true
            } else {
                dataList[i].isChecked = false
            }
        }
        genderAdapter.notifyDataSetChanged()
    }

    // Leaves directly when the selection is unchanged, otherwise submits the selected gender
    override fun onBackPressed() {
        // If no row is checked, the loop ends without finishing and the current gender is
        // submitted as it is.
        for (bean in dataList) {
            if (bean.isChecked) {
                if (gender == bean.genderName) {
                    finish()
                    return
                }
                // The field is overwritten before the request, so the callbacks below send and
                // store the new value.
                gender = bean.genderName
                break
            }
        }
        val userId = MmkvHelper.getInstance().getInt("USER_ID", 0)

        val loadingDialog = DialogUtils.showWait("正在提交")
        // Dismissing the wait dialog does not stop the request, and its callback still finishes
        // the screen.
        loadingDialog.setCancelable(true)
        MyOkHttp.post("user/manage/updateGender")
            .upJson(GsonUtils.toJson(mapOf("gender" to gender, "id" to userId)))
            .execute(object :
                DataCallBack<AppResponseBody<Any>, Any>() {
                override fun onSuccessData(body: AppResponseBody<Any>) {
                    loadingDialog.doDismiss()
                    ToastUtil.showToast(this@GenderActivity, "提交成功")
                    // Re-reads the cached object so that only its gender changes before it is
                    // saved back.
                    val userInfoBean =
                        MmkvHelper.getInstance()
                            .getObject("USER_INFO", CommonUserInfo::class.java)
                    userInfoBean.gender = gender
                    MmkvHelper.getInstance().putObject("USER_INFO", userInfoBean)
                    val intent = Intent()
                    setResult(RESULT_OK, intent)
                    finish()
                }

                override fun onError(response: Response<AppResponseBody<Any>>?) {
                    super.onError(response)
                    loadingDialog.doDismiss()
                    ToastUtil.showToast(this@GenderActivity, "提交失败")
                    // Finishes without setResult, so the caller receives the default canceled
                    // result and the cache keeps the old gender.
                    finish()
                }
            })
    }

    /**
     * genderName holds the numeric gender code, not text; isChecked decides whether the adapter
     * shows the check mark.
     */
    data class GenderBean(var genderName: Int, var isChecked: Boolean)
}
