/*
 * Hosts up to three tabbed fragments and drives a screen-projection session from the title bar's
 * right icon. The intent's CURRENT_TYPE picks which pages appear, and every page gets the same
 * bundle of course, grade, class, chapter and unit ids. Tapping the icon on the first page
 * requests a room number, shows the projection dialog and connects to MQTT on the room's topics.
 * Incoming "enterScreen" and "exitScreen" events then show the floating magnet view or end the
 * session. The shared MQTTContent.roomId acts as the session flag: nonzero means a session is
 * active, and unregisterMqtt resets it to 0 whether the exit request succeeds or fails.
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
import com.sellelio.common.utils.extend.setVisible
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

/**
 * 新的课程资料
 */
class NewCourseMaterialsActivity : ProjectionBaseActivity(), MagnetViewListener, LockProjectionDialog.OnFloatClickListener,
    ViewPager.OnPageChangeListener {

    /**
     * Read from the COURSE_ID extra in initData, then passed to every fragment and to
     * AddActivityWorkActivity; setCourseId and getCourseId expose it.
     */
    private var courseId: Int = 0
    var unitId: Int = 0
    var classId: Int = 0
    var gradeId: Int = 0
    lateinit var afterSchoolFragment: AfterSchoolFragment
    lateinit var dialog: ProjectionDialog
    lateinit var projectionModel: ProjectionModel
    lateinit var listener: MySimListener
    /**
     * True only while a room-number request is in flight; together with MQTTContent.roomId it
     * makes a second tap on iv_right do nothing.
     */
    private var roomRequestPending = false
    /**
     * Page order fixes tab positions. With CURRENT_TYPE 0, position 0 is the materials page and
     * position 2 the after-school page, which is what onPageSelected assumes.
     */
    private val fragments = mutableListOf<Fragment>()
    lateinit var pager_tab: SlidingTabLayout
    lateinit var tv_center: TextView
    lateinit var iv_right: ImageView
    lateinit var detailAdapter: CourseDetailAdapter
    lateinit var view_pager: ViewPager
    var chapterId: Int = 0

    var className: String = ""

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
        iv_right = findViewById(R.id.iv_right)
    }

    override fun initListener() {
        iv_right.setOnClickListener(this)
        iv_right.setPadding(
            DensityUtils.dip2px(this, 15f), DensityUtils.dip2px(this, 14f),
            DensityUtils.dip2px(this, 15f), DensityUtils.dip2px(this, 14f)
        )
        FloatingView.get().listener(this)
    }

    fun setCourseId(courseId: Int) {
        this.courseId = courseId
    }

    fun getCourseId(): Int {
        return courseId
    }

    /**
     * 0 shows all three pages with the tab strip; 1, 2 and 3 show a single page and hide the
     * strip; any other value adds no page.
     */
    private var currentType: Int = 0

    override fun initData() {
        detailAdapter = CourseDetailAdapter(supportFragmentManager, 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        unitId = intent.getIntExtra("UNIT_ID", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        className = intent.getStringExtra("CLASS_GRADE_NAME") ?: ""
        currentType = intent.getIntExtra("CURRENT_TYPE", 0)

        // One Bundle instance is shared as the arguments of all three fragments, so they all start
        // from the same ids and class name.
        val fragment1 = CourseMaterialsFragment()
        val bundle = Bundle()
        bundle.putInt("COURSE_ID", courseId)
        bundle.putInt("GRADE_ID", gradeId)
        bundle.putInt("CLASS_ID", classId)
        bundle.putInt("CHAPTER_ID", chapterId)
        bundle.putInt("UNIT_ID", unitId)
        bundle.putString("CLASS_GRADE_NAME", className)
        fragment1.arguments = bundle

        val fragment2 = ClassroomInteractionFragment()
        // Built even when it is not one of the pages, so the field is always initialized when
        // onActivityResult reaches it.
        afterSchoolFragment = AfterSchoolFragment()
        fragment2.arguments = bundle
        afterSchoolFragment.arguments = bundle
        // For example, CURRENT_TYPE 3 leaves only afterSchoolFragment at position 0 and hides the
        // tab strip.
        when (currentType) {
            0 -> {
                fragments.add(fragment1)
                fragments.add(fragment2)
                fragments.add(afterSchoolFragment)
            }
            1 -> {
                fragments.add(fragment1)
            }
            2 -> {
                fragments.add(fragment2)
            }
            3 -> {
                fragments.add(afterSchoolFragment)
            }
        }
        if (currentType != 0) {
            pager_tab.setVisible(false)
        }

        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter
        pager_tab.setViewPager(view_pager)
        // With at most three pages, a limit of 3 keeps every page alive while swiping.
        view_pager.offscreenPageLimit = 3

        // ViewPager does not call onPageSelected for the first page, so the icon keeps the click
        // handler set in initListener until the user changes page.
        view_pager.setOnPageChangeListener(this)

        pager_tab.setIndicatorColor(resources.getColor(R.color.course_teacher_text))
        iv_right.visibility = View.VISIBLE
        tv_center.text = intent.getStringExtra("TITLE_Center")
        // Created here, so initData must run before any iv_right click or any call to
        // unregisterMqtt.
        projectionModel = ViewModelProviders.of(this).get(ProjectionModel::class.java)
    }

    override fun onClick(viewId: Int) {
        when (viewId) {
            R.id.ll_add_homework -> {
                val intent = Intent(this, AddActivityWorkActivity::class.java)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("CHAPTER_ID", chapterId)
                intent.putExtra("UNIT_ID", unitId)
                // AFTER_TYPE tells AddActivityWorkActivity what to create: 1 here, 2 for a mission
                // (course id only), 3 for a vote.
                intent.putExtra("AFTER_TYPE", 1)
                startActivity(intent)
            }
            R.id.ll_add_mission -> {
                val intent = Intent(this, AddActivityWorkActivity::class.java)
                intent.putExtra("AFTER_TYPE", 2)
                intent.putExtra("COURSE_ID", courseId)
                startActivity(intent)
            }
            R.id.ll_add_vote -> {
                val intent = Intent(this, AddActivityWorkActivity::class.java)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("CHAPTER_ID", chapterId)
                intent.putExtra("UNIT_ID", unitId)
                intent.putExtra("AFTER_TYPE", 3)
                // Only the vote screen is started for a result; request code 12 is what
                // onActivityResult checks before refreshing the after-school list.
                startActivityForResult(intent, 12)
            }
            R.id.tv_projection_help -> {
                startActivity(Intent(this, ProjectionHelpActivity::class.java))
            }
            R.id.btn_cancel_mqtt -> {
                unregisterMqtt()
            }
            R.id.iv_right -> {
                // Ignores the tap when a session exists or a request is pending, so a double tap
                // cannot open two rooms.
                if (MQTTContent.roomId != 0 || roomRequestPending) {
                    return
                }
                // Cancelling the wait dialog does not cancel the request, so roomRequestPending
                // stays true until one of the callbacks runs.
                val showWait = DialogUtils.showWait("请稍候..")
                showWait.setCancelable(true)
                roomRequestPending = true
                projectionModel.getRoomNumber(object : ProjectionModel.ProjectionCallBack {
                    override fun onSuccess(bean: ProjectionModel.ProjectionBean) {
                        showWait.doDismiss()
                        roomRequestPending = false
                        // The room id must be numeric, or toInt throws. It is stored before the
                        // dialog and MQTT start so that onDestroy and unregisterMqtt see an active
                        // session.
                        MQTTContent.roomId = bean.roomId.toInt()
                        dialog = ProjectionDialog(this@NewCourseMaterialsActivity, bean.roomId, bean.url, this@NewCourseMaterialsActivity)
                        dialog.show()
                        startMQTT(bean.roomId, bean.user_id)
                    }

                    override fun onError() {
                        showWait.doDismiss()
                        roomRequestPending = false
                    }
                })
            }
        }
    }

    /**
     * Parses every message as an MqttMessageBean and reacts only to the "enterScreen" and
     * "exitScreen" events; other events are just logged.
     */
    inner class MySimListener : SimListener() {
        override fun onReceiveMessage(topic: String?, message: String?) {
            super.onReceiveMessage(topic, message)
            Log.i(TAG, "onReceiveMessage:$message" + topic)
            val bean = GsonUtils.fromLocalJson(message, MqttMessageBean::class.java)
            if (bean.event == "enterScreen") {
                //投屏成功
                FloatingView.get().add();
                // Re-registers the activity so taps on the newly added floating view reach
                // onClick(magnetView).
                FloatingView.get().listener(this@NewCourseMaterialsActivity);
                dialog?.let {
                    dialog.dismiss()
                }
            } else if (bean.event == "exitScreen") {
                //取消投屏
                unregisterMqtt()
            }
        }

        override fun onConnectStatusChanged(isConnected: Boolean, iMqttToken: IMqttToken?) {
            super.onConnectStatusChanged(isConnected, iMqttToken)
            Log.i(TAG, "$isConnected")
        }
    }

    /**
     * Order matters: the projection topic is set before getSubTopic is read, and the listener is
     * registered before connect so early messages reach it.
     */
    private fun startMQTT(roomId: String, userId: Int) {
        try {
            MQTTContent.setSubProjectionTopic(roomId)

            // 注册收消息的回调
            listener = MySimListener()
            MqttApi.registerListener(listener);
            //建立连接
            MqttApi.connect(AppConfig.getMQURL(), MQTTContent.getMqttUsername(),
                MQTTContent.getMqttPassword(), MQTTContent.getClientId());

            //订阅主题
            for (s in MQTTContent.getSubTopic()) {
                MqttApi.addSubscribeTopic(s, 0)
            }
        } finally {

        }
    }

    override fun onErrorClick(v: View) {
    }


    /**
     * Tapping the floating view opens the lock dialog with the current lock state; its OnLock and
     * OnExit calls return here.
     */
    override fun onClick(magnetView: FloatingMagnetView?) {
        LockProjectionDialog(
            this,
            this,
            FloatingView.get().isLock,
            this,
        ).show()
    }

    override fun onRemove(magnetView: FloatingMagnetView?) {
    }

    /**
     * Stores the lock flag in FloatingView and swaps the floating icon to match it.
     */
    override fun OnLock(v: View?, isChecked: Boolean) {
        FloatingView.get().isLock = isChecked
        if (isChecked) {
            FloatingView.get().view.findViewById<ImageView>(R.id.icon)
                .setImageResource(R.drawable.lock_projection)
        } else {
            FloatingView.get().view.findViewById<ImageView>(R.id.icon)
                .setImageResource(R.drawable.float_projection_icon)
        }
    }

    override fun OnExit(v: View?) {
        FloatingView.get().isLock = false
        // Clears the lock first, so the next session's floating view starts unlocked.
        unregisterMqtt()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the session only when one is active, so leaving the screen without projecting sends
        // no exit request.
        if (MQTTContent.roomId != 0) {
            unregisterMqtt()
        }
    }

    /**
     * Sends the exit request for the current room with the stored USER_ID, which must be numeric
     * or toInt throws. Both callbacks remove the floating view and reset roomId to 0, so the local
     * session always ends. Until a callback runs, roomId stays nonzero and iv_right taps are
     * ignored.
     */
    private fun unregisterMqtt() {
        val string = MmkvHelper.getInstance().getString("USER_ID")
        projectionModel.exit(
            MQTTContent.roomId.toString(), string.toInt(),
            object : JsonCallback<AppResponseBody<String>>() {
                override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                    FloatingView.get().remove()
                    MQTTContent.roomId = 0
                }

                override fun onError(response: Response<AppResponseBody<String>>?) {
                    super.onError(response)
                    FloatingView.get().remove()
                    MQTTContent.roomId = 0
                }
            })
        // Disconnects at once, without waiting for the exit request's reply.
        MqttApi.disconnect()
    }

    /**
     * Restores the floating view after returning, but only while a session is active; it undoes
     * what openPdf removed.
     */
    fun onPdfResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (MQTTContent.roomId > 0) {
            FloatingView.get().add();
            FloatingView.get().listener(this);
        }
    }


    override fun onStart() {
        super.onStart()
        // Attached in onStart and detached in onStop, so the floating view follows this activity's
        // visible lifetime.
        FloatingView.get().attach(this);
    }

    override fun onStop() {
        super.onStop()
        FloatingView.get().detach(this);
    }

    /**
     * Removes and detaches the floating view; onPdfResult adds it back later if the session is
     * still active.
     */
    fun openPdf() {
        FloatingView.get().remove();
        FloatingView.get().detach(this);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            // Resets paging to 1 before refreshing, so the new vote shows up in a list reloaded
            // from the first page.
            afterSchoolFragment?.page = 1
            afterSchoolFragment?.refresh()
        }
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Positions assume the three-page layout: 0 restores the projection icon with the activity's
     * click handling, 2 shows the add-mission icon opening AddMissionDialog, and any other
     * position (1) hides the icon and gives it an empty click handler.
     */
    override fun onPageSelected(position: Int) {
        if (position == 0) {
            iv_right.setImageResource(R.drawable.projection)
            iv_right.setOnClickListener(this)
            iv_right.visibility = View.VISIBLE
        } else if (position == 2) {
            iv_right.setImageResource(R.drawable.add_mission_icon)
            iv_right.visibility = View.VISIBLE
            iv_right.setOnClickListener({
                AddMissionDialog(this, this).show()
            })
        } else {
            iv_right.visibility = View.GONE
            iv_right.setOnClickListener {}
        }
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
