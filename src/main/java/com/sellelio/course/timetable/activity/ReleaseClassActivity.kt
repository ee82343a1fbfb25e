/*
 * Lets the user choose which classes a course material is published to and hands that choice back
 * to the caller. initData reads the material and course id from the launching intent, fetches the
 * course's classes and checks those already in the material's publish list. The select-all box
 * sets every row; on back, unchecked rows are dropped and the material, carrying the remaining
 * classes, is returned with RESULT_OK.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.CheckClassAdapter
import com.sellelio.course.timetable.bean.CourseBean
import com.sellelio.course.timetable.model.ChangeMaterialsModel
import com.sellelio.course.timetable.model.CourseMaterialsListModel
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.api.RefreshLayout
import java.io.Serializable

class ReleaseClassActivity : BaseLoadingActivity(),CompoundButton.OnCheckedChangeListener {

    /**
     * Stays null when the "Course_Material" extra is absent; then nothing is pre-checked and a
     * null material is returned.
     */
    var bean : CourseMaterialsListModel.CourseMaterialsListBean? = null

    var list : MutableList<CourseBean> = mutableListOf()

    /**
     * Same list instance the adapter shows, so rows are changed in place; on back it also becomes
     * the material's publishClassList.
     */
    var checkClassList = mutableListOf<CourseMaterialsListModel.PublishClassBean>()

    lateinit var view_back: View
    lateinit var changeMaterialsModel: ChangeMaterialsModel
    lateinit var tv_center : TextView
    lateinit var rf_layout: RefreshLayout
    lateinit var recycler_view: RecyclerView
    lateinit var checkClassAdapter: CheckClassAdapter
    //是否全选
    lateinit var cb_all : CheckBox


    /**
     * Falls back to 0 when "COURSE_ID" is missing, and that 0 is still sent in the request.
     */
    var courseId : Int = 0


    override fun setTitleLayoutId() = R.layout.title_single_text

    override fun setBodyLayoutId() = R.layout.activity_release_class

    override fun initView() {
        view_back = findViewById(R.id.back_view)
        tv_center = findViewById(R.id.tv_center)
        cb_all = findViewById(R.id.cb_all)
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initListener() {
        view_back.setOnClickListener(this)
        cb_all.setOnCheckedChangeListener(this)
    }

    override fun initData() {
        bean = intent.getSerializableExtra("Course_Material") as CourseMaterialsListModel.CourseMaterialsListBean?
        courseId = intent.getIntExtra("COURSE_ID",0)
        tv_center.text = "发布班级"
        changeMaterialsModel = ViewModelProviders.of(this).get(ChangeMaterialsModel::class.java)

        recycler_view.layoutManager = LinearLayoutManager(this)
        checkClassAdapter = CheckClassAdapter(R.layout.item_check_class,checkClassList)
        recycler_view.adapter = checkClassAdapter
        refresh()
    }


    private fun refresh(){
        showLoadingView()
        changeMaterialsModel.getCourseResourceClass(courseId,object :
            DataCallBack<AppResponseBody<CourseMaterialsListModel.PublishClassList>,CourseMaterialsListModel.PublishClassList>(){
            override fun onSuccessData(body: AppResponseBody<CourseMaterialsListModel.PublishClassList>) {
                showNormalView()
                // Clearing first keeps rows from doubling when refresh runs again from the error
                // view.
                checkClassList.clear()
                checkClassList.addAll(body.data.content)
                // A fetched class is checked when its classId matches any published classId;
                // fetched 3, 5, 7 with published 5 checks only 5.
                checkClassList.forEach {
                    // If bean or its publishClassList is null this skips without error.
                    bean?.publishClassList?.forEach { it1 ->
                        if(it.classId == it1.classId){
                            it.isChecked = true
                        }
                    }
                }
                checkClassAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<AppResponseBody<CourseMaterialsListModel.PublishClassList>>?) {
                super.onError(response)
                // onErrorClick reruns refresh from this error view.
                showErrorView()
            }

        })
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onBackPressed() {
        //移除没有选中班级的
        val iterator = checkClassList.iterator()
        while (iterator.hasNext()){
            if(!iterator.next().isChecked){
                iterator.remove()
            }
        }
        bean?.publishClassList = checkClassList
        // Reuses the launching intent as the result, so its other extras such as COURSE_ID go back
        // too.
        intent.putExtra("Course_Material",bean as Serializable?)
        // Must come before super.onBackPressed, which finishes the activity.
        setResult(Activity.RESULT_OK,intent)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.back_view ->{
                // The title back view takes the same filtering and result path as the system back
                // key.
                onBackPressed()
            }
            else ->{
                super.onClick(v)
            }
        }

    }

    override fun onClick(id: Int) {
        
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Runs on every change of cb_all and overwrites each row's own choice, so unchecking it
        // clears every row.
        checkClassList.forEach {
            it.isChecked = isChecked
        }
        checkClassAdapter.notifyDataSetChanged()
    }
}
