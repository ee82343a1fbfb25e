/*
 * Lets the user pick students from the list returned by getNotInGroupStudent, filter them by name,
 * and submit the checked ones to a group. initData reads the ids from the intent and MMKV and
 * copies any passed-in group list. It then starts the fetch and attaches the adapter to dataList.
 * The fetch callback refills dataList in place and pre-checks students already in groupList.
 * Typing swaps the adapter between dataList and searchList. Confirm posts the checked ids and
 * returns the server's updated group students as the activity result.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.AddStudentAdapter
import com.sellelio.course.timetable.model.EvaluateTeamModel
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

class AddStudentActivity : BaseLoadingActivity(), TextWatcher {
    lateinit var edt_search: EditText
    lateinit var tv_center: TextView
    lateinit var btn_confirm: Button
    lateinit var recycler_view: RecyclerView
    lateinit var evaluateTeamModel: EvaluateTeamModel
    lateinit var check_student_adapter: AddStudentAdapter
    var classId: Int = 0
    var courseId: Int = 0
    var gradeId: Int = 0
    var groupId: Int = 0
    var schoolId: Int = 0
    /**
     * Full fetched list and the adapter's default backing list; it is cleared and refilled in
     * place, so the adapter's reference to it stays valid.
     */
    var dataList: MutableList<EvaluateTeamModel.AddStudent> = mutableListOf()
    /**
     * Reused buffer for filter results; it holds the same student objects as dataList, so any
     * isCheck change made while filtered is seen by the confirm step.
     */
    var searchList: MutableList<EvaluateTeamModel.AddStudent> = mutableListOf()
    /**
     * Students handed in by the caller; used only to pre-check matching entries after the fetch.
     */
    var groupList: MutableList<EvaluateTeamModel.AddStudent> = mutableListOf()


    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_add_student
    }

    override fun initView() {
        btn_confirm = findViewById(R.id.btn_confirm)
        tv_center = findViewById(R.id.tv_center)
        edt_search = findViewById(R.id.edt_search)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        edt_search.addTextChangedListener(this)
        tv_center.text = "添加学生"
        this.btn_confirm.setOnClickListener(this)

    }

    override fun initData() {
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        evaluateTeamModel = ViewModelProviders.of(this).get(EvaluateTeamModel::class.java)
        // Each id keeps its current value, 0, when the extra is absent.
        classId = intent.getIntExtra("CLASS_ID", classId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)
        gradeId = intent.getIntExtra("GRADE_ID", gradeId)
        groupId = intent.getIntExtra("GROUP_ID", groupId)
        val groupLists = intent.getSerializableExtra("GROUP_BEAN_LIST")
        if (groupLists != null) {
            // The passed list replaces rather than appends to any earlier contents.
            groupList.clear()
            groupList.addAll(groupLists as MutableList<EvaluateTeamModel.AddStudent>)
        }
        // The fetch callback uses check_student_adapter, so it must not run before the adapter is
        // assigned on the next line.
        getStudent()
        check_student_adapter = AddStudentAdapter(dataList)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = check_student_adapter
    }

    private fun getStudent() {
        showLoadingView()
        evaluateTeamModel.getNotInGroupStudent(classId, courseId, gradeId, schoolId, object : JsonCallback<AppResponseBody<EvaluateTeamModel.AddStudentBean>>() {
            override fun onSuccess(response: Response<AppResponseBody<EvaluateTeamModel.AddStudentBean>>?) {
                // A null or non-200 response shows the empty view; only onError shows the error
                // view.
                if (response != null && response.code() == 200) {
                    dataList.clear()
                    response.body().data.content
                    dataList.addAll(response.body().data.content)
                    //默认选中已选的学生
                    if (groupList.isNotEmpty()) {
                        // Matches by studentId and only ever sets isCheck, never clears it.
                        // Example: group ids {7} against fetched ids {7, 9} checks only 7.
                        groupList.forEach { group ->
                            dataList.forEach { student ->
                                if (group.studentId == student.studentId) {
                                    student.isCheck = true
                                }
                            }
                        }
                    }
                    check_student_adapter.notifyDataSetChanged()
                    showNormalView()
                } else {
                    showEmptyView()
                }
            }

            override fun onError(response: Response<AppResponseBody<EvaluateTeamModel.AddStudentBean>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }


    override fun onClick(i: Int) {
        when (i) {
            R.id.btn_confirm -> {
                // Reads dataList rather than searchList, so students checked earlier but hidden by
                // the current filter are still sent.
                val studentIdList = mutableListOf<Int>()
                //提取选中的学生
                dataList.forEach { student ->
                    if (student.isCheck) {
                        studentIdList.add(student.studentId)
                    }
                }

                val showWait = DialogUtils.showWait("请稍等")
                // Cancelling the dialog does not stop the request; the callbacks still run and
                // dismiss it.
                showWait.setCancelable(true)
                evaluateTeamModel.addGroupStudent(groupId, studentIdList, object : JsonCallback<AppResponseBody<EvaluateTeamModel.GroupInfo>>() {
                    override fun onSuccess(response: Response<AppResponseBody<EvaluateTeamModel.GroupInfo>>?) {
                        if (response != null && response.code() == 200) {
                            //通知刷新小组数据
                            response.body().data.studentInfo?.apply {
                                if (this.isNotEmpty()) {
                                    val intent = Intent()
                                    intent.putExtra("GROUP_BEAN_LIST", this as Serializable)
                                    setResult(Activity.RESULT_OK, intent)
                                }
                            }
                            onBackPressed()
                        }

                        // Dismissed on both outcomes; on a null or non-200 response the screen
                        // stays open.
                        showWait.doDismiss()
                    }

                    override fun onError(response: Response<AppResponseBody<EvaluateTeamModel.GroupInfo>>?) {
                        super.onError(response)
                        showWait.doDismiss()
                    }
                })

            }

        }
    }

    override fun onErrorClick(v: View) {

    }


    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // TextUtils.isEmpty is true for null or zero length, and restores the full list.
        if (TextUtils.isEmpty(s)) {
            check_student_adapter.dataList = dataList
            check_student_adapter.notifyDataSetChanged()
        } else {
            searchList.clear()
            dataList.forEach { student ->
                if (student.studentName.contains(s.toString())) {
                    searchList.add(student)
                }
            }
            check_student_adapter.dataList = searchList
            check_student_adapter.notifyDataSetChanged()
        }
    }
}
