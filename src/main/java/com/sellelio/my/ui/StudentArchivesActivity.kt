/*
 * Loads and shows one student's archive for a chosen term: scores, appraisal radar entries, the
 * newest teacher comment and attendance counts. initView binds the views, and initData reads the
 * student id, creates both adapters, writes the current term label through semester() and then
 * calls refresh(). The label text in tv_admin_group is the shared state: semester() or the
 * SemesterChooseActivity result writes it, and refresh() parses it into a date range, posts it
 * with the student id and fills the views from the reply. refresh() notifies the adapters, so it
 * must not run before initData has created them.
 */
package com.sellelio.my.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.my.R
import com.sellelio.network.bean.AppResponseBody
import java.text.SimpleDateFormat
import java.util.Date

class StudentArchivesActivity : BaseLoadingActivity() {
    /**
     * Read from MMKV under STUDENT_ID in initData, defaulting to 0 when absent, and sent with
     * every archive request.
     */
    var studentId = 0
    /**
     * Derived by refresh from the term label as yyyy-MM-dd strings; they keep the values of the
     * last request.
     */
    var startTime: String = ""
    var endTime: String = ""

    /**
     * List handed to ArchivesAppraiseAdapter in initData; refresh clears and refills this same
     * object instead of reassigning it, then notifies the adapter.
     */
    var radarList = mutableListOf<RadarData>()
    /**
     * Dimension scores of the newest teacher appraisal, shown horizontally by mostNewAdapter and
     * refilled in place the same way.
     */
    var confidentList = mutableListOf<StudentDimension>()


    /**
     * 学期
     */
    lateinit var tv_admin_group: TextView

    /**
     * 标题
     */
    lateinit var tv_center: TextView


    /**
     * 总分
     */
    lateinit var tv_total_score: TextView
    lateinit var tv_like_score: TextView
    lateinit var tv_ques_score: TextView

    /**
     * 阶段评价
     */
    lateinit var tv_comment_score: TextView

    /**
     * 班级排行
     */
    lateinit var tv_class_ranking: TextView
    lateinit var recycler_view: RecyclerView

    /**
     * 老师寄语
     */
    lateinit var ll_new_comment: LinearLayout
    lateinit var tv_teacher_name: TextView
    lateinit var tv_create_time: TextView
    lateinit var recycler_view_horizontal: RecyclerView
    lateinit var tv_text_comment: TextView

    lateinit var tv_likeHighestScore: TextView
    lateinit var tv_qaHighestScore: TextView

    /**
     * Each bar's max is the class highest score and its progress is this student's score, both set
     * in refresh.
     */
    lateinit var progress_like_add: ProgressBar
    lateinit var progress_ques: ProgressBar

    /**
     * Attendance counts; they are left unchanged when a reply carries no attendance block.
     */
    lateinit var tv_normal: TextView
    lateinit var tv_leave: TextView
    lateinit var tv_late: TextView
    lateinit var tv_early: TextView

    /**
     * "HH" is the 24-hour field, and boundary parsing in semester depends on lenient
     * handling.
     */
    var simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

    lateinit var archivesAppraiseAdapter: ArchivesAppraiseAdapter

    override fun setTitleLayoutId():Int{

        return R.layout.title_two_text
    }

    override fun setBodyLayoutId():Int{

        return R.layout.activity_student_archives
    }

    override fun initView(){

        tv_admin_group =findViewById(R.id.tv_admin_group)
        tv_center =findViewById(R.id.tv_center)
        tv_total_score =findViewById(R.id.tv_total_score)
        tv_like_score =findViewById(R.id.tv_like_score)
        tv_ques_score =findViewById(R.id.tv_ques_score)
        tv_comment_score =findViewById(R.id.tv_comment_score)
        tv_class_ranking =findViewById(R.id.tv_class_ranking)
        recycler_view =findViewById(R.id.recycler_view)
        ll_new_comment =findViewById(R.id.ll_new_comment)
        tv_teacher_name =findViewById(R.id.tv_teacher_name)
        tv_create_time =findViewById(R.id.tv_create_time)
        recycler_view_horizontal =findViewById(R.id.recycler_view_horizontal)
        tv_likeHighestScore =findViewById(R.id.tv_likeHighestScore)
        tv_qaHighestScore =findViewById(R.id.tv_qaHighestScore)
        progress_like_add =findViewById(R.id.progress_like_add)
        progress_ques =findViewById(R.id.progress_ques)
        tv_normal =findViewById(R.id.tv_normal)
        tv_leave =findViewById(R.id.tv_leave)
        tv_late =findViewById(R.id.tv_late)
        tv_early =findViewById(R.id.tv_early)
        tv_text_comment =findViewById(R.id.tv_text_comment)
    }

