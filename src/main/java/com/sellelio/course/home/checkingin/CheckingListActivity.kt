/*
 * Shows the attendance records of one course, lets the user filter them by grade class, open or
 * delete a record, and create a new one. The course id comes from the intent, and courseId,
 * classId and gradeId are passed together to CheckingModel.loadData on every reload.
 * CommonCourseViewModel supplies the class list that fills the title popup, and choosing an entry
 * changes the filter ids. The order in onCreate matters: initView builds the adapter before
 * initListener attaches item listeners to it. Creating a record runs a chain of callbacks: pick a
 * class, pick a course hour, create the record, then open its student list.
 */
package com.sellelio.course.home.checkingin

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.interfaces.OnSelectListener
import com.sellelio.base.view.menu.BottomListMenuDialog
import com.sellelio.common.activity.RvBaseActivity
import com.sellelio.common.utils.toast
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.course.R
import com.sellelio.course.home.checkingin.adapter.CheckinAdapter
import com.sellelio.course.home.checkingin.bean.CheckListBean
import com.sellelio.course.home.checkingin.model.CheckingModel
import com.sellelio.course.home.common.CommonCourseViewModel
import com.sellelio.course.home.opertest.activity.ChoiceClassActivity
import com.sellelio.course.timetable.model.FeedBackListModel

import kotlinx.android.synthetic.main.activity_checkin_list.*

import org.jetbrains.anko.startActivity

