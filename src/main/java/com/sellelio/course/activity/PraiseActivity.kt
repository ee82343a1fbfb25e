/*
 * Shows the students of one class and course, lets the user filter them by name and sends a like
 * for a tapped student. initView finds the views and initData fills in the rest, so initData
 * relies on initView having run first. initData reads the ids, asks PraiseModel for the student
 * list and copies it into dataList. afterTextChanged builds search_List from dataList and points
 * the adapter at it. onItemClick likes the student in the row that was tapped, raises that
 * student's local count and, when MQTTContent.roomId is non-zero, pushes the new count through
 * screenStudentLike.
 */
package com.sellelio.course.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.imuxuan.floatingview.FloatingView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.ToastUtil
import com.sellelio.course.R
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.course.adapter.PraiseAdapter
import com.sellelio.course.model.PraiseModel
import com.sellelio.course.model.PraiseModel.GradeClassList
import com.sellelio.course.model.PraiseModel.PraiseStudent
import com.sellelio.course.model.PraiseModel.PraiseStudentList
import com.sellelio.network.bean.AppResponseBody

class PraiseActivity : BaseLoadingActivity(), OnItemClickListener, TextWatcher {
    lateinit var recycler_view: RecyclerView
    lateinit var tv_center: TextView
    lateinit var edt_search: TextView
    var classId = 0
    var courseId = 0
    var unitId = 0
    var gradeId = 0
    var chapterId = 0
    var schoolId = 0
    lateinit var adapter: PraiseAdapter
    /**
     * The full list from the server. The adapter is built on this same list object, and the list
     * is cleared and refilled in place rather than replaced.
     */
    var dataList: MutableList<PraiseStudent> = ArrayList<PraiseStudent>()
    lateinit var praiseModel: PraiseModel
    /**
     * Holds the same PraiseStudent objects as dataList, so a like counted while filtering also
     * shows once the filter is cleared.
     */
    var search_List: MutableList<PraiseStudent> = ArrayList<PraiseStudent>()
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_praise
    }

    override fun onClick(i: Int) {}
    override fun onErrorClick(v: View) {}
    override fun initView() {
        recycler_view = findViewById<View>(R.id.recycler_view) as RecyclerView
        tv_center = findViewById<View>(R.id.tv_center) as TextView
        edt_search = findViewById<View>(R.id.edt_search) as TextView
    }

    override fun initListener() {
        edt_search.addTextChangedListener(this)
    }

    override fun initData() {
        tv_center.text = "点赞"
        adapter = PraiseAdapter(R.layout.item_praise_student, dataList)
        adapter.itemClickListener = this
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
        // A missing extra falls back to 0, and that 0 is sent unchanged in the requests below.
        classId = intent.getIntExtra("CLASS_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        unitId = intent.getIntExtra("UNIT_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        // The school id comes from MMKV storage rather than from the intent.
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        praiseModel = ViewModelProviders.of(this).get(PraiseModel::class.java)
        getStudentClass()
        if (isFirstLoad) {
            showLoadingView()
        }
        // Only data with a non-empty content list shows the normal view. Null data or an empty
        // list shows the empty view, and a failed request shows the error view.
        praiseModel.getStudentLike(classId, courseId, gradeId, schoolId, "",
            object : JsonCallback<AppResponseBody<PraiseStudentList?>?>() {
                override fun onSuccess(response: Response<AppResponseBody<PraiseStudentList?>?>?) {
                    if (response?.body()?.data != null && response.body()?.data?.content?.isNotEmpty() == true) {
                        showNormalView()
                        dataList.clear()
                        // The forced unwraps rest on the null and emptiness checks in the
                        // condition above.
                        dataList.addAll(response.body()!!.data!!.content)
                        adapter.notifyDataSetChanged()
                        return
                    } else {
                        showEmptyView()
                    }
                }

                override fun onError(response: Response<AppResponseBody<PraiseStudentList?>?>?) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    var isFirstLoad = true
    private fun getStudentClass() {
        isFirstLoad = false
        praiseModel.getCourseClass(courseId, object : JsonCallback<AppResponseBody<GradeClassList?>?>() {
            override fun onSuccess(response: Response<AppResponseBody<GradeClassList?>?>?) {}

            override fun onError(response: Response<AppResponseBody<GradeClassList?>?>?) {
                super.onError(response)
            }
        })
    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes whichever list the adapter currently shows: search_List while the
        // search box has text, otherwise dataList. For example, if two students match the filter,
        // tapping row 1 picks search_List[1].
        var praiseStudent = dataList[position]
        if (!TextUtils.isEmpty(edt_search.text.toString())) {
            praiseStudent = search_List[position]
        }
        // The dialog can be cancelled, and it is dismissed on both the success path and the error
        // path.
        val waitDialog = DialogUtils.showWait("请稍候")
        waitDialog.setCancelable(true)
        praiseModel.likeStudent(chapterId, classId, courseId, gradeId, schoolId, praiseStudent.studentId, 0,
            object : JsonCallback<AppResponseBody<String?>?>() {
                override fun onSuccess(response: Response<AppResponseBody<String?>?>?) {
                    // A like counts only when both the HTTP status and the body code are 200. A
                    // body code of 1208 shows the server's message as a toast, and any other code
                    // only closes the dialog.
                    if (response != null && response.code() == 200) {
                        if (response.body()!!.code == 200) {
                            // The search text is read again when the reply arrives, so editing it
                            // during the request can change which branch runs.
                            if (!TextUtils.isEmpty(edt_search.text.toString())) {
                                // This changes the shared object, so both lists see the new count.
                                // For example, a likeNum of 4 becomes 5, and 5 is the value sent
                                // to the screen.
                                praiseStudent.likeNum = praiseStudent.likeNum + 1
                                adapter.notifyDataSetChanged()
                                // Unlike the unfiltered branch, this push also requires that
                                // FloatingView is not locked.
                                if (MQTTContent.roomId != 0 && !FloatingView.get().isLock) praiseModel.screenStudentLike(MQTTContent.roomId, praiseStudent.studentId, praiseStudent.likeNum)
                            } else {
                                praiseStudent.likeNum = praiseStudent.likeNum + 1
                                adapter.notifyDataSetChanged()
                                if (MQTTContent.roomId != 0) praiseModel.screenStudentLike(MQTTContent.roomId, praiseStudent.studentId, praiseStudent.likeNum)
                            }
                        } else if (response.body()!!.code == 1208) {
                            ToastUtil.showToast(this@PraiseActivity, response.body()!!.msg)
                        }
                    }
                    // Runs whether or not the like was counted.
                    waitDialog.doDismiss()
                }

                override fun onError(response: Response<AppResponseBody<String?>?>?) {
                    super.onError(response)
                    waitDialog.doDismiss()
                }
            })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) {
        // Clearing the search puts the adapter back on the full dataList.
        if (TextUtils.isEmpty(s)) {
            adapter.setDataList(dataList)
            adapter.notifyDataSetChanged()
        } else {
            // The filter is rebuilt from dataList on every edit as a case-sensitive substring
            // match. For example, "Li" matches "Lina" but not "lisa".
            search_List.clear()
            for (praiseStudent in dataList) {
                if (praiseStudent.studentName.contains(s.toString())) search_List.add(praiseStudent)
            }
            adapter.setDataList(search_List)
            adapter.notifyDataSetChanged()
        }
    }
}
