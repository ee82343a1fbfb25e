/*
 * Lets the user pick one subject, one grade and an optional share type, and hands the choices back
 * as a result. The incoming intent supplies both lists and the starting share type; the lists feed
 * two three-column grids. Each pick, and reset, writes extras into the activity's own intent and
 * sets it as the result, so the latest values reach the caller when the screen closes. Confirm
 * only closes the screen.
 */
package com.sellelio.course.home.activity

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.sellelio.course.home.adapter.GradeAdapter
import com.sellelio.course.home.adapter.SubAdapter
import com.sellelio.course.home.model.ShareCourseModel
import com.sellelio.course.timetable.adapter.OnItemClickListener

class ScreenSubActivity : BaseLoadingActivity(),OnItemClickListener,RadioGroup.OnCheckedChangeListener{

    lateinit var tv_center: TextView
    lateinit var recycler_sub: RecyclerView
    lateinit var recycler_grade: RecyclerView
    lateinit var rbtn_best: RadioButton
    lateinit var rbtn_public: RadioButton
    lateinit var radio_group: RadioGroup
    lateinit var btn_confirm:Button
    lateinit var btn_reset:Button

    lateinit var subAdapter:SubAdapter
    lateinit var gradeAdapter:GradeAdapter

    /**
     * Filled from the intent and shared with the adapters; selection lives in each item's isCheck
     * flag, changed in place.
     */
    var subjectList = mutableListOf<ShareCourseModel.ShareSubject>()
    var gradeList = mutableListOf<ShareCourseModel.ShareGrade>()
    /**
     * "1" means the public button, "2" the best button, and "" means neither.
     */
    var shareType:String = ""

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_screen_sub
    }

    override fun onErrorClick(v: View) {

    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        recycler_sub = findViewById(R.id.recycler_sub)
        recycler_grade = findViewById(R.id.recycler_grade)
        rbtn_best = findViewById(R.id.rbtn_best)
        rbtn_public = findViewById(R.id.rbtn_public)
        radio_group = findViewById(R.id.radio_group)
        btn_confirm = findViewById(R.id.btn_confirm)
        btn_reset = findViewById(R.id.btn_reset)
    }

    override fun initListener() {
        btn_confirm.setOnClickListener(this)
        btn_reset.setOnClickListener(this)
    }

    override fun initData(){
        tv_center.text = "筛选"
        // Throws if the caller did not pass COURSE_SHARE_TYPE; an empty value leaves both buttons
        // unchecked.
        shareType = intent.getStringExtra("COURSE_SHARE_TYPE")!!
        if(!TextUtils.isEmpty(shareType)){
            if(shareType == "1"){
                rbtn_public.isChecked = true
            }else if(shareType == "2"){
                rbtn_best.isChecked = true
            }
        }
        val subjects = intent.getSerializableExtra("SUBJECT_LIST")
        val gradeClass = intent.getSerializableExtra("GRADE_CLASS_LIST")
        // Clearing first keeps the lists from doubling if this runs again.
        subjectList.clear()
        if(subjects!=null){
            subjectList.addAll(subjects as List<ShareCourseModel.ShareSubject>)
        }
        gradeList.clear()
        if(gradeClass!=null){
            gradeList.addAll(gradeClass as List<ShareCourseModel.ShareGrade>)
        }
        // The activity is the subject click listener, so subject taps go to onItemClick below.
        subAdapter = SubAdapter(subjectList,this)
        recycler_sub.layoutManager = GridLayoutManager(this,3)
        recycler_sub.adapter = subAdapter

        gradeAdapter = GradeAdapter(gradeList,this)
        gradeAdapter.onItemClickListener = object :OnItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                for (i in 0 until gradeList.size) {
                    gradeList[i].isCheck = i == position
                }
                gradeAdapter.notifyDataSetChanged()
                // Stores the list position, not an identifier: tapping the third grade stores 2.
                intent.putExtra("SELECTED_GRADE_ID", position)
                setResult(RESULT_OK, intent)
            }
        }
        recycler_grade.layoutManager = GridLayoutManager(this,3)
        recycler_grade.adapter = gradeAdapter


        // Registered after the starting button is checked, so the preset share type does not write
        // a result.
        radio_group.setOnCheckedChangeListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(viewId: Int) {
        if( R.id.btn_confirm == viewId){
            // No extras are added here; each earlier pick already set the result.
            onBackPressed()
        } else if(R.id.btn_reset == viewId){
            // Reset to the first subject and grade and clear the share type
            for (i in 0 until subjectList.size) {
                // Marks only index 0 as checked; with an empty list nothing changes, yet 0 is
                // still returned.
                subjectList[i].isCheck = i == 0
            }
            subAdapter.notifyDataSetChanged()
            intent.putExtra("SELECTED_ID", 0)
            setResult(RESULT_OK, intent)

            for (i in 0 until gradeList.size) {
                gradeList[i].isCheck = i == 0
            }
            gradeAdapter.notifyDataSetChanged()
            intent.putExtra("SELECTED_GRADE_ID", 0)
            setResult(RESULT_OK, intent)

            // Cleared before clearCheck, because clearCheck calls onCheckedChanged with -1, and
            // that writes the current shareType, now "".
            shareType = ""
            radio_group.clearCheck()
            intent.putExtra("COURSE_SHARE_TYPE", "")
            setResult(RESULT_OK, intent)
        }
    }

    override fun onItemClick(view: View, position: Int) {
        for (i in 0 until subjectList.size) {
            // Single choice: for position 1 in three subjects, only the second item ends up
            // checked.
            subjectList[i].isCheck = i == position
        }
        subAdapter.notifyDataSetChanged()
        intent.putExtra("SELECTED_ID", position)
        setResult(RESULT_OK, intent)
    }

    /**
     * Any other id, such as -1 after clearCheck, keeps shareType as it was and writes it again.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        if(R.id.rbtn_public == checkedId){
            shareType = "1"
        } else if(R.id.rbtn_best == checkedId){
            shareType = "2"
        }
        intent.putExtra("COURSE_SHARE_TYPE", shareType)
        setResult(RESULT_OK, intent)
    }
}
