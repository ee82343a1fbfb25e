/*
 * Shows the signed-in user's profile and lets each row be edited. onCreate gets the view model,
 * inflates the layout, starts observing loadUserInfo, and then attaches the row listeners. Every
 * emission is stored in userInfo, drawn into the rows, cached with MyMMkvUtils and posted on the
 * "USER_INFO_CHANGE" bus. Each row waits for that first load, opens a picker, and sends the choice
 * through a modify call; some of those calls pass a callback that calls loadUserInfo again.
 * MyMMkvUtils.isTeacher decides which rows are visible, and destroying the screen posts true on
 * "USER_INFO_RELOAD".
 */
package com.sellelio.my.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.jeremyliao.liveeventbus.LiveEventBus
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.activity.ChoicesSchoolNoAddressActivity
import com.sellelio.common.activity.CommonSelectionNameActivity
import com.sellelio.common.bean.CommonUserInfo
import com.sellelio.common.bean.SchoolBean
import com.sellelio.common.utils.FilePickerUtils
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.extend.setImageByUrl
import com.sellelio.common.views.button.ArrowsRightButton
import com.sellelio.my.R
import com.sellelio.my.model.V2MyInfoViewModel

import de.hdodenhof.circleimageview.CircleImageView

class V2MyInfoActivity : WhiteBaseActivity() {

