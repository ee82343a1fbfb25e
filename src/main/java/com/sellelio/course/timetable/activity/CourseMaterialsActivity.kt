/*
 * Hosts three tabbed pages for a course (materials, classroom interaction and after-school work)
 * and runs a big-screen projection session over MQTT. The intent extras for course, unit, chapter,
 * class and grade are copied into one Bundle that all three fragments share. On the first page,
 * the right title icon asks ProjectionModel for a room, shows a ProjectionDialog and connects
 * MQTT. An incoming "enterScreen" event then shows a floating magnet view, while "exitScreen", the
 * lock dialog's exit or destroying the activity ends the session through unregisterMqtt.
 * MQTTContent.roomId is global session state: non-zero means active, and it returns to 0 only when
 * the exit request's callback runs.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.SlidingTabLayout
import com.lzy.okgo.model.Response
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.chat.mqtt3v.interfaces.SimListener
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.views.floatingview.FloatingMagnetView
import com.sellelio.common.views.floatingview.FloatingView
import com.sellelio.common.views.floatingview.MagnetViewListener
import com.sellelio.common.widget.dialog.AddMissionDialog
import com.sellelio.common.widget.dialog.LockProjectionDialog
import com.sellelio.common.widget.dialog.ProjectionDialog
import com.sellelio.course.R
import com.sellelio.course.timetable.bean.MqttMessageBean
import com.sellelio.course.timetable.fragment.AfterSchoolFragment
import com.sellelio.course.timetable.fragment.ClassroomInteractionFragment
import com.sellelio.course.timetable.fragment.CourseMaterialsFragment
import com.sellelio.course.timetable.model.ProjectionModel
import com.sellelio.network.bean.AppResponseBody

import org.eclipse.paho.client.mqttv3.IMqttToken

class CourseMaterialsActivity : ProjectionBaseActivity(), MagnetViewListener,
    LockProjectionDialog.OnFloatClickListener,
    ViewPager.OnPageChangeListener {
    /**
     * The order of fragments matches the tab positions 0, 1 and 2, and onPageSelected depends on
     * that order.
     */
    private val fragments: MutableList<Fragment> = ArrayList()
    var courseId = 0
    var gradeId = 0
    var chapterId = 0
    var unitId = 0
    var classId = 0
    var className: String = ""
    lateinit var detailAdapter: CourseDetailAdapter
    lateinit var dialog: ProjectionDialog
    lateinit var listener: MySimListener
    /**
     * Blocks a second room request while one is in flight; it is set before getRoomNumber and
     * cleared in both callbacks.
     */
    private var roomRequestPending = false

    lateinit var projectionModel: ProjectionModel
    lateinit var iv_right: ImageView
    lateinit var pager_tab: SlidingTabLayout
    lateinit var view_pager: ViewPager
    lateinit var tv_center: TextView
    /**
     * Kept as a field so onActivityResult can refresh this fragment's list after a vote is added.
     */
    lateinit var afterSchoolFragment: AfterSchoolFragment

    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_tab_viewpager
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        pager_tab = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
        iv_right = findViewById<ImageView>(R.id.iv_right)

    }

    override fun initListener() {
        iv_right.setOnClickListener(this)
        // Gives the icon a larger touch area: 15dp left and right, 14dp top and bottom, converted
        // to pixels for this screen's density.
        iv_right.setPadding(
            DensityUtils.dip2px(this@CourseMaterialsActivity, 15f),
            DensityUtils.dip2px(this@CourseMaterialsActivity, 14f),
            DensityUtils.dip2px(this@CourseMaterialsActivity, 15f),
            DensityUtils.dip2px(this@CourseMaterialsActivity, 14f)
        )

        // Registers this activity so taps on the floating magnet view reach
        // onClick(FloatingMagnetView).
        FloatingView.get()
            .listener(this)
    }

    override fun initData() {
        detailAdapter = CourseDetailAdapter(supportFragmentManager, 0)
        // Any missing extra falls back to 0.
        courseId = intent.getIntExtra("COURSE_ID", 0)
        unitId = intent.getIntExtra("UNIT_ID", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        className = intent.getStringExtra("CLASS_GRADE_NAME")
        var materialsFragment = CourseMaterialsFragment()
        // The same Bundle instance becomes the arguments of all three fragments.
        var bundle = Bundle()
        bundle.putInt("COURSE_ID", courseId)
        bundle.putInt("GRADE_ID", gradeId)
        bundle.putInt("CLASS_ID", classId)
        bundle.putInt("CHAPTER_ID", chapterId)
        bundle.putInt("UNIT_ID", unitId)
        bundle.putString("CLASS_GRADE_NAME", className)
        materialsFragment.arguments = bundle

        fragments.add(materialsFragment)
        var classroomInteractionFragment =
            ClassroomInteractionFragment()

        afterSchoolFragment = AfterSchoolFragment()

        classroomInteractionFragment.arguments = bundle
        afterSchoolFragment.arguments = bundle
        fragments.add(classroomInteractionFragment)
        AppConfig.currentEnvironment()
        fragments.add(afterSchoolFragment)

        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter
        pager_tab.setViewPager(view_pager)
        // With three pages, a limit of 3 keeps every page alive, so switching tabs does not
        // recreate fragments.
        view_pager.offscreenPageLimit = 3
        // Page changes swap the right title icon and its click behaviour.
        view_pager.setOnPageChangeListener(this)
        val selectTextColor: Int =
            resources.getColor(R.color.course_teacher_text)
        pager_tab.setIndicatorColor(selectTextColor)
        iv_right.visibility = View.VISIBLE
        tv_center.text = intent.getStringExtra("TITLE_Center")

        projectionModel = ViewModelProviders.of(this).get(ProjectionModel::class.java)

    }

    /**
     * Dispatches clicks by view id. The three add actions open AddActivityWorkActivity with
     * AFTER_TYPE 1, 2 or 3 to choose what is being added.
     */
    override fun onClick(id: Int) {
        when (id) {
            R.id.ll_add_homework ->  //打开添加作业
            {
                var intent = Intent(this@CourseMaterialsActivity, AddActivityWorkActivity::class.java)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("CHAPTER_ID", chapterId)
                intent.putExtra("UNIT_ID", unitId)
                intent.putExtra("AFTER_TYPE", 1)
                startActivity(intent)
            }
            R.id.ll_add_mission ->  //打开添加任务布置
            {
                var intent = Intent(this@CourseMaterialsActivity, AddActivityWorkActivity::class.java)
                // The mission case sends only the course id, without chapter or unit.
                intent.putExtra("AFTER_TYPE", 2)
                intent.putExtra("COURSE_ID", courseId)
                startActivity(intent)
            }
            R.id.ll_add_vote ->  //打开添加投票
            {
                var i = Intent(this@CourseMaterialsActivity, AddActivityWorkActivity::class.java)
                i.putExtra("COURSE_ID", courseId)
                i.putExtra("CHAPTER_ID", chapterId)
                i.putExtra("UNIT_ID", unitId)
                i.putExtra("AFTER_TYPE", 3)
                // Request code 12 is matched in onActivityResult, so adding a vote refreshes the
                // after-school page.
                startActivityForResult(i, 12)
            }
            R.id.tv_projection_help ->  //大屏互动帮助页面
            {
                startActivity(Intent(this@CourseMaterialsActivity, ProjectionHelpActivity::class.java))
            }
            R.id.btn_cancel_mqtt ->  //退出大屏互动
                unregisterMqtt()
            R.id.iv_right -> {
                // Returns early while a room is active or a request is pending, so repeated taps
                // never start a second session.
                if (MQTTContent.roomId != 0 || roomRequestPending)
                    return
                var waitDialog = DialogUtils.showWait("请稍候..")
                waitDialog.setCancelable(true)
                roomRequestPending = true
                projectionModel.getRoomNumber(object : ProjectionModel.ProjectionCallBack {
                    override fun onSuccess(bean: ProjectionModel.ProjectionBean) {
                        waitDialog.doDismiss()
                        roomRequestPending = false
                        // The room id arrives as a string and is parsed to Int. It is stored
                        // before the dialog shows, so the guard above already sees an active
                        // session.
                        MQTTContent.roomId = bean.roomId.toInt()
                        dialog =
                            ProjectionDialog(this@CourseMaterialsActivity, bean.roomId, bean.url, this@CourseMaterialsActivity)
                        dialog.show()
                        startMQTT(bean.roomId, bean.user_id)
                    }

                    // Only clears the wait dialog and the pending flag, so the user can tap again
                    // to retry.
                    override fun onError() {
                        waitDialog.doDismiss()
                        roomRequestPending = false
                    }
                })
            }
        }
    }

    /**
     * Sets the projection topic from the room id, then registers the listener before connecting so
     * that status changes and messages are not missed. Finally it subscribes to every topic
     * MQTTContent reports.
     */
    private fun startMQTT(roomId : String?, userId : Int) {
        //创建订阅
        MQTTContent.setSubProjectionTopic(roomId)
        listener = MySimListener()
        MqttApi.registerListener(listener)
        MqttApi.connect(
            AppConfig.getMQURL(),
            MQTTContent.getMqttUsername(),
            MQTTContent.getMqttPassword(),
            MQTTContent.getClientId()
        )
        // Each topic is subscribed at QoS 0, meaning at-most-once delivery.
        for (k in MQTTContent.getSubTopic()) {
            MqttApi.addSubscribeTopic(k, 0)
        }
    }

    /**
     * Parses each payload into MqttMessageBean and acts only on the "enterScreen" and "exitScreen"
     * values of its event field.
     */
    inner class MySimListener : SimListener() {
        override fun onReceiveMessage(topic: String?, message: String?) {
            super.onReceiveMessage(topic, message)
            Log.i(TAG, "onReceiveMessage:$message$topic")
            var bean = GsonUtils.fromLocalJson(message,MqttMessageBean::class.java)
            // The big screen has joined: the floating view is added, its listener is registered
            // again, and the room dialog is dismissed.
            if (bean.event == "enterScreen") {

                FloatingView.get()
                    .add()
                FloatingView.get()
                    .listener(this@CourseMaterialsActivity)
                if (dialog != null)
                    dialog.dismiss()
            } else if(bean.event == "exitScreen"){
                unregisterMqtt()
            }
        }

        override fun onConnectStatusChanged(
            isConnected: Boolean,
            iMqttToken: IMqttToken?
        ) {
            super.onConnectStatusChanged(isConnected, iMqttToken)
            Log.i(TAG, isConnected.toString())
        }

    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Position 0 shows the projection icon routed to onClick(id), position 2 shows the add-mission
     * icon that opens AddMissionDialog, and position 1 hides the icon.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            iv_right.setImageResource(R.drawable.projection)
            // The listener is set again because a visit to page 2 or 1 replaced it.
            iv_right.setOnClickListener(this)
            iv_right.visibility = View.VISIBLE
        } else if (position == 2) {
            iv_right.setImageResource(R.drawable.add_mission_icon)
            iv_right.visibility = View.VISIBLE
            iv_right.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    AddMissionDialog(
                        this@CourseMaterialsActivity,
                        this@CourseMaterialsActivity
                    ).show()
                }

            })
        } else {
            iv_right.visibility = View.GONE
            // A no-op listener replaces the previous one, so a hidden icon can do nothing.
            iv_right.setOnClickListener { }
        }

    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onErrorClick(v: View) {
    }

    /**
     * Opens the lock dialog with the current lock state so it shows whether the floating view is
     * locked.
     */
    override fun onClick(magnetView: FloatingMagnetView) {
        LockProjectionDialog(
            this@CourseMaterialsActivity,
            this@CourseMaterialsActivity,
            FloatingView.get().isLock,
            this@CourseMaterialsActivity
        ).show()
    }

    /**
     * Stores the lock flag on the floating view and swaps its icon to match.
     */
    override fun OnLock(v: View, isLock: Boolean) {
        FloatingView.get().isLock = isLock
        if (isLock) {
            FloatingView.get()
                .view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.lock_projection)
        } else {
            FloatingView.get().view.findViewById<ImageView>(R.id.icon)
                .setImageResource(R.drawable.float_projection_icon)
        }
    }

    /**
     * Resets the lock before leaving, so the next session starts unlocked.
     */
    override fun OnExit(v: View) {
        FloatingView.get().isLock = false
        unregisterMqtt()
    }

    override fun onRemove(magnetView: FloatingMagnetView) {

    }

    override fun onResume() {
        super.onResume()
        if (MQTTContent.roomId  == 0) {
        }
    }

    /**
     * Ends any active session when the activity goes away.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (MQTTContent.roomId  != 0) {
            unregisterMqtt()
        }
    }

    /**
     * Reads the user id from MMKV and sends the exit request for the current room. Both success
     * and error remove the floating view and reset roomId to 0, so local state is cleared even
     * when the server call fails.
     */
    private fun unregisterMqtt() {
        var userId = MmkvHelper.getInstance().getString("USER_ID")
        var roomId = MQTTContent.roomId.toString()
        projectionModel.exit(roomId, userId.toInt(), object :
            JsonCallback<AppResponseBody<String>>() {
            override fun onSuccess(response: Response<AppResponseBody<String>>) {
                FloatingView.get()
                    .remove()
                MQTTContent.roomId = 0
            }

            override fun onError(response: Response<AppResponseBody<String>>) {
                super.onError(response)
                FloatingView.get()
                    .remove()
                MQTTContent.roomId = 0
            }
        })
        // Disconnects at once without waiting for the exit request. roomId stays non-zero until
        // one of the callbacks above runs.
        MqttApi.disconnect()
    }


    /**
     * Brings back the floating view only while a session is active, undoing what openPdf removed.
     */
    fun onPdfResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (MQTTContent.roomId > 0) {
            FloatingView.get().add()
            FloatingView.get().listener(this)
        }
    }

    override fun onStart() {
        super.onStart()
        // Attaching here and detaching in onStop ties the floating view to this activity only
        // while it is visible.
        FloatingView.get().attach(this@CourseMaterialsActivity)
    }

    override fun onStop() {
        super.onStop()
        FloatingView.get().detach(this@CourseMaterialsActivity)
    }

    /**
     * Removes and detaches the floating view; onPdfResult restores it if a room is still active.
     */
    fun openPdf() {
        FloatingView.get().remove()
        FloatingView.get().detach(this@CourseMaterialsActivity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Resets paging to the first page before refreshing, so the list reloads from the
            // start and shows the new entry.
            afterSchoolFragment.page = 1
            afterSchoolFragment.refresh()
        }
    }

}
