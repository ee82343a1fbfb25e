/*
 * Loads the students of a course's classes so that a teacher can open each one for scoring. On
 * start it reads the ids from the fragment arguments and the school id from MMKV storage, fetches
 * the course's classes, picks one and then fetches that class's StudentLists into `students`. The
 * checked radio button picks which of the three lists (all, appraised, not appraised) is copied
 * into evaStudents, the list the recycler adapter was built on. Search text filters the current
 * category into searchiList and swaps it into the adapter, and the order list sorts evaStudents by
 * score. Returning from the class chooser or from a scoring screen reloads the data.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.course.R
import com.sellelio.course.home.activity.ChooseClassActivity
import com.sellelio.course.timetable.activity.AppraiseStudentScoreActivity
import com.sellelio.course.timetable.activity.EvaluateActivity
import com.sellelio.course.timetable.adapter.EvaluateClassListAdapter
import com.sellelio.course.timetable.adapter.EvaluateOrderTypeListAdapter
import com.sellelio.course.timetable.adapter.EvaluateOrderTypeListAdapter.OrderTypeBean
import com.sellelio.course.timetable.adapter.EvaluateStudentAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.model.EvaluateStudentModel
import com.sellelio.course.timetable.model.EvaluateStudentModel.EvaStudent
import com.sellelio.course.timetable.model.EvaluateStudentModel.GradeClass
import com.sellelio.course.timetable.model.EvaluateStudentModel.GradeClassList
import com.sellelio.course.timetable.model.EvaluateStudentModel.StudentLists
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable
import java.util.Comparator

/**
 * The fragment is its own listener: class-list rows reach the AdapterView onItemClick overload,
 * student rows reach onItemClick(View, Int), and views registered with setOnClickListener(this)
 * are handled in onClick(Int).
 */