class CheckingListActivity : RvBaseActivity(),
    CommonConfirmButton.ConfirmButtonCallback {

    private var checkinAdapter: CheckinAdapter? = null
    private var listData = mutableListOf<CheckListBean>()

    /**
     * Labels for the title popup, in display order, starting with the all-classes label;
     * allClassMap maps each label to its GradeClass so a selection can recover its ids.
     */
    private var allClass = mutableListOf("全部班级")
    private var allClassMap = mutableMapOf<String, FeedBackListModel.GradeClass>()

    private lateinit var checkingModel: CheckingModel

    private var commonCourseViewModel: CommonCourseViewModel? = null

    /**
     * Filter ids stay 0 until a class is picked from the title popup.
     */
    private var classId = 0
    private var courseId = 0
    private var gradeId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkin_list)


        courseId = intent.getIntExtra("courseId", 0)
        initView()
        initData()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Reloads whenever the screen returns to the foreground, so records changed on the student
        // list or by creation show up; checkingModel is already set by initData at this point.
        checkingModel.loadData(courseId, classId, gradeId)
    }

    public override fun clickLoadView() {
        checkingModel.loadData(courseId, classId, gradeId)
    }

    private fun initListener() {
        smart_refresh?.setEnableLoadMore(false)
        smart_refresh?.setOnRefreshListener {
            checkingModel.loadData(courseId, classId, gradeId)
            // Ends the pull-to-refresh animation after at most 2000 ms; the data observer also
            // ends it when the results arrive.
            it.finishRefresh(2000)
        }

        btn_confirm?.setConfirmButtonCallback(this)

        // The position indexes listData, which is the same list object the adapter was built on.
        checkinAdapter?.setOnItemClickListener { adapter, view, i ->
            startActivity<CheckingStudentListActivity>(
                "titleName" to listData[i].gradeClassName,
                "ATTENDANCE_ID" to listData[i].id
            )
        }

        checkinAdapter?.setOnItemLongClickListener { adapter, view, i ->
            val bean = listData[i]
            // The single delete entry is handled in del(), which reloads the list only once
            // deletion reports success; call() does nothing.
            BottomListMenuDialog.newInstance(mutableListOf("删除"), true)
                .setBottomCallback(object : BottomListMenuDialog.BottomCallback {
                    override fun call(position: Int, name: String) {
                    }
                    override fun del() {
                        checkingModel.deleteChecking(bean.id) {
                            checkingModel.loadData(courseId, classId, gradeId)
                        }
                    }
                }).show(supportFragmentManager, "tag")
            true
        }
    }

    private fun initData() {
        checkingModel = ViewModelProviders.of(this).get(CheckingModel::class.java)
        commonCourseViewModel = ViewModelProviders.of(this).get(CommonCourseViewModel::class.java)
        // Clears and refills listData in place rather than replacing it, because the adapter holds
        // this same list instance.
        checkingModel.loadData(courseId, classId, gradeId).observe(this, Observer {
            smart_refresh?.finishRefresh()
            listData.clear()
            listData.addAll(it)
            checkinAdapter?.setList(listData)
            checkinAdapter?.notifyDataSetChanged()
        })

        commonCourseViewModel?.loadClassData(courseId)?.observe(this, Observer {
            if (it.isNullOrEmpty().not()) {
                allClassMap.clear()
                // Choosing the all-classes label sets the filter ids from this name-only
                // GradeClass.
                allClassMap["全部班级"] = FeedBackListModel.GradeClass(gradeClassName = "全部班级")
                it.forEach { gc ->
                    val gradeClassName = gc.gradeClassName ?: ""
                    allClass.add(gradeClassName)
                    allClassMap[gradeClassName] = gc
                }
            } else {
                runOnUiThread {
                    toast("暂无班级数据")
                }
            }
        })
    }

    private fun initView() {
        list.layoutManager = LinearLayoutManager(this)
        checkinAdapter = CheckinAdapter(R.layout.item_checkingin_layout, listData)
        checkinAdapter?.animationEnable = true
        checkinAdapter?.setAnimationWithDefault(BaseQuickAdapter.AnimationType.AlphaIn)
        emptyView?.let { checkinAdapter?.setEmptyView(it) }
        list.adapter = checkinAdapter
    }

    fun doBack(view: View) {
        finish()
    }

    fun doClickTitle(view: View) {
        runOnUiThread {
            XPopup.Builder(this)
                .hasShadowBg(false)
                .hasBlurBg(false)
                .atView(tv_title)  // 添加依附的View
                .popupAnimation(PopupAnimation.ScrollAlphaFromRightTop)
                .asAttachList(allClass.toTypedArray(), intArrayOf(), object : OnSelectListener {
                    override fun onSelect(i: Int, s: String) {
                        tv_title.text = s
                        // A label with no map entry changes only the title text, not the filter.
                        allClassMap[s]?.let {
                            classId = it.classId
                            gradeId = it.gradeId
                            checkingModel.loadData(courseId, classId, gradeId)
                        }
                    }
                }).show();
        }
    }

    /**
     * Runs from the confirm button, through the ConfirmButtonCallback registered in initListener.
     */
    override fun callback() {
        commonCourseViewModel?.selectClassStyle2(
            courseId, true, "创建考勤", "请选择需要考勤班级"
        ) { names: String, classList ->

            if (classList.isNullOrEmpty()) return@selectClassStyle2
            // Only the first selected class is used, and these locals shadow the fields, so
            // creating a record does not change the list filter.
            val bean = classList[0]
            val classId = bean.classId
            val gradeId = bean.gradeId

            checkingModel.loadCourseHours {
                if (it.isNotEmpty()) {
                    val classNames = mutableListOf<String>()
                    val idMap = mutableMapOf<String, Int>()
                    it.forEach { hours ->
                        classNames.add(hours.classHoursName)
                        // If two course hours share a name, the later id overwrites the earlier
                        // one.
                        idMap[hours.classHoursName] = hours.id
                    }
                    ChoiceClassActivity.jumpSingleActivity("课堂考勤", classNames) {
                        if (TextUtils.isEmpty(it)) {
                            toast("请选择课时")
                        } else {
                            idMap[it]?.let {
                                checkingModel.createCheckIn(courseId, gradeId, classId, it) {
                                    toast("创建成功")
                                    // Opens the new record using the value passed to the creation
                                    // callback; names.trim(',') removes leading and trailing
                                    // commas, so ",A," becomes "A".
                                    startActivity<CheckingStudentListActivity>(
                                        "titleName" to names.trim(','),
                                        "ATTENDANCE_ID" to it
                                    )
                                }
                            }
                        }
                    }

                } else {
                    toast("暂无级次")
                }
            }

        }
    }


}