    override fun initListener() {
        tv_admin_group.setTextColor(resources.getColor(R.color.skin_colorPrimary_student))
        tv_admin_group.setOnClickListener(this)
        tv_center.text = "学生档案"

    }


    override fun initData() {
        studentId = MmkvHelper.getInstance().getInt("STUDENT_ID", 0)
        archivesAppraiseAdapter = ArchivesAppraiseAdapter(radarList)
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.adapter = archivesAppraiseAdapter


        mostNewAdapter = MostNewAdapter(confidentList)
        recycler_view_horizontal.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_view_horizontal.adapter = mostNewAdapter

        // semester() must run first, because refresh reads the label it writes and returns early
        // when that label is empty.
        semester()
        refresh()
    }

    private fun semester() {
        // The first four characters of the formatted current time are the year Y used by both
        // boundaries.
        val currentYear = simpleDateFormat.format(System.currentTimeMillis()).subSequence(0, 4).toString()
        // Parse is lenient: "24:00:00" rolls over, so this boundary
        // lands after February 15 rather than at its start.
        val endDate = currentYear + "-02-15 24:00:00"
        // The same rollover puts this boundary at the start of August 15.
        val startDate = currentYear + "-08-14 24:00:00"

        val date: Date = simpleDateFormat.parse(endDate)
        val endStamp = date.time

        val date2: Date = simpleDateFormat.parse(startDate)
        val startStamp = date2.time

        // Before the February boundary the time still belongs to the first term of the previous
        // academic year, so January of Y gives (Y-1)~Y上学期. Between the boundaries it is
        // (Y-1)~Y下学期, and after the August boundary Y~(Y+1)上学期 starts. A time exactly equal to
        // either boundary matches no branch and gives an empty label.
        var result =
            if (System.currentTimeMillis() < endStamp)
                (Integer.parseInt(currentYear) - 1).toString() + "~" + currentYear + "上学期"
            else if (System.currentTimeMillis() > endStamp && System.currentTimeMillis() < startStamp)
                (Integer.parseInt(currentYear) - 1).toString() + "~" + currentYear + "下学期"
            else if (System.currentTimeMillis() > startStamp)
                Integer.parseInt(currentYear).toString() + "~" + (Integer.parseInt(currentYear) + 1) + "上学期"
            else ""
        tv_admin_group.text = result
    }