class EvaluateStudentFragment : BaseFragment(),
    RadioGroup.OnCheckedChangeListener, TextWatcher, OnItemClickListener {
    lateinit var tv_class_name: TextView
    lateinit var edt_search: EditText
    lateinit var evaluateStudentModel: EvaluateStudentModel
    lateinit var ll_choose_class: LinearLayout

    // 选择年级
    lateinit var list_class: ListView

    // 选择排序
    lateinit var list_order: ListView
    lateinit var recycler_view: RecyclerView
    lateinit var radio_all: RadioButton      // 全部
    lateinit var radio_evaluated: RadioButton//已评
    lateinit var radio_uneva: RadioButton//未评
    lateinit var radiao_type: RadioGroup
    lateinit var orderTypeAdapter: EvaluateOrderTypeListAdapter
    lateinit var classAdapter: EvaluateClassListAdapter
    lateinit var evaluateStudentAdapter: EvaluateStudentAdapter
    /**
     * A classId of 0 means no class was passed in, and getClass_2 then falls back to the first
     * class the server returns.
     */
    var classId = 0
    var gradeId = 0
    var courseId = 0  // 课程id
    var chapterId = 0 // 章id
    var unitId = 0    // 节id
    var schoolId = 0  // 学校id


    /**
     * This is the same list instance that backs classAdapter, so it is changed in place and then
     * notified. It is also sent to ChooseClassActivity and replaced from that screen's result.
     */
    var classList: MutableList<EvaluateStudentModel.GradeClass> = mutableListOf()
    var orderTypeList: MutableList<OrderTypeBean> = mutableListOf() // 排序类型list
    /**
     * EvaluateStudentAdapter receives this exact instance, so the list is cleared and refilled in
     * place instead of being reassigned, which is what makes a notify show new rows.
     */
    var evaStudents: MutableList<EvaluateStudentModel.EvaStudent> = mutableListOf() // 当前显示的学生列表
    var searchiList: MutableList<EvaluateStudentModel.EvaStudent> = mutableListOf() // 搜索的学生列表
    /**
     * This is set only by a successful student response. onCheckedChanged, afterTextChanged and
     * the sort click test isInitialized before they read it.
     */
    lateinit var students: StudentLists


    override fun getContentViewId(): Int {
        return R.layout.fragment_evaluate_student
    }

    override fun getTitle(): String {
        return "学生"
    }

    // 初始化view
    override fun initView(view: View) {
        tv_class_name = view.findViewById(R.id.tv_class_name)
        edt_search = view.findViewById(R.id.edt_search)
        list_class = view.findViewById(R.id.list_class)
        radio_all = view.findViewById(R.id.radio_all)
        radio_evaluated = view.findViewById(R.id.radio_evaluated)
        radio_uneva = view.findViewById(R.id.radio_uneva)
        list_order = view.findViewById(R.id.list_order)
        ll_choose_class = view.findViewById(R.id.ll_choose_class)
        recycler_view = view.findViewById(R.id.recycler_view)
        radiao_type = view.findViewById(R.id.radiao_type)

    }

    override fun initListener() {
        ll_choose_class.setOnClickListener(this)
        list_class.onItemClickListener = this
        list_order.onItemClickListener = OrderTypeItemClick()
        radio_all.setOnClickListener(this)
        radio_evaluated.setOnClickListener(this)
        radio_uneva.setOnClickListener(this)
        radiao_type.setOnCheckedChangeListener(this)
        edt_search.addTextChangedListener(this)
    }

    override fun onErrorClick(v: View) {
        getClass_2()
    }

    //初始化数据
    override fun initData() {
        // arguments!! throws if the fragment was created without arguments. A missing key yields
        // 0.
        classId = arguments!!.getInt("CLASS_ID", 0)
        gradeId = arguments!!.getInt("GRADE_ID", 0)
        courseId = arguments!!.getInt("COURSE_ID", 0)
        chapterId = arguments!!.getInt("CHAPTER_ID", 0)
        unitId = arguments!!.getInt("UNIT_ID", 0)
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        // The adapters are set up before getClass_2 runs, because its callback notifies
        // classAdapter and reads the views.
        evaluateStudentModel = ViewModelProviders.of(this)[EvaluateStudentModel::class.java]
        classAdapter = EvaluateClassListAdapter(classList)
        list_class.adapter = classAdapter

        evaluateStudentAdapter = EvaluateStudentAdapter(evaStudents)
        evaluateStudentAdapter.onItemClickListener = this
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = evaluateStudentAdapter

        // OrderTypeItemClick relies on the positions of these two entries: 0 sorts ascending and 1
        // sorts descending.
        orderTypeList.clear()
        orderTypeList.add(OrderTypeBean("按分数升序", false))
        orderTypeList.add(OrderTypeBean("按分数降序", false))
        orderTypeAdapter = EvaluateOrderTypeListAdapter(orderTypeList)
        list_order.adapter = orderTypeAdapter

        getClass_2()
    }

    // 获取班级列表
    fun getClass_2() {
        showLoadingView()
        // Example: the server returns classes A (classId 5) and B (classId 8) and the argument is
        // 8. The label is first set to A, then the loop marks B as checked, relabels to B and
        // takes B's gradeId. With classId 0, A is chosen instead.
        evaluateStudentModel.getCourseClass(courseId, object : JsonCallback<AppResponseBody<GradeClassList>>() {
            override fun onSuccess(response: Response<AppResponseBody<GradeClassList>>?) {
                // A non-200 status or an empty class list shows the empty view. Only onError shows
                // the error view, and a click there (onErrorClick) repeats this request.
                if (response != null && response.code() == 200) {
                    if (!response.body().data.content.isEmpty()) {
                        showNormalView()
                        classList.clear()
                        classList.addAll(response.body().data.content)
                        classAdapter.notifyDataSetChanged()
                        tv_class_name.text = classList[0].gradeClassName
                        if (classId == 0) {
                            classId = classList[0].classId
                            gradeId = classList[0].gradeId
                        }
                        for (i in classList.indices) {
                            if (classList[i].classId == classId) {
                                classList[i].isChecked = true
                                tv_class_name.text = classList[i].gradeClassName
                                gradeId = classList[i].gradeId
                            }
                        }
                        getStudents(classId, gradeId)

                    } else {
                        showEmptyView()
                    }

                } else {
                    showEmptyView()
                }
            }

            override fun onError(response: Response<AppResponseBody<GradeClassList>>?) {
                super.onError(response)
                showErrorView()
            }
        })
    }

    private fun getStudents(classId: Int, gradeId: Int) {
        // Both casts throw if the host is not an EvaluateActivity or its second fragment is not an
        // EvaluateTeamFragment.
        val activity = activity as EvaluateActivity
        val fragment = activity.fragments[1] as EvaluateTeamFragment
        showLoadingView()
        evaluateStudentModel.getClassRoomStudent(
            courseId,
            classId,
            gradeId,
            schoolId,
            object : JsonCallback<AppResponseBody<StudentLists>>() {
                override fun onSuccess(response: Response<AppResponseBody<StudentLists>>?) {
                    // The response is accepted only when both the HTTP status and the body's own
                    // code are 200.
                    if (response != null && response.code() == 200 && response.body().code == 200) {
                        showNormalView()
                        students = response.body().data
                        setData(students)

                    } else {
                        showEmptyView()
                    }
                }

                override fun onError(response: Response<AppResponseBody<StudentLists>>?) {
                    showErrorView()
                }
            })


    }

    // 设置数据
    private fun setData(data: StudentLists) {
        evaStudents.clear()
        // The tab labels carry the list sizes. For example, lists of 30, 12 and 18 students show
        // 全部(30), 已评(12) and 未评(18).
        radio_all.text = "全部(" + data.allStudents.size + ")"
        radio_evaluated.text = "已评(" + data.appraisedStudents.size + ")"
        radio_uneva.text = "未评(" + data.notAppraisedStudents.size + ")"
        // Refilling from the checked button keeps the current tab after a reload. If no button is
        // checked, evaStudents stays empty.
        if (radiao_type.checkedRadioButtonId == R.id.radio_all) {
            evaStudents.addAll(data.allStudents);
        } else if (radiao_type.checkedRadioButtonId == R.id.radio_evaluated) {
            evaStudents.addAll(data.appraisedStudents);
        } else if (radiao_type.checkedRadioButtonId == R.id.radio_uneva) {
            evaStudents.addAll(data.notAppraisedStudents);
        }
        evaluateStudentAdapter.notifyDataSetChanged();
    }

    override fun onClick(i: Int) {
        if (i == R.id.ll_choose_class) {
            if (classList.isEmpty()) {
                return
            }
            val intent = Intent(activity, ChooseClassActivity::class.java)
            intent.putExtra("GRADE_CLASS_LIST", classList as Serializable)
            // Request code 14 is matched in onActivityResult. The result is read back under the
            // same key, and its checked entry becomes the current class.
            startActivityForResult(intent, 14)

        } else if (i == R.id.radio_all) {
            // Tapping the all tab shows or hides the sort options and always hides the class list.
            if (list_order.visibility == View.VISIBLE) {
                list_order.visibility = View.GONE
            } else {
                list_order.visibility = View.VISIBLE
            }
            list_class.visibility = View.GONE
        } else if (i == R.id.radio_evaluated) {
        } else if (i == R.id.radio_uneva) {

        }
    }

    /**
     * Exactly one row ends up checked, and its class and grade become current before the reload.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
        list_order.visibility = View.GONE
        for (i in classList.indices) {
            if (i == position) {
                classList[i].isChecked = true
                tv_class_name.text = classList[i].gradeClassName
                classId = classList[i].classId
                gradeId = classList[i].gradeId
            } else {
                classList[i].isChecked = false
            }
        }
        // Clearing the text runs afterTextChanged, which points the adapter back at evaStudents
        // before the new students arrive.
        edt_search.setText("")
        getStudents(classId, gradeId)
        classAdapter.notifyDataSetChanged()
        list_class.visibility = View.GONE
    }


    /**
     * Tab changes are ignored until students have loaded. The search is cleared first so that the
     * adapter shows evaStudents again, and then evaStudents is refilled for the new tab.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if (!this::students.isInitialized) {
            return
        } else {
            edt_search.setText("")
            evaStudents.clear()
            setDatas(checkedId);
        }
    }

    /**
     * 设置数据
     * @param checkedId 选择类型
     */
    private fun setDatas(checkedId: Int) {
        // Only the appraised and not-appraised branches hide the sort list here.
        if (checkedId == R.id.radio_all) {
            evaStudents.addAll(students.allStudents);
            evaluateStudentAdapter.notifyDataSetChanged();

        } else if (checkedId == R.id.radio_evaluated) {
            evaStudents.addAll(students.appraisedStudents);
            evaluateStudentAdapter.notifyDataSetChanged();
            list_order.visibility = View.GONE;


        } else if (checkedId == R.id.radio_uneva) {
            evaStudents.addAll(students.notAppraisedStudents);
            evaluateStudentAdapter.notifyDataSetChanged();
            list_order.visibility = View.GONE;

        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {


    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


    }

    /**
     * The filter runs over the full list of the current category in `students`, not over
     * evaStudents, so search results keep the server's order rather than any sort applied since.
     */
    override fun afterTextChanged(s: Editable?) {
        // 学生数据未加载时不做查询
        if (!this::students.isInitialized) {
            return
        }
        if (radiao_type.checkedRadioButtonId == R.id.radio_all) {
            findStudent(students.allStudents, s);
        } else if (radiao_type.checkedRadioButtonId == R.id.radio_evaluated) {
            findStudent(students.appraisedStudents, s);
        } else if (radiao_type.checkedRadioButtonId == R.id.radio_uneva) {
            findStudent(students.notAppraisedStudents, s);
        }
    }


    /**
     * 查询
     */
    private fun findStudent(students: List<EvaStudent>, s: Editable?) {
        /**
         * 判断是否为null或空串
         */
        if (TextUtils.isEmpty(s)) {
            // Empty text puts the adapter back on evaStudents, so the tab's list reappears in its
            // current sort order.
            evaluateStudentAdapter.dataList = evaStudents;
            evaluateStudentAdapter.notifyDataSetChanged();
        } else {
            searchiList.clear();
            for (student in students) {
                // This is a case-sensitive substring match. For example, "ab" matches "abc" and
                // "cab" but not "AB".
                if (student.studentName.contains(s.toString())) {
                    searchiList.add(student);
                }
            }
            evaluateStudentAdapter.dataList = searchiList;
            evaluateStudentAdapter.notifyDataSetChanged();
        }
    }

    // 学生item 点击事件
    override fun onItemClick(view: View, position: Int) {
        // The row is read from the adapter's dataList, so while a search is active the position
        // refers to the filtered list.
        val student = evaluateStudentAdapter.dataList[position]
        val intent = Intent(activity, AppraiseStudentScoreActivity::class.java)
        intent.putExtra("CLASS_ID", classId)
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("GRADE_ID", gradeId)
        intent.putExtra("CLASS_ID", classId)
        intent.putExtra("CHAPTER_ID", chapterId)
        intent.putExtra("UNIT_ID", unitId)
        intent.putExtra("STUDENT_ID", student.studentId)
        // Request code 9 makes onActivityResult clear the search and reload the class list, which
        // refreshes the scores and the tab counts.
        startActivityForResult(intent, 9)
    }

    /**
     * resultCode is not checked, so returning from code 9 reloads the data in every case. For code
     * 14, a null intent or a missing extra leaves everything unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 9) {
            edt_search.setText("")
            getClass_2()
        } else if (requestCode == 14) {
            val serializableExtra = data?.getSerializableExtra("GRADE_CLASS_LIST")
            if (serializableExtra != null) {
                classList.clear()
                // If several entries come back checked, the last one wins. If none is checked,
                // classId and gradeId keep their current values.
                classList.addAll(serializableExtra as List<GradeClass>)
                for (i in classList.indices) {
                    if (classList[i].isChecked) {
                        tv_class_name.text = classList[i].gradeClassName
                        classId = classList[i].classId
                        gradeId = classList[i].gradeId
                    }
                }

                edt_search.setText("")
                getStudents(classId, gradeId)
            }
        }
    }


    /**
     * 排序item 点击事件
     */

    inner class OrderTypeItemClick : AdapterView.OnItemClickListener {
        /**
         * Exactly one order option ends up checked, and the choice closes the sort list.
         */
        override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {
            edt_search.setText("")
            // 状态变化
            for (i in orderTypeList.indices) {
                if (i == position) {
                    orderTypeList[i].isChecked = true
                } else {
                    orderTypeList[i].isChecked = false
                }
            }
            orderTypeAdapter.notifyDataSetChanged()
            list_order.visibility = View.GONE
            // The sort runs in place on evaStudents, and the comparator subtracts scores. For
            // example, scores 70, 90 and 80 become 70, 80, 90 for position 0 and 90, 80, 70 for
            // position 1.
            if (this@EvaluateStudentFragment::students.isInitialized && !students.allStudents.isEmpty()) {
                //按分数升序
                if (position == 0) {
                    evaStudents.sortWith(Comparator { student1, student2 -> student1.score - student2.score })
                } else if (position == 1) {
                    //按分数降序
                    evaStudents.sortWith(Comparator { student1, student2 -> student2.score - student1.score })
                }
                evaluateStudentAdapter.notifyDataSetChanged()
            }

        }
    }


}
