/*
 * Shows a class list passed in by the caller and lets the user pick exactly one class, returning
 * the updated list as the activity result. initData copies the list from the launching intent into
 * classList, which backs the adapter. Each item click rewrites the isChecked flags and stores the
 * list back on that same intent with RESULT_OK. The confirm button leaves through onBackPressed,
 * so the caller receives whatever the last tap set.
 */
package com.sellelio.course.home.activity

import android.app.Activity
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.EvaluateClassListAdapter
import com.sellelio.course.timetable.model.EvaluateStudentModel
import java.io.Serializable

class ChooseClassActivity :BaseLoadingActivity(),AdapterView.OnItemClickListener{

    lateinit var tv_center: TextView

    lateinit var list_class: ListView

    lateinit var btn_confirm: Button

    var classList:MutableList<EvaluateStudentModel.GradeClass> = ArrayList()

    lateinit var classAdapter: EvaluateClassListAdapter


    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_choose_class
    }

    override fun initView() {

        tv_center = findViewById(R.id.tv_center)

        list_class = findViewById(R.id.list_class)

        btn_confirm = findViewById(R.id.btn_confirm)
    }

    override fun initListener() {
        btn_confirm.setOnClickListener(this)
    }

    override fun initData() {
        tv_center.text = "选择班级"
        list_class.onItemClickListener = this
        val gradeClassList = intent.getSerializableExtra("GRADE_CLASS_LIST")
        if (gradeClassList != null){
            classList.clear()
            // The extra is cast without a type check. If the extra is missing, classList stays
            // empty and the list shows no rows.
            classList.addAll(gradeClassList as MutableList<EvaluateStudentModel.GradeClass>)
        }
        classAdapter = EvaluateClassListAdapter(classList)
        list_class.adapter = classAdapter
    }


    override fun onClick(viewId: Int) {
        when (viewId){
            R.id.btn_confirm -> onBackPressed()
        }
    }

    override fun onErrorClick(v: View) {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // Only the tapped index ends up checked. For example, tapping 1 in a list of three gives
        // false, true, false.
        for (i in 0 until classList.size){
            classList[i].isChecked = i == position
        }
        // Reusing the launch intent means the result also carries every extra the caller sent.
        intent.putExtra("GRADE_CLASS_LIST",classList as Serializable)
        setResult(Activity.RESULT_OK,intent)
        classAdapter.notifyDataSetChanged()
    }
}