    private fun refresh() {

        // The label is the only input for the date range, whether semester() or
        // SemesterChooseActivity supplied it.
        val q = tv_admin_group.text.toString()
        if (q.isEmpty()) {
            return
        }
        // Expects the layout YYYY~YYYY followed by the three-character term name: years at 0-4 and
        // 5-9, and the term at the end.
        val semester = q.substring(q.length - 3, q.length)

        val startYear = q.substring(0, 4)
        val endYear = q.substring(5, 9)

        // The first term spans Y1-08-15 to Y2-02-14 across the year change. Otherwise the range is
        // Y2-02-16 to Y2-08-14, both taken from the label's second year.
        if (semester == "上学期") {
            startTime = "$startYear-08-15"
            endTime = "$endYear-02-14"
        } else {
            startTime = "$endYear-02-16"
            endTime = "$endYear-08-14"
        }

        // The loading view is replaced by showNormalView on success or showErrorView on error.
        showLoadingView()
        MyOkHttp.post("course/parents/student/archives/studentArchives")
            .upJson(
                GsonUtils.toJson(
                    mapOf(
                        "startTime" to startTime,
                        "endTime" to endTime,
                        "studentId" to studentId
                    )
                )
            )
            .execute(object : DataCallBack<AppResponseBody<ArchivesBean>, ArchivesBean>() {
                override fun onSuccessData(body: AppResponseBody<ArchivesBean>) {
                    showNormalView()
                    tv_total_score.text = body.data.totalScore.toString()
                    tv_like_score.text = body.data.likeScore.toString()
                    tv_ques_score.text = body.data.qaScore.toString()
                    tv_comment_score.text = body.data.appriseScore.toString()

                    radarList.clear()
                    radarList.addAll(body.data.appraiseDetail.radarData)
                    archivesAppraiseAdapter.notifyDataSetChanged()

                    // Only record 0 is shown. An empty record list hides the whole latest-comment
                    // block, so text from a previously loaded term stays hidden.
                    if (body.data.appraiseDetail.appriseRecords.isEmpty()) {
                        ll_new_comment.visibility = View.GONE
                    } else {
                        tv_teacher_name.text = body.data.appraiseDetail.appriseRecords[0].teacherName
                        ll_new_comment.visibility = View.VISIBLE

                        // createTime is a Long read as epoch milliseconds and formatted with the
                        // shared pattern.
                        tv_create_time.text =
                            simpleDateFormat.format(body.data.appraiseDetail.appriseRecords[0].createTime)
                        tv_text_comment.text = body.data.appraiseDetail.appriseRecords[0].text
                        confidentList.clear()
                        confidentList.addAll(body.data.appraiseDetail.appriseRecords[0].studentDimensions)
                        mostNewAdapter.notifyDataSetChanged()
                    }

                    tv_likeHighestScore.text = "班级最高分：" + body.data.likeHighestScore
                    tv_qaHighestScore.text = "班级最高分：" + body.data.qaHighestScore
                    // Setting max before progress keeps progress from being clamped to the
                    // previous max.
                    progress_like_add.max = body.data.likeHighestScore
                    progress_like_add.progress = body.data.likeScore
                    progress_ques.max = body.data.qaHighestScore
                    progress_ques.progress = body.data.qaScore

                    // attendanceResultResp is declared non-null, but this check covers a reply
                    // that left it null; the four counts then keep their previous text.
                    if (body.data.attendanceResultResp != null) {
                        tv_normal.text = body.data.attendanceResultResp.normal.toString()
                        tv_leave.text = body.data.attendanceResultResp.leave.toString()
                        tv_late.text = body.data.attendanceResultResp.late.toString()
                        tv_early.text = body.data.attendanceResultResp.early.toString()

                    }
                }


                override fun onError(response: Response<AppResponseBody<ArchivesBean>>?) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    /**
     * Sends the current label under TOPIC_BEAN; request code 14 ties the result back to
     * onActivityResult.
     */
    override fun onClick(id: Int) {
        when (id) {
            R.id.tv_admin_group -> {
                val intent = Intent(this, SemesterChooseActivity::class.java)
                intent.putExtra("TOPIC_BEAN", tv_admin_group.text.toString())
                startActivityForResult(intent, 14)
            }
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result with data replaces the label, and refresh then reloads for that term.
        // The returned string must keep the YYYY~YYYY-plus-term layout that refresh parses.
        if (requestCode == 14 && resultCode == RESULT_OK && data != null) {
            tv_admin_group.text = data.getStringExtra("TOPIC_BEAN")
            refresh()
        }
    }

    override fun onErrorClick(v: View) {

    }


    /**
     * Reply payload. refresh reads the scores, appraisal detail and attendance from it; gender,
     * ranking, studentName and studentId are not read here.
     */
    data class ArchivesBean(

        var appraiseDetail: AppraiseDetail,
        var appriseScore: Int,
        var attendanceResultResp: AttendanceResultResp,

        var gender: Int,
        var likeHighestScore: Int,
        var likeScore: Int,
        var qaHighestScore: Int,
        var qaScore: Int,
        var ranking: Int,
        var studentId: Int,
        var studentName: String,
        var totalScore: Int
    )

    /**
     * Counts shown in tv_normal, tv_leave, tv_late and tv_early.
     */
    data class AttendanceResultResp(
        var early: Int,
        var late: Int,
        var leave: Int,
        var normal: Int

    )

    /**
     * radarData feeds the appraisal list, and appriseRecords supplies the newest comment from
     * index 0.
     */
    data class AppraiseDetail(
        var appriseRecords: List<AppriseRecord>,
        var radarData: List<RadarData>
    )

    data class AppriseRecord(
        var createTime: Long,
        var recordId: Int,
        var studentDimensions: List<StudentDimension>,
        var studentId: Int,
        var teacherId: Int,
        var teacherName: String,
        var text: String
    )

    /**
     * One dimension score of a record, listed through mostNewAdapter.
     */
    data class StudentDimension(
        var name: String,
        var score: Int,
        var scoreId: Int,
        var subDimensionId: Int
    )

    /**
     * One entry for ArchivesAppraiseAdapter; its score is a Float, unlike the Int scores
     * elsewhere.
     */
    data class RadarData(
        var dimensionId: Int,
        var name: String,
        var score: Float
    )


    /**
     * Created in initData; refresh notifies it after loading the newest record's dimensions.
     */
    lateinit var mostNewAdapter: MostNewAdapter


}
