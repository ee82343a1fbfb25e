/*
 * Shows the students of one class for a course and lets the teacher give any listed student a
 * like. initData reads the class, course, unit, grade and chapter ids from the launching intent
 * and the school id from MmkvHelper. It then calls getStudentClass, which loads the course's
 * classes and only afterwards calls getStuLike to fill dataList. Search text filters dataList into
 * search_List and swaps the adapter's list, and a click likes the student at that position in
 * whichever list is shown. Picking another class goes through ChooseClassActivity with request
 * code 14, and onActivityResult then reloads the students.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.R
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.floatingview.FloatingView
import com.sellelio.course.home.activity.ChooseClassActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.adapter.PraiseAdapter
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.course.timetable.model.PraiseModel
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

/**
 * description 点赞学生
 */
class PraiseActivity : BaseLoadingActivity(), OnItemClickListener, TextWatcher {

    lateinit var recycler_view: RecyclerView
    lateinit var tv_center: TextView
    lateinit var adapter: PraiseAdapter
    /**
     * Full student list that the adapter is built on; it is cleared and refilled in place, so the
     * adapter's reference to it stays valid.
     */
    var dataList: MutableList<PraiseModel.PraiseStudent> = mutableListOf()
    /**
     * The dataList entries whose names contain the current search text, rebuilt on every text
     * change.
     */
    var search_List: MutableList<PraiseModel.PraiseStudent> = mutableListOf()
    /**
     * These ids stay 0 when the intent lacks them; a classId of 0 makes getStudentClass take the
     * first class in its reply.
     */
    var classId = 0
    var courseId = 0
    var unitId = 0
    var gradeId = 0
    var chapterId = 0
    var schoolId = 0
    lateinit var edt_search: EditText
    lateinit var praiseModel: PraiseModel
    var isFirstLoad = true
    lateinit var ll_choose_class: LinearLayout
    lateinit var tv_class_name: TextView
    override fun getTitleMarginsDimenID(): Int {
        return R.dimen.dp_74
    }

    override fun setTitleLayoutId(): Int {
        return com.sellelio.course.R.layout.title_praise_text
    }

    override fun setBodyLayoutId(): Int {
        return com.sellelio.course.R.layout.activity_praise
    }

    override fun initView() {

        recycler_view = findViewById<RecyclerView>(com.sellelio.course.R.id.recycler_view)
        tv_center = findViewById<TextView>(com.sellelio.course.R.id.tv_center)
        edt_search = findViewById<EditText>(com.sellelio.course.R.id.edt_search)
        ll_choose_class = findViewById<LinearLayout>(com.sellelio.course.R.id.ll_choose_class)
        tv_class_name = findViewById<TextView>(com.sellelio.course.R.id.tv_class_name)


    }

    /**
     * The activity is itself the text watcher, and clicks on the class chooser row are handled by
     * view id in onClick(i).
     */
    override fun initListener() {
        edt_search.addTextChangedListener(this)
        ll_choose_class.setOnClickListener(this)

    }