    /**
     * Holds the id last picked in either grade row, and stays -1 until a pick is made.
     */
    var gradeId = -1;
    lateinit var v2MyInfoViewModel: V2MyInfoViewModel
    /**
     * The click listeners read this, and it is set only once the first load arrives; a tap before
     * then is ignored.
     */
    lateinit var userInfo: CommonUserInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view model is obtained before initData and initListener because both of them call
        // it.
        v2MyInfoViewModel = ViewModelProviders.of(this).get(V2MyInfoViewModel::class.java)
        setContentView(R.layout.activity_v2_my_info)
        initData()
        initListener()
    }

    private fun initListener() {
        // The new name is shown at once, before modifyName runs, and loadUserInfo is called again
        // only from modifyName's callback.
        findViewById<ArrowsRightButton>(R.id.arr_nick_name)?.setOnClickListener {
            if (!::userInfo.isInitialized) return@setOnClickListener
            CommonSelectionNameActivity.startSelection(
                this, "姓名", "确认",
                userInfo.nickName
            ) { id ->
                findViewById<ArrowsRightButton>(R.id.arr_nick_name)?.setRightText(id)
                v2MyInfoViewModel.modifyName(userInfo, id) {
                    v2MyInfoViewModel.loadUserInfo()
                }
            }
        }
        // Only the labels "女" and "男" are mapped, to genders 2 and 1. Any other label still
        // changes the row text but sends nothing. No reload follows, so the row keeps the text set
        // here.
        findViewById<ArrowsRightButton>(R.id.arr_sex)?.setOnClickListener {
            if (!::userInfo.isInitialized) return@setOnClickListener
            v2MyInfoViewModel.selectSex(this) { data ->
                findViewById<ArrowsRightButton>(R.id.arr_sex).setRightText(data)
                when (data) {
                    "女" -> v2MyInfoViewModel.modifyGender(userInfo, 2)
                    "男" -> v2MyInfoViewModel.modifyGender(userInfo, 1)
                }
            }
        }
        findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.setOnClickListener {
            if (!::userInfo.isInitialized) return@setOnClickListener
            // The lambda's gradeId shadows the field, so this.gradeId is needed to store it. This
            // row's text is not set here; it is left to the data loaded after modifyStudentGrade
            // completes.
            v2MyInfoViewModel.selectGrade(this) { gradeName, gradeId ->
                this.gradeId = gradeId
                v2MyInfoViewModel.modifyStudentGrade(userInfo, gradeId) {
                    v2MyInfoViewModel.loadUserInfo()
                }
            }
        }

        findViewById<ArrowsRightButton>(R.id.arr_grade)?.setOnClickListener {
            if (!::userInfo.isInitialized) return@setOnClickListener
            // This teacher grade row sets its text locally and calls modifyGrade without a
            // callback, so no reload follows.
            v2MyInfoViewModel.selectGrade(this) { gradeName, gradeId ->
                findViewById<ArrowsRightButton>(R.id.arr_grade)?.setRightText(gradeName)
                this.gradeId = gradeId
                v2MyInfoViewModel.modifyGrade(userInfo, gradeId)
            }
        }

        findViewById<ArrowsRightButton>(R.id.arr_subject)?.setOnClickListener {
            if (!::userInfo.isInitialized) return@setOnClickListener
            // As with the teacher grade, the subject text is set locally and no reload follows
            // modifySubject.
            v2MyInfoViewModel.selectSubject(this) { name, id ->
                findViewById<ArrowsRightButton>(R.id.arr_subject)?.setRightText(name);
                v2MyInfoViewModel.modifySubject(userInfo, id)
            }
        }

        findViewById<ArrowsRightButton>(R.id.arr_school)?.setOnClickListener {
            if (!::userInfo.isInitialized) return@setOnClickListener
            ChoicesSchoolNoAddressActivity.startChoicesSchool(object :
                ChoicesSchoolNoAddressActivity.Companion.ChoicesSchoolCallback {
                override fun callback(schoolBean: SchoolBean) {
                    // Only the school name from the picked SchoolBean is sent.
                    v2MyInfoViewModel.modifySchool(userInfo, schoolBean.schoolName) {
                        v2MyInfoViewModel.loadUserInfo()
                    }
                }
            })
        }

        findViewById<ArrowsRightButton>(R.id.arr_class)?.setOnClickListener {
            if (!::userInfo.isInitialized) return@setOnClickListener
            // The picked className is not shown here; the row text comes from the data reloaded
            // after modifyClass completes.
            v2MyInfoViewModel.selectClass(this) { className, classId ->
                v2MyInfoViewModel.modifyClass(userInfo, classId) {
                    v2MyInfoViewModel.loadUserInfo()
                }
            }
        }

    }

    fun initData() {
        // userInfo is assigned before anything else, so the isInitialized guards open at the same
        // moment the rows are drawn. The cache write and the bus post then hand the same object to
        // other screens.
        v2MyInfoViewModel.loadUserInfo().observe(this, Observer { data ->
            userInfo = data
            initUserInfo(userInfo)
            MyMMkvUtils.setUserInfo(userInfo)
            LiveEventBus.get<CommonUserInfo>("USER_INFO_CHANGE").post(userInfo)
        })
    }

    /**
     * Like the row listeners, this does nothing until the first load has arrived.
     */
    fun selectHead(view: View) {
        if (!::userInfo.isInitialized) return
        FilePickerUtils.pickerImage(this) { cosUrl, id ->
            if (id != null) {
                runOnUiThread {
                    v2MyInfoViewModel.modifyHead(userInfo, cosUrl) {
                        v2MyInfoViewModel.loadUserInfo()
                    }
                }
            }
        }
    }

    private fun initUserInfo(userInfo: CommonUserInfo) {
        // The avatar URL is used when one is present. Otherwise gender 2 gets the girl image, and
        // any other value, 0 included, gets the boy image.
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            findViewById<CircleImageView>(R.id.iv_head).setImageByUrl(userInfo.avatarUrl)
        } else if (userInfo.gender == 2) {
            findViewById<CircleImageView>(R.id.iv_head).setImageResource(R.mipmap.skin_girl)
        } else {
            findViewById<CircleImageView>(R.id.iv_head).setImageResource(R.mipmap.skin_boy)
        }
        // Gender 2 shows "女"; every other value shows "男".
        if (userInfo.gender == 2) {
            findViewById<ArrowsRightButton>(R.id.arr_sex).setRightText("女")
        } else {
            findViewById<ArrowsRightButton>(R.id.arr_sex).setRightText("男")
        }
        // The phone row is only displayed; initListener gives it no click listener.
        findViewById<ArrowsRightButton>(R.id.arr_phone)?.setRightText(userInfo.phone)
        if (!TextUtils.isEmpty(userInfo.nickName)) {
            findViewById<ArrowsRightButton>(R.id.arr_nick_name)?.setRightText(userInfo.nickName)
        }

        if (!TextUtils.isEmpty(userInfo.subjectName)) {
            findViewById<ArrowsRightButton>(R.id.arr_subject)?.setRightText(userInfo.subjectName)
        }

        // Teachers get the grade name in arr_grade, and students get it in arr_student_grade.
        if (MyMMkvUtils.isTeacher()) {
            if (!TextUtils.isEmpty(userInfo.gradeName)) {
                findViewById<ArrowsRightButton>(R.id.arr_grade)?.setRightText(userInfo.gradeName)
            }
        } else {
            if (!TextUtils.isEmpty(userInfo.gradeName)) {
                findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.setRightText(userInfo.gradeName)
            } else if (!TextUtils.isEmpty(userInfo.className)) {
                // Without a grade name, show the class name's leading part up to and including "级"
                val length = userInfo.className.indexOf("级")
                // For example, className "三年级2班" gives indexOf 2 and substring(0, 3), which is
                // "三年级". When "级" is absent, indexOf is -1 and the text becomes substring(0, 0),
                // an empty string.
                findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.setRightText(userInfo.className.substring(0, length + 1))
            }
        }

        // Empty fields leave the row's existing text in place, so a value cleared on the server
        // keeps showing the old text.
        if (!TextUtils.isEmpty(userInfo.className)) {
            findViewById<ArrowsRightButton>(R.id.arr_class)?.setRightText(userInfo.className)
        }
        if (!TextUtils.isEmpty(userInfo.schoolName)) {
            findViewById<ArrowsRightButton>(R.id.arr_school)?.setRightText(userInfo.schoolName)
        }

        // For an authenticated user, grade and class get shorter labels and stop responding to
        // taps. Otherwise the "所在" labels return and taps are allowed again, since this runs again
        // on every load.
        if (userInfo.authenticate) {
            findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.setLeftText("年级")
            findViewById<ArrowsRightButton>(R.id.arr_class)?.setLeftText("班级")
            findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.setClickable(false)
            findViewById<ArrowsRightButton>(R.id.arr_class)?.setClickable(false)
        } else {
            findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.setLeftText("所在年级")
            findViewById<ArrowsRightButton>(R.id.arr_class)?.setLeftText("所在班级")
            findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.setClickable(true)
            findViewById<ArrowsRightButton>(R.id.arr_class)?.setClickable(true)
        }

        // The teacher and student rows swap visibility as two pairs: subject and arr_grade for
        // teachers, arr_student_grade and class for students.
        if (MyMMkvUtils.isTeacher()) {
            findViewById<ArrowsRightButton>(R.id.arr_class)?.visibility = View.GONE
            findViewById<ArrowsRightButton>(R.id.arr_subject)?.visibility = View.VISIBLE
            findViewById<ArrowsRightButton>(R.id.arr_grade)?.visibility = View.VISIBLE
            findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.visibility = View.GONE
        } else {
            findViewById<ArrowsRightButton>(R.id.arr_student_grade)?.visibility = View.VISIBLE
            findViewById<ArrowsRightButton>(R.id.arr_class)?.visibility = View.VISIBLE
            findViewById<ArrowsRightButton>(R.id.arr_subject)?.visibility = View.GONE
            findViewById<ArrowsRightButton>(R.id.arr_grade)?.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including one caused by a configuration change, and asks the
        // bus's listeners to reload the user.
        LiveEventBus.get<Boolean>("USER_INFO_RELOAD").post(true)
    }
}
