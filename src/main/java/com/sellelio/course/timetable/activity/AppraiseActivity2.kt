/*
 * Shows one student's appraisal summary for a course and lets the user edit or delete the newest
 * appraisal record. The class, course, student and grade ids and the student name come from the
 * launching intent, and the school id comes from MMKV storage. refresh() fetches everything
 * through AppraiseModel and fills the score texts, two progress bars, the attendance counts, a
 * vertical radar list and the newest record's dimensions. recordId is set by refresh and read by
 * the more-menu actions. Deleting a record, or coming back from the edit screen with RESULT_OK,
 * runs refresh again and sets RESULT_OK on this activity.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.widget.dialog.MoreMenuDialog
import com.sellelio.course.R
import com.sellelio.course.home.adapter.ClassAppraiseAdapter
import com.sellelio.course.home.adapter.MostNewAdapter
import com.sellelio.course.timetable.dialog.DeleteEvaDialog
import com.sellelio.course.timetable.model.AppraiseModel
import com.sellelio.course.timetable.model.AppraiseModel.AppraiseBean
import com.sellelio.network.bean.AppResponseBody

import java.text.SimpleDateFormat
import java.util.ArrayList

class AppraiseActivity2 : BaseLoadingActivity() {


    /**
     * Every view field is lateinit, so reading one before initView has bound it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tv_center: TextView
    lateinit var view_back: FrameLayout
    lateinit var ll_all_appraise: LinearLayout
    lateinit var ll_more: LinearLayout
    lateinit var recycler_view: RecyclerView
    lateinit var tv_total_score: TextView //综合成绩
    lateinit var tv_praise_score: TextView //点赞刷新成绩
    lateinit var tv_ques_score: TextView //刷题最新成绩
    lateinit var tv_comment_score: TextView //点评最新成绩
    lateinit var tv_class_ranking: TextView //班级排名
    lateinit var tv_normal: TextView //出勤
    lateinit var tv_leave: TextView //请假
    lateinit var tv_early: TextView //早退
    lateinit var tv_late: TextView //迟到
    lateinit var tv_teacher_name: TextView
    lateinit var ll_new_comment: LinearLayout
    lateinit var tv_text_comment: TextView //文字点评
    lateinit var progress_like_add: ProgressBar
    lateinit var progress_ques: ProgressBar
    lateinit var tv_likeHighestScore: TextView
    lateinit var tv_qaHighestScore: TextView
    lateinit var classAppraiseAdapter: ClassAppraiseAdapter
    lateinit var appraiseModel: AppraiseModel
    lateinit var mostNewAdapter: MostNewAdapter
    lateinit var recycler_view_horizontal: RecyclerView

    lateinit var tv_create_time: TextView


    lateinit var moreMenuDialog: MoreMenuDialog
    /**
     * Each id falls back to 0 when the intent or storage has no value, and is sent to getAppraise
     * as it is.
     */
    var courseId = 0
    var classId = 0
    var studentId = 0
    var schoolId = 0
    var gradeId = 0
    /**
     * Starts at 0 and is set by refresh from the newest record; the delete action runs only while
     * it is above 0.
     */
    var recordId = 0
    var studentName = ""

    /**
     * Used only to format the newest record's createTime in refresh.
     */
    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm")
    override fun setTitleLayoutId() = R.layout.title_single_text

    override fun setBodyLayoutId() = R.layout.activity_appraise2

    /**
     * Binds views by id. tv_praise_score is bound to R.id.tv_like_score and later shows likeScore.
     */
    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        view_back = findViewById(R.id.back_view)
        ll_all_appraise = findViewById(R.id.ll_all_appraise)
        recycler_view = findViewById(R.id.recycler_view)
        tv_total_score = findViewById(R.id.tv_total_score)
        tv_praise_score = findViewById(R.id.tv_like_score)
        tv_ques_score = findViewById(R.id.tv_ques_score)
        tv_comment_score = findViewById(R.id.tv_comment_score)
        tv_class_ranking = findViewById(R.id.tv_class_ranking)
        tv_normal = findViewById(R.id.tv_normal)
        tv_leave = findViewById(R.id.tv_leave)
        tv_early = findViewById(R.id.tv_early)
        tv_late = findViewById(R.id.tv_late)
        tv_teacher_name = findViewById(R.id.tv_teacher_name)
        tv_text_comment = findViewById(R.id.tv_text_comment)
        ll_new_comment = findViewById(R.id.ll_new_comment)
        progress_like_add = findViewById(R.id.progress_like_add)
        progress_ques = findViewById(R.id.progress_ques)
        tv_likeHighestScore = findViewById(R.id.tv_likeHighestScore)
        tv_qaHighestScore = findViewById(R.id.tv_qaHighestScore)
        ll_more  = findViewById(R.id.ll_more)
        tv_create_time = findViewById(R.id.tv_create_time)
        recycler_view_horizontal  = findViewById(R.id.recycler_view_horizontal)

    }

    /**
     * All three listeners point to this activity, so their clicks arrive in onClick(View) below.
     */
    override fun initListener() {
        view_back.setOnClickListener(this)
        ll_all_appraise.setOnClickListener(this)
        ll_more.setOnClickListener(this)
    }

    /**
     * The model is created here, so refresh and the delete action can only run after initData.
     */
    override fun initData() {
        appraiseModel = ViewModelProviders.of(this).get(AppraiseModel::class.java)
        studentName  = intent.getStringExtra("STUDENT_NAME");
        tv_center.text = studentName;
        courseId = intent.getIntExtra("COURSE_ID", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        studentId = intent.getIntExtra("STUDENT_ID", 0)
        schoolId = MmkvHelper.getInstance().getInt("SCHOOL_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        recycler_view.layoutManager = LinearLayoutManager(this)
        // Each adapter holds the activity's own list; refresh changes these lists in place and
        // then notifies, so the lists must not be replaced with new objects.
        classAppraiseAdapter = ClassAppraiseAdapter(normList)
        recycler_view.adapter = classAppraiseAdapter

        mostNewAdapter = MostNewAdapter(confidentList)
        recycler_view_horizontal.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL,false)
        recycler_view_horizontal.adapter = mostNewAdapter

        refresh()
    }

    /**
     * Radar rows for the vertical list; refresh clears and refills this list on every successful
     * load.
     */
    var normList : MutableList<AppraiseModel.RadarData> = ArrayList()
    /**
     * Dimension items of the newest appraisal record, shown in the horizontal list.
     */
    var confidentList : MutableList<AppraiseModel.StudentDimensionBean> = ArrayList()

    /**
     * Shows the loading state and then asks the model for the appraisal. A response with code 200
     * fills the screen, any other code shows the empty view, and a network error shows the error
     * view, whose click runs refresh again.
     */
    fun refresh(){
        showLoadingView()
        appraiseModel.getAppraise(classId, courseId, schoolId,studentId,gradeId,studentName,object: DataCallBack<AppResponseBody<AppraiseBean>, AppraiseBean>(){
            override fun onSuccessData(data: AppResponseBody<AppraiseBean>) {
                if (data.code == 200){
                    showNormalView()
                    normList.clear()
                    // Clearing first stops rows from piling up when refresh runs again after an
                    // edit or delete.
                    normList.addAll(data.data.appraiseDetail.radarData)
                    classAppraiseAdapter.notifyDataSetChanged()

                    // Only the first record (index 0) is shown; with no records the whole
                    // newest-comment block is hidden.
                    if (data.data.appraiseDetail.appriseRecords.isNotEmpty()){
                        ll_new_comment.visibility = View.VISIBLE
                        confidentList.clear()
                        confidentList.addAll(data.data.appraiseDetail.appriseRecords[0].studentDimensions)
                        mostNewAdapter.notifyDataSetChanged()

                        recordId = data.data.appraiseDetail.appriseRecords[0].recordId
                        tv_teacher_name.text = data.data.appraiseDetail.appriseRecords[0].teacherName
                        tv_create_time.text = simpleDateFormat.format(data.data.appraiseDetail.appriseRecords[0].createTime)
                        tv_text_comment.text = "文字点评:\n "+data.data.appraiseDetail.appriseRecords[0].text
                    }else{
                        ll_new_comment.visibility = View.GONE
                    }

                    tv_likeHighestScore.text = "班级最高分："+data.data.likeHighestScore.toString()
                    tv_qaHighestScore.text = "班级最高分："+data.data.qaHighestScore.toString()

                    // The class highest score is the bar's maximum, so the bar shows the student's
                    // share of it; for example, a highest like score of 80 and a likeScore of 60
                    // fill the bar to 75%.
                    progress_like_add.max = data.data.likeHighestScore
                    progress_like_add.progress = data.data.likeScore
                    progress_ques.max = data.data.qaHighestScore
                    progress_ques.progress = data.data.qaScore


                    // When attendance is absent, the four counters keep whatever text they had
                    // before.
                    if (data.data.attendanceResultResp!=null){
                        tv_normal.text = "${data.data.attendanceResultResp.normal}"
                        tv_leave.text = "${data.data.attendanceResultResp.leave}"
                        tv_late.text = "${data.data.attendanceResultResp.late}"
                        tv_early.text = "${data.data.attendanceResultResp.early}"
                    }

                    tv_total_score.text = "${data.data.totalScore}"
                    tv_ques_score.text = "${data.data.qaScore}"
                    tv_praise_score.text = "${data.data.likeScore}"
                    tv_comment_score.text ="${data.data.appriseScore}"
                    tv_class_ranking.text ="${data.data.ranking}"

                }else{
                    showEmptyView()
                }

            }

            override fun onError(response: Response<AppResponseBody<AppraiseBean>>) {
                super.onError(response)
                showErrorView()
            }
        })
    }


    override fun onClick(id: Int) {
        when(id){
            R.id.ll_all_appraise ->{

            }
        }
    }

    /**
     * Only ll_more is handled here; back_view, ll_all_appraise and any other view go to the base
     * class's onClick.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            ll_more.id ->{
                onDotsClick(v)
            }
            else ->{
                super.onClick(v)
            }
        }
    }

    /**
     * Tapping the error view retries the same request with the current ids.
     */
    override fun onErrorClick(v: View) {
        refresh()
    }


    /**
     * Inflates the menu's content, wires its edit and delete actions, measures it and shows it as
     * a MoreMenuDialog. moreMenuDialog is assigned at the end of this method, before either action
     * can be tapped, so the listeners can dismiss it.
     */
    fun onDotsClick(view: View) {
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val contentView: View = LayoutInflater.from(this)
            .inflate(R.layout.moremenu_material, null, false)
        val tv_change: TextView = contentView.findViewById(R.id.tv_change)
        val tv_delete: TextView = contentView.findViewById(R.id.tv_delete)
        tv_change.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                moreMenuDialog.dismiss()
                val intent = Intent(this@AppraiseActivity2, AppraiseStudentScoreActivity::class.java)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("GRADE_ID", gradeId)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("STUDENT_ID", studentId)
                intent.putExtra("RECORD_ID", recordId)
                // Request code 9 must match the check in onActivityResult, or the screen will not
                // reload after an edit.
                startActivityForResult(intent, 9)
            }
        })

        tv_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                moreMenuDialog.dismiss()
                // The confirm listener of DeleteEvaDialog runs the delete; the request is skipped
                // when no record has been loaded (recordId is 0).
                DeleteEvaDialog(this@AppraiseActivity2,View.OnClickListener {
                    if (recordId>0){
                        val pairWait = DialogUtils.showWait("正在删除")
                        pairWait.setCancelable(true)
                        appraiseModel.deleteStudentApprise(recordId,object: DataCallBack<AppResponseBody<Any>, Any>(){
                            override fun onSuccessData(data: AppResponseBody<Any>) {
                                pairWait.doDismiss()
                                // On success the screen reloads and RESULT_OK is set; on error
                                // only the wait dialog is closed.
                                refresh()
                                setResult(RESULT_OK)
                            }

                            override fun onError(response: Response<AppResponseBody<Any>>) {
                                super.onError(response)
                                pairWait.doDismiss()
                            }
                        })
                    }
                }).show()
            }
        })
        // Measuring with 0,0 (UNSPECIFIED in both directions) gives the content's natural size
        // before it is attached, which the offsets below need.
        contentView.measure(0,0)
        val phoneSize = DensityUtils.getPhoneSize(this)
        // Half of phoneSize[0], minus half the content width, minus 20dp; for example, 1080/2 −
        // 300/2 − 60 (20dp at density 3) = 330.
        val xoffInPixels: Int = (phoneSize.get(0) / 2 - contentView.measuredWidth / 2)-DensityUtils.dip2px(this,20F)
        // The view's top on screen, minus half of phoneSize[1], plus half the content height; for
        // example, 400 − 1920/2 + 200/2 = −460.
        val yoffInPixels: Int = (location[1] - phoneSize.get(1) / 2) + contentView.measuredHeight / 2
        moreMenuDialog = MoreMenuDialog(this, contentView, xoffInPixels, yoffInPixels)
        moreMenuDialog.show()
    }

    /**
     * Only a RESULT_OK from the edit screen (request code 9) reloads this screen and passes
     * RESULT_OK on to this activity's caller.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==9&&resultCode== RESULT_OK){
            refresh()
            setResult(RESULT_OK)
        }
    }

}
