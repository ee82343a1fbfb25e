/*
 * Lets a teacher create a homework, task or vote (chosen by the AFTER_TYPE extra) for a course
 * unit, pick target classes and a date range, then hand everything to a type-specific setting
 * screen. initData reads the extras, binds the adapter to classList and starts loadClassList,
 * whose result fills that same list and ticks every class. The row checkboxes, the select-all box
 * and the two date pickers write into classList and the time labels. btn_next validates those
 * values, packs them as extras and starts the setting screen; a RESULT_OK from it is passed back
 * to this screen's caller and this screen closes.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.widget.dialog.DatePickDialog
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.CheckMissionClassAdapter
import com.sellelio.course.timetable.model.CourseMaterialsListModel.MissionClassBean
import com.sellelio.course.timetable.model.CourseMaterialsListModel.MissionClassList
import com.sellelio.course.timetable.model.CourseMaterialsListModel.ReleaseClass
import com.sellelio.network.bean.AppResponseBody
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Date

class AddActivityWorkActivity : BaseLoadingActivity(), CompoundButton.OnCheckedChangeListener,
    CheckMissionClassAdapter.OnCheckedChangeListener, DatePickDialog.OnConfirmListener {
    lateinit var tv_center: TextView
    lateinit var recycler_view: RecyclerView
    lateinit var ll_release_class: LinearLayout
    lateinit var ll_choose_class: LinearLayout
    lateinit var iv_arrow: ImageView
    lateinit var check_all: CheckBox
    lateinit var ll_start_time: LinearLayout
    lateinit var ll_end_time: LinearLayout
    lateinit var tv_start_time: TextView
    lateinit var tv_end_time: TextView
    lateinit var btn_next: Button
    /**
     * Shared by reference with checkMissionAdapter, so it is only cleared and refilled, never
     * replaced; each bean's isChecked flag is the single record of which classes are selected.
     */
    var classList: MutableList<MissionClassBean> = ArrayList()
    var courseId = 0
    var chapterId = 0
    var unitId = 0
    /**
     * 1 means homework, 2 means task; initData titles every other value as a vote, while btn_next
     * only routes 1, 2 and 3.
     */
    var after_type = 0
    lateinit var checkMissionAdapter: CheckMissionClassAdapter
    lateinit var edt_homework_title: EditText

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_add_homework
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        recycler_view = findViewById(R.id.recycler_view)
        ll_release_class = findViewById(R.id.ll_release_class)
        ll_choose_class = findViewById(R.id.ll_choose_class)
        iv_arrow = findViewById(R.id.iv_arrow)
        check_all = findViewById(R.id.check_all)
        ll_start_time = findViewById(R.id.ll_start_time)
        ll_end_time = findViewById(R.id.ll_end_time)
        tv_start_time = findViewById(R.id.tv_start_time)
        tv_end_time = findViewById(R.id.tv_end_time)
        btn_next = findViewById(R.id.btn_next)
        edt_homework_title = findViewById(R.id.edt_homework_title)
    }

    override fun initListener() {
        ll_start_time.setOnClickListener(this)
        ll_end_time.setOnClickListener(this)
        ll_release_class.setOnClickListener(this)
        check_all.setOnCheckedChangeListener(this)
        btn_next.setOnClickListener(this)
    }

    override fun initData() {
        courseId = intent.getIntExtra("COURSE_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        unitId = intent.getIntExtra("UNIT_ID", 0)
        after_type = intent.getIntExtra("AFTER_TYPE", 0)

        if (after_type == 1) {
            tv_center.text = "创建作业"
        } else if (after_type == 2) {
            tv_center.text = "创建任务"
        } else {
            tv_center.text = "创建投票"
        }
        recycler_view.layoutManager = LinearLayoutManager(this)
        // The adapter reports each row's toggle back through onCheckedChange with the row
        // position.
        checkMissionAdapter = CheckMissionClassAdapter(R.layout.item_check_mission_class, classList, this)
        recycler_view.adapter = checkMissionAdapter
        loadClassList();

        // simpleDateFormat is a property initializer, so it already exists when initData runs even
        // though it is declared lower in the class.
        tv_start_time.text = simpleDateFormat.format(Date().time)
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which still fits in Int, so the default end date is
        // one day after the start date.
        tv_end_time.text = simpleDateFormat.format(Date().time + 24 * 60 * 60 * 1000)
    }

    /**
     * Shows the loading view until the request answers; on failure the error view offers a retry
     * through onErrorClick.
     */
    private fun loadClassList() {
        showLoadingView()
        MyOkHttp.get("course/teacher/homework/create/classes")//获取班级列表
            .params("courseId", "$courseId")
            .execute(object : DataCallBack<AppResponseBody<MissionClassList>, MissionClassList>() {
                override fun onSuccessData(
                    body: AppResponseBody<MissionClassList>,
                ) {
                    showNormalView()
                    classList.clear()
                    // Refills the list instance the adapter already holds instead of assigning a
                    // new list.
                    classList.addAll(body.data.content)

                    // Ticking select-all runs onCheckedChanged, which marks every loaded class and
                    // refreshes the adapter, so all classes start selected.
                    check_all.isChecked = true
                }

                override fun onError(response: Response<AppResponseBody<MissionClassList>>?) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    /**
     * Receives the id of the clicked view from the click listeners registered in initListener.
     */
    override fun onClick(id: Int) {
        when (id) {
            R.id.ll_release_class -> {
                // Toggles the class picker panel and flips the arrow icon to match its new state.
                if (ll_choose_class.visibility == View.VISIBLE) {
                    ll_choose_class.visibility = View.GONE;
                    iv_arrow.setImageResource(R.drawable.arrow_down_gravy)
                } else {
                    ll_choose_class.visibility = View.VISIBLE;
                    iv_arrow.setImageResource(R.drawable.arrow_up_gravy)

                }
            }
            R.id.ll_start_time -> {
                // Passing this as the listener routes the picked date to onConfirm, which writes
                // only the start-time label.
                val dialog = DatePickDialog(this, 2020, 2080, this)
                dialog.show()
            }
            R.id.ll_end_time -> {
                // The end-time picker needs its own listener because the activity's onConfirm is
                // reserved for the start time.
                val dialog =
                    DatePickDialog(this, 2020, 2080, object : DatePickDialog.OnConfirmListener {
                        override fun onConfirm(dateTime: String?) {
                            tv_end_time.text = dateTime
                        }
                    })
                dialog.show()
            }
            R.id.btn_next -> {
                // The three checks run in order and stop at the first empty value, so only one
                // toast is shown per tap.
                val title_Center = edt_homework_title.text.toString()
                if (TextUtils.isEmpty(title_Center)) {
                    ToastUtil.showToast(this, "请输入作业标题")
                    return
                }
                val startTime = tv_start_time.text.toString()
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showToast(this, "请选择开始时间")
                    return
                }
                val endTime = tv_end_time.text.toString()
                if (TextUtils.isEmpty(endTime)) {
                    ToastUtil.showToast(this, "请选择开始时间")
                    return
                }

                val intent = Intent()
                if (after_type == 1) {
                    intent.setClass(this, HomeworkSettingActivity::class.java)
                } else if (after_type == 2) {
                    intent.setClass(this, MissionSetting::class.java)
                } else if (after_type == 3) {
                    intent.setClass(this, VoteSetting::class.java)

                }
                // Only classes whose isChecked flag is set are sent, as classId/gradeId pairs; no
                // minimum selection is enforced, so the list may be empty.
                val releaseClassList = ArrayList<ReleaseClass>()
                for (materialsListModel in classList) {
                    if (materialsListModel.isChecked) {
                        releaseClassList.add(
                            ReleaseClass(
                                materialsListModel.classId,
                                materialsListModel.gradeId
                            )
                        )
                    }
                }
                // The ArrayList is cast to Serializable so the list travels as a single extra to
                // the setting screen.
                intent.putExtra("GRADE_CLASS_LIST", releaseClassList as Serializable)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("END_TIME", endTime)
                intent.putExtra("START_TIME", startTime)
                intent.putExtra("TITLE_Center", title_Center)
                intent.putExtra("CHAPTER_ID", chapterId)
                intent.putExtra("UNIT_ID", unitId)
                // Request code 12 is matched in onActivityResult to tell when the setting screen
                // finished successfully.
                startActivityForResult(intent, 12);
            }
        }
    }

    override fun onErrorClick(v: View) {
        // Retries the class request from the error view with the same courseId.
        loadClassList();
    }

    override fun onCheckedChange(isChecked: Boolean, position: Int) {
        // Updates only the clicked row's model; the select-all box is left unchanged.
        classList[position].isChecked = isChecked
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Only the select-all box is registered with this listener, and the id check limits the
        // loop to it.
        if (buttonView != null && buttonView.id == R.id.check_all) {
            for (materialsListModel in classList) {
                materialsListModel.isChecked = isChecked
            }
            // A full refresh is needed because every row's checked state may have changed.
            checkMissionAdapter.notifyDataSetChanged()
        }
    }

    override fun onConfirm(dateTime: String?) {
        tv_start_time.text = dateTime
    }

    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passing RESULT_OK back before closing lets this screen's caller learn that the item was
        // created.
        if (requestCode == 12 && resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            onBackPressed()
        }
    }
}
