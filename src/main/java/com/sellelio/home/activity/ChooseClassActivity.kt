/*
 * Shows the grade classes passed in under the "GRADE_CLASS_LIST" extra, lets the user tap one, and
 * returns the whole list as the result with only the tapped class checked. initView must run
 * before initData, because initData uses the views it looks up.
 */
package com.sellelio.home.activity

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.sellelio.course.adapter.EvaluateClassListAdapter
import com.sellelio.course.model.EvaluateStudentModel
import java.io.Serializable

class ChooseClassActivity : BaseLoadingActivity(), AdapterView.OnItemClickListener {
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_choose_class
    }

    lateinit var tv_center: TextView
    lateinit var list_class: ListView
    var classList: MutableList<EvaluateStudentModel.GradeClass> = ArrayList() //班级列表
    lateinit var classAdapter: EvaluateClassListAdapter //班级列表适配器
    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        list_class = findViewById(R.id.list_class)
    }

    override fun initListener() {

    }

    override fun initData() {
        tv_center.text = "选择班级"
        list_class.onItemClickListener = this
        // If the extra is missing, classList stays empty and the list shows no rows.
        val serializable = intent.getSerializableExtra("GRADE_CLASS_LIST")
        if (null != serializable) {
            // This cast expects the caller to have sent a List of GradeClass.
            val gradeClassList = serializable as List<EvaluateStudentModel.GradeClass>
            classList.clear()
            classList.addAll(gradeClassList)
        }
        classAdapter = EvaluateClassListAdapter(classList)
        list_class.adapter = classAdapter
    }

    override fun onClick(i: Int) {
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val size = classList.size
        // Single selection: tapping position 2 in a list of four checks index 2 and unchecks
        // indices 0, 1 and 3.
        for(index in 0 until size){
            classList[index].setChecked(index == position)
        }

        // The updated list goes back under the same key, so the caller reads it exactly as it sent
        // it.
        intent.putExtra("GRADE_CLASS_LIST", classList as Serializable)
        setResult(Activity.RESULT_OK, intent)

        // The result is set before leaving, so the caller receives RESULT_OK with the list.
        onBackPressed()
    }

    override fun onErrorClick(v: View) {

    }
}
