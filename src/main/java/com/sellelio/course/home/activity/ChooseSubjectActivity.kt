/*
 * Lets the user choose one subject from a list handed over by the caller, then hands the list back
 * with the choice marked. initData copies the SUBJECT_LIST extra into subjectList, which
 * ChooseSubjectAdapter displays. The adapter receives this activity as its OnItemClickListener.
 * Each tap rewrites isCheck, redraws the list and sets RESULT_OK, so the result reflects the last
 * tap whenever the activity finishes.
 */
package com.sellelio.course.home.activity

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ChooseSubjectAdapter
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import java.io.Serializable

class ChooseSubjectActivity : BaseLoadingActivity(), OnItemClickListener{

    var subjectList:MutableList<ShareCourseModel.ShareSubject>  = ArrayList()
    lateinit var recycler_view: RecyclerView
    lateinit var tv_center: TextView
    lateinit var adapter:ChooseSubjectAdapter


    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_choose_subject
    }

    override fun initView() {

        recycler_view = findViewById(R.id.recycler_view)

        tv_center = findViewById(R.id.tv_center)
    }

    override fun initListener() {

    }

    override fun initData() {

        tv_center.text = "选择科目"
        val serializableExtra = intent.getSerializableExtra("SUBJECT_LIST")
        if (serializableExtra != null){
            subjectList.clear()
            // Without the extra, subjectList stays empty and the screen shows no rows.
            subjectList.addAll(serializableExtra as MutableList<ShareCourseModel.ShareSubject>)
        }
        adapter = ChooseSubjectAdapter(subjectList,this)
        // RecyclerView 使用线性布局管理器来展示内容
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = adapter
    }

    override fun onClick(viewId: Int) {

    }

    override fun onErrorClick(v: View) {

    }

    override fun onItemClick(view: View, position: Int) {
        // This is single choice: every flag is reset so that only the tapped position is true.
        for (i in 0 until subjectList.size){
            subjectList[i].isCheck = i == position
        }
        adapter.notifyDataSetChanged()
        // The launch intent itself carries the result, including any other extras the activity was
        // started with.
        setResult(Activity.RESULT_OK,intent.putExtra("SUBJECT_LIST",subjectList as Serializable))

    }
}