    /**
     * The order matters: the adapter is bound to dataList before any load, and praiseModel must
     * exist before getStudentClass calls it.
     */
    override fun initData() {
        tv_center.text = "点赞"

        adapter = PraiseAdapter(com.sellelio.course.R.layout.item_praise_student, dataList)
        adapter.itemClickListener = this
        recycler_view.layoutManager = LinearLayoutManager(this@PraiseActivity)
        recycler_view.adapter = adapter
        classId = intent.getIntExtra("CLASS_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        unitId = intent.getIntExtra("UNIT_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        praiseModel = ViewModelProviders.of(this@PraiseActivity)[PraiseModel::class.java]
        getStudentClass()


    }

    /**
     * Shows the loading view, then requests the students for the current classId, courseId,
     * gradeId and schoolId, passing an empty string. A non-empty content list replaces dataList,
     * null data or empty content shows the empty view, and a request error shows the error view.
     */
    private fun getStuLike() {
        showLoadingView()
        praiseModel.getStudentLike(
            classId,
            courseId,
            gradeId,
            schoolId,
            "",
            object :
                JsonCallback<AppResponseBody<PraiseModel.PraiseStudentList>>() {
                override fun onSuccess(response: Response<AppResponseBody<PraiseModel.PraiseStudentList>>?) {
                    val data = response?.body()?.data
                    // If data is null the check stops before content is read; content with three
                    // students gives the normal view, and empty content gives the empty view.
                    if (data!=null&&response?.body()?.data?.content?.isNotEmpty()!!) {
                        showNormalView()
                        dataList.clear()
                        dataList.addAll(response.body().data.content)
                        adapter.notifyDataSetChanged()

                    } else {
                        showEmptyView()

                    }
                }

                override fun onError(response: Response<AppResponseBody<PraiseModel.PraiseStudentList>>?) {
                    super.onError(response)
                    showErrorView()

                }


            })
    }
    /**
     * Classes of the course; their isChecked flags mark the selected class and travel to
     * ChooseClassActivity and back.
     */
    var classList = mutableListOf<EvaluateStudentModel.GradeClass>()
    /**
     * 获取班级列表
     */
    private fun getStudentClass() {
        isFirstLoad = false
        praiseModel.getCourseClass(courseId, object :
            JsonCallback<AppResponseBody<EvaluateStudentModel.GradeClassList>>() {
            override fun onSuccess(response: Response<AppResponseBody<EvaluateStudentModel.GradeClassList>>?) {
                // With no class from the intent, the first class in the reply becomes the
                // selection, e.g. a first entry with classId 7 and gradeId 3 sets both ids.
                if (classId == 0) {
                    if (response!!.body().data.content.isNotEmpty()) {
                        classId = response.body().data.content[0].classId
                        gradeId = response.body().data.content[0].gradeId
                    }
                }
                classList.clear()
                classList.addAll(response!!.body().data.content)
                // A class is marked checked and named only when both classId and gradeId match; a
                // matching classId with a different gradeId is not selected.
                for (gc in classList) {
                    if (classId == gc.classId && gradeId == gc.gradeId) {
                        tv_class_name.text = gc.gradeClassName
                        gc.isChecked = true
                    }
                }

                getStuLike()
            }

            override fun onError(response: Response<AppResponseBody<EvaluateStudentModel.GradeClassList>>?) {
                super.onError(response)
                // Students are still requested on failure, using the ids the intent gave.
                getStuLike()

            }

        })

    }



    /**
     * 获取班级
     * **/
    fun getClass_2() {

        MyOkHttp.get("course/classroom/appraise/getCourseClass/" + "/" + courseId)
            .tag(this)
            .execute(object :
                DataCallBack<AppResponseBody<EvaluateStudentModel.GradeClassList>, EvaluateStudentModel.GradeClassList>() {
                override fun onError(response: Response<AppResponseBody<EvaluateStudentModel.GradeClassList>>?) {
                    super.onError(response)

                }

                override fun onSuccessData(body: AppResponseBody<EvaluateStudentModel.GradeClassList>) {

                }

            })


    }


    /**
     * Does nothing until classList has loaded; the list goes out as a Serializable extra, and
     * request code 14 is the one onActivityResult checks.
     */
    override fun onClick(i: Int) {
        when (i) {
            com.sellelio.course.R.id.ll_choose_class -> {
                if (classList.isEmpty()) return
                val intent = Intent(this, ChooseClassActivity::class.java)
                intent.putExtra("GRADE_CLASS_LIST", classList as Serializable)
                startActivityForResult(intent, 14)
            }

        }

    }


    /**
     * position indexes the list the adapter is showing: search_List while the search box has text,
     * otherwise dataList. Filtered entries are the same objects as those in dataList, so raising
     * likeNum updates both lists.
     */
    override fun onItemClick(view: View, position: Int) {

        var praiseStudent = dataList[position]
        if (!TextUtils.isEmpty(edt_search.text.toString())) {
            praiseStudent = search_List[position]
        }
        // A cancelable wait dialog, dismissed after either success or error.
        val showWait: TipDialog = DialogUtils.showWait("请稍候")
        showWait.setCancelable(true)
        praiseModel.likeStudent(
            chapterId,
            classId,
            courseId,
            gradeId,
            schoolId,
            praiseStudent.studentId,
            0,
            object : JsonCallback<AppResponseBody<String>>() {
                override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                    // The count goes up only when both the HTTP status and the body code are 200;
                    // body code 1208 shows the server's msg, and any other code only dismisses the
                    // dialog.
                    if (response != null && response.code() == 200) {
                        if (response.body().code == 200) {
                            // The student picked at click time is updated, whichever list is shown
                            // when the reply arrives.
                            if (!TextUtils.isEmpty(edt_search.text.toString())) {
                                val student = praiseStudent
                                student.likeNum = student.likeNum + 1
                                adapter.notifyDataSetChanged()
                                // The new count is sent to the screen only when MQTTContent.roomId
                                // is non-zero and the FloatingView is not locked.
                                if (MQTTContent.roomId != 0&& !FloatingView.get().isLock) {
                                    praiseModel.screenStudentLike(
                                        MQTTContent.roomId,
                                        praiseStudent.studentId,
                                        student.likeNum
                                    )
                                }
                            } else {
                                val student = praiseStudent
                                student.likeNum = student.likeNum + 1
                                adapter.notifyDataSetChanged()
                                if (MQTTContent.roomId != 0 && !FloatingView.get().isLock) {
                                    praiseModel.screenStudentLike(
                                        MQTTContent.roomId,
                                        praiseStudent.studentId,
                                        student.likeNum
                                    )
                                }
                            }

                        } else if (response.body().code == 1208) {
                            ToastUtil.showToast(this@PraiseActivity, response.body().msg)
                        }
                    }
                    showWait.doDismiss()
                }

                override fun onError(response: Response<AppResponseBody<String>>?) {
                    super.onError(response)
                    showWait.doDismiss()
                }

            })


    }

    override fun onErrorClick(v: View) {


    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


    }

    /**
     * Empty text points the adapter back to dataList. Other text keeps each student whose name
     * contains it as a substring, case-sensitive as String.contains is; e.g. a single character
     * matches every name containing that character.
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(s)) {
            adapter.dataList = dataList
            adapter.notifyDataSetChanged()
        } else {
            search_List.clear()
            for (item in dataList) {
                if (item.studentName.contains(s.toString())) {
                    search_List.add(item)
                }
            }
            adapter.dataList = search_List
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Runs for request code 14 whatever the resultCode is; with no returned list nothing changes.
     * The returned list replaces classList, and the first checked entry supplies the new name,
     * classId and gradeId; if none is checked, the old ids stay and the students are reloaded
     * anyway.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 14) {
            val serializableExtra: Serializable? =
                data?.getSerializableExtra("GRADE_CLASS_LIST")
            if (serializableExtra != null) {
                classList.clear()
                classList.addAll(serializableExtra as List<EvaluateStudentModel.GradeClass>)
                for (i in classList.indices) {
                    if (classList[i].isChecked) {
                        tv_class_name.text = classList[i].gradeClassName
                        classId = classList[i].classId
                        gradeId = classList[i].gradeId
                        break
                    }
                }

               // Clearing the text fires afterTextChanged, which points the adapter back to
               // dataList before getStuLike refills it.
               edt_search.setText("")
                getStuLike()


            }
        }

    }


}
