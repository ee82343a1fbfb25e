/*
 * Shows a PDF one page at a time in a PDFViewPager, with a WhitePanView drawing layer and a pen
 * menu on top. When a projection room is joined (MQTTContent.roomId is not 0), it also sends the
 * teacher's actions to the server through PdfDisplayModel: opening the PDF, page turns, brush
 * points, undo, clear and the praise state. The shared FloatingView lock flag controls that
 * syncing: while it is set, the room-sync calls (open, screen change, turn, brush points, undo and
 * clear) skip their requests, but local drawing and paging still work. initView must bind the
 * views before initListener and initData use the lateinit fields.
 */
package com.sellelio.course.timetable.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.GsonUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lzy.okgo.model.Response
import com.naoxiang.wp.wblib.bean.PointData
import com.naoxiang.wp.wblib.utils.OperationUtils
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.views.floatingview.FloatingMagnetView
import com.sellelio.common.views.floatingview.FloatingView
import com.sellelio.common.views.floatingview.MagnetViewListener
import com.sellelio.common.widget.dialog.LockProjectionDialog
import com.sellelio.course.R
import com.sellelio.course.timetable.model.PdfDisplayModel
import com.sellelio.course.timetable.view.WhitePanView
import com.sellelio.network.bean.AppResponseBody
import com.sellelio.pdflib.PDFViewPager

import me.jessyan.autosize.internal.CancelAdapt

import org.jetbrains.anko.textColorResource

/**
 * Handles three kinds of events here: view clicks, the floating projection button, and lock or
 * exit choices from LockProjectionDialog. Page changes also arrive here through the ViewPager
 * listener.
 */
public class CoursePdfDisplayActivity : ProjectionBaseActivity(), View.OnClickListener,
    MagnetViewListener, CancelAdapt, LockProjectionDialog.OnFloatClickListener,
    ViewPager.OnPageChangeListener {
    //无标题栏
    override fun setBodyLayoutId() = R.layout.activity_course_pdf_display
    /**
     * Drawing layer over the PDF. Its strokes are cleared on every page change and on destroy, and
     * tapping it toggles the pen menu.
     */
    lateinit var wpView: WhitePanView
    lateinit var tv_center: TextView
    lateinit var view_back: FrameLayout
    lateinit var fl_back: FrameLayout
    lateinit var ll_pen_menu: LinearLayout//画笔布局
    lateinit var pdfDisplayModel: PdfDisplayModel
    lateinit var pdfPlayViewPager: PDFViewPager

    lateinit var ll_draw_pen: LinearLayout//画笔
    lateinit var ll_undo: LinearLayout//撤销

    lateinit var ll_clear: LinearLayout//清除
    lateinit var ll_answer: LinearLayout//答案解析
    lateinit var ll_evaluate: LinearLayout//评价
    lateinit var ll_praise: LinearLayout//表扬
    lateinit var iv_previous_left: ImageView
    lateinit var iv_next_right: ImageView
    lateinit var iv_change_orientation: ImageView
    lateinit var ll_title: LinearLayout
    lateinit var tv5: TextView
    lateinit var tv_index_size: TextView
    /**
     * Comes from the IS_SHOW_MENU extra and defaults to true. When false, the title bar and
     * orientation button are shown instead, and tapping the drawing layer never brings the pen
     * menu back.
     */
    var isShowMenu = true
    /**
     * Sent with the open and turn requests. It is 0 when the PDF_ID extra is missing.
     */
    var pdfid = 0
    /**
     * Read from MMKV under USER_ID. It is parsed to Int when sending the screen-change and exit
     * requests, so it must hold digits there.
     */
    var userId = ""
    var classId = 0
    var gradeId = 0
    var unitId = 0
    var chapterId = 0
    var courseId = 0
    var className = ""


    override fun setTitleLayoutId() = 0


    /**
     * Only binds views. The orientation button starts hidden, and initData decides whether to show
     * it.
     */
    override fun initView() {
        tv_center = findViewById<TextView>(R.id.tv_center)
        ll_pen_menu = findViewById(R.id.ll_pen_menu)
        view_back = findViewById(R.id.back_view)
        fl_back = findViewById(R.id.fl_back)
        ll_draw_pen = findViewById(R.id.ll_draw_pen)
        ll_undo = findViewById(R.id.ll_undo)
        tv5 = findViewById(R.id.tv5)
        tv_index_size = findViewById(R.id.tv_index_size)
        ll_clear = findViewById(R.id.ll_clear)
        ll_answer = findViewById(R.id.ll_answer)
        wpView = findViewById(R.id.wpView)
        iv_next_right = findViewById(R.id.iv_next_right)
        iv_previous_left = findViewById(R.id.iv_previous_left)
        ll_evaluate = findViewById(R.id.ll_evaluate)
        ll_praise = findViewById(R.id.ll_praise)
        ll_title = findViewById(R.id.ll_title)
        iv_change_orientation = findViewById(R.id.iv_change_orientation)
        iv_change_orientation.visibility = View.GONE
        pdfPlayViewPager = findViewById(R.id.pdfPlayViewPager)
    }

    /**
     * Sends every clickable view to onClick(View) and page changes to onPageSelected, where the
     * page counter and the drawing layer are refreshed.
     */
    override fun initListener() {
        iv_next_right.setOnClickListener(this)
        iv_previous_left.setOnClickListener(this)
        view_back.setOnClickListener(this)
        fl_back.setOnClickListener(this)
        wpView.setOnClickListener(this)
        ll_draw_pen.setOnClickListener(this)
        ll_undo.setOnClickListener(this)
        ll_clear.setOnClickListener(this)
        ll_evaluate.setOnClickListener(this)
        ll_praise.setOnClickListener(this)
        ll_praise.setOnClickListener(this)
        ll_answer.setOnClickListener(this)
        iv_change_orientation.setOnClickListener(this)
        pdfPlayViewPager.setOnPageChangeListener(this)
    }

    /**
     * Reads the course context from the intent; any missing Int extra becomes 0. These IDs are
     * passed on unchanged to the answer, evaluate and praise screens.
     */
    override fun initData() {
        userId = MmkvHelper.getInstance().getString("USER_ID")
        chapterId = intent.getIntExtra("CHAPTER_ID", 0)
        courseId = intent.getIntExtra("COURSE_ID", 0)
        classId = intent.getIntExtra("CLASS_ID", 0)
        gradeId = intent.getIntExtra("GRADE_ID", 0)
        unitId = intent.getIntExtra("UNIT_ID", 0)
        className = intent.getStringExtra("CLASS_GRADE_NAME")
        isShowMenu = intent.getBooleanExtra("IS_SHOW_MENU", true)
        // Menu mode shows the pen tools. Title mode shows a back button and the orientation
        // toggle, and that back button calls onBackPressed directly.
        if (isShowMenu) {
            ll_pen_menu.visibility = View.VISIBLE
            ll_title.visibility = View.GONE
            iv_change_orientation.visibility = View.GONE
        } else {
            ll_pen_menu.visibility = View.GONE
            ll_title.visibility = View.VISIBLE
            iv_change_orientation.visibility = View.VISIBLE
            ll_title.findViewById<View>(R.id.back_view).setOnClickListener { onBackPressed() }
        }
        // Returning false means the listener does not consume touches, so the pager still gets
        // them. Paging is driven by the arrow buttons in onClick, which also send the turn to the
        // room.
        pdfPlayViewPager.setOnTouchListener { _, _ ->
            false
        }
        pdfPlayViewPager.setScroll(false)
        pdfPlayViewPager.setOnScrollChangeListener { _, _, _, _, _ ->

        }
        // The model owns every server request made from this screen. Each request takes its own
        // JsonCallback, so the responses come back here.
        pdfDisplayModel = ViewModelProviders.of(this).get(PdfDisplayModel::class.java)

        tv_center.text = "pdf阅读"
        //获取pdf路径
        val path = intent.getStringExtra("PDF_PATH")
        pdfid = intent.getIntExtra("PDF_ID", 0)
        // Loading the PDF also joins it to the room when one exists. That happens before the
        // screen-change call below.
        loadPdfCall(path)
        // 0 is the value sent on entry and again after PraiseActivity returns; the praise button
        // sends 1 before opening that screen.
        screenChangeLike(0)
        // The counter is 1-based. For example, item 0 of a 12-page PDF shows "1/12".
        tv_index_size.text = "${pdfPlayViewPager.currentItem + 1}/${pdfPlayViewPager.count}"

    }

    /**
     * PDF_ID is read in initData as well, so pdfid is set even when there is no room or the
     * lock is on. After a successful open, the current
     * page (1-based) is pushed so the room shows the same page.
     */
    private fun serverOpenPdf() {
        // Re-read so the open request uses the same ID the intent supplied.
        pdfid = intent.getIntExtra("PDF_ID", 0)
        pdfDisplayModel.openPdf(pdfid, MQTTContent.roomId, object : JsonCallback<AppResponseBody<Any>>() {
            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                //同步当前页码
                val page = pdfPlayViewPager.currentItem + 1
                setScreenTurn(page)
            }

            override fun onError(response: Response<AppResponseBody<Any>>?) {
                super.onError(response)
            }
        })
    }

    /**
     * Sends a screen-change state to the room. Nothing is sent while the lock is set or when there
     * is no room (roomId 0). The response is ignored.
     */
    fun screenChangeLike(type: Int) {
        if (FloatingView.get().isLock) {
            return
        }
        if (MQTTContent.roomId == 0) return
        pdfDisplayModel.screenChangeLike(type, "${MQTTContent.roomId}", "", userId.toInt(),
            object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {

                }
            })
    }

    /**
     * Dispatches on view ID. A null view matches no branch and does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_change_orientation -> {
                // Landscape switches to portrait; any other orientation switches to landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            R.id.tv_projection_help -> {
                startActivity(Intent(this, ProjectionHelpActivity::class.java))
            }
            R.id.ll_answer -> {//答案解析
                //跳转答案列表
                startActivity(Intent(this, ClassAnswerActivity::class.java).apply {
                    putExtra("CLASS_ID", classId)//班级id
                    putExtra("GRADE_ID", gradeId)//年级id
                    putExtra("UNIT_ID", unitId)//单元id
                    putExtra("COURSE_ID", courseId)//课程id
                    putExtra("CHAPTER_ID", chapterId)//章节id
                    putExtra("CLASS_GRADE_NAME", className)//班级名称
                })
            }
            R.id.ll_evaluate -> {//评价
                //跳转评价界面
                startActivity(Intent(this, EvaluateActivity::class.java).apply {
                    putExtra("CLASS_ID", classId)//班级id
                    putExtra("GRADE_ID", gradeId)//年级id
                    putExtra("COURSE_ID", courseId)//课程id
                    putExtra("CHAPTER_ID", chapterId)//章节id
                    putExtra("UNIT_ID", unitId)//单元id
                })
            }
            // The 1 is sent before PraiseActivity opens. Request code 10 lets onActivityResult
            // send 0 on return.
            R.id.ll_praise -> {//点赞
                screenChangeLike(1)
                //跳转点赞界面
                startActivityForResult(Intent(this, PraiseActivity::class.java).apply {
                    putExtra("CLASS_ID", classId)//班级id
                    putExtra("GRADE_ID", gradeId)//年级id
                    putExtra("COURSE_ID", courseId)//课程id
                    putExtra("CHAPTER_ID", chapterId)//章节id
                }, 10)
            }
            R.id.iv_previous_left -> {//上一页
                // Does nothing on the first page. Otherwise it moves back one item, tells the
                // pager the new index, and sends the 1-based page; for example, going from index 3
                // to index 2 sends page 3.
                if (pdfPlayViewPager.currentItem > 0) {
                    pdfPlayViewPager.setCurrentItem(pdfPlayViewPager.currentItem - 1)
                    pdfPlayViewPager?.currentPage(pdfPlayViewPager.getCurrentItem())
                    setScreenTurn(pdfPlayViewPager.currentItem + 1)
                }
            }
            R.id.iv_next_right -> {//下一页
                // Does nothing on the last page. For example, with 5 pages and index 4 the
                // condition 4 < 4 fails.
                if (pdfPlayViewPager.currentItem < pdfPlayViewPager.count - 1) {
                    pdfPlayViewPager.setCurrentItem(pdfPlayViewPager.currentItem + 1)
                    pdfPlayViewPager?.currentPage(pdfPlayViewPager.getCurrentItem())
                    setScreenTurn(pdfPlayViewPager.currentItem + 1)
                }
            }
            R.id.fl_back -> {
                onBackPressed()
            }

            R.id.ll_draw_pen -> {//画笔
                //是否支持画笔
                wpView.doDisable()
                if (OperationUtils.getInstance().DISABLE) {
                    wpView.visibility = View.VISIBLE
                    tv5.textColorResource = R.color.design_default_color_primary
                } else {
                    tv5.textColorResource = R.color.common_text_white
                }
            }
            R.id.ll_undo -> {//撤销

                // The server undo is skipped while the lock is set, but the local undo on the next
                // line always runs. Clear below follows the same pattern.
                if (!FloatingView.get().isLock) {
                    pdfDisplayModel.cancel("${MQTTContent.roomId}", object :
                        JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        }

                        override fun onError(response: Response<AppResponseBody<Any>>?) {
                            super.onError(response)
                        }
                    })
                }
                wpView.doUndo()
            }
            R.id.ll_clear -> {//清屏
                if (!FloatingView.get().isLock) {
                    pdfDisplayModel.clean("${MQTTContent.roomId}", object :
                        JsonCallback<AppResponseBody<Any>>() {
                        override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                        }

                        override fun onError(response: Response<AppResponseBody<Any>>?) {
                            super.onError(response)
                        }
                    })
                }
                wpView.clear()
            }
            R.id.wpView -> {
                // Hides the menu if it is showing. It only comes back in menu mode, so in title
                // mode a tap can hide it but never restore it.
                if (ll_pen_menu.visibility == View.VISIBLE) {
                    ll_pen_menu.visibility = View.GONE
                } else {
                    if (isShowMenu) {
                        ll_pen_menu.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * The page is 1-based. Only the lock flag is checked here, so the request goes out with
     * whatever roomId is current.
     */
    fun setScreenTurn(page: Int) {
        if (FloatingView.get().isLock) {
            return
        }
        pdfDisplayModel.turn(pdfid, page, "${MQTTContent.roomId}",
            object : JsonCallback<AppResponseBody<String>>() {
                override fun onSuccess(response: Response<AppResponseBody<String>>?) {

                }

                override fun onError(response: Response<AppResponseBody<String>>?) {
                    super.onError(response)
                }
            })
    }

    /**
     * Always shows the PDF locally. With a room, it opens the PDF on the server unless the lock is
     * set, subscribes to brush points, and adds the floating projection button with this activity
     * as its listener.
     */
    fun loadPdfCall(localPath: String) {

        pdfPlayViewPager.visibility = View.VISIBLE
        pdfPlayViewPager.showPDFPath(this, localPath)
        if (MQTTContent.roomId != 0) {
            if (!FloatingView.get().isLock) {
                serverOpenPdf()
            }
            // observe(this) ties the subscription to this activity's lifecycle. Each point posted
            // on TCP_SEND_SERVER_POINT is then sent to the room while the lock is off.
            LiveEventBus.get("TCP_SEND_SERVER_POINT", PointData::class.java)
                .observe(this, object : Observer<PointData> {
                    override fun onChanged(pData: PointData) {
                        // The current roomId is stamped on each point before it is serialized to
                        // JSON for syncBrush.
                        pData.roomId = MQTTContent.roomId
                        if (!FloatingView.get().isLock) {
                            val get = GsonUtils.toJson(pData)
                            pdfDisplayModel.syncBrush(get, object : JsonCallback<AppResponseBody<Any>>() {
                                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {

                                }

                            })
                        }
                    }
                })

            FloatingView.get().add()
            FloatingView.get().listener(this)
        }
    }

    /**
     * Tapping the floating button opens the lock dialog with the current lock state. Nothing opens
     * while the activity is finishing.
     */
    override fun onClick(magnetView: FloatingMagnetView?) {
        if (!this@CoursePdfDisplayActivity.isFinishing)
            LockProjectionDialog(
                this,
                this,
                FloatingView.get().isLock,
                this
            ).show()
    }

    /**
     * Stores the flag that every sync method reads, and switches the floating icon to match.
     */
    override fun OnLock(v: View?, aBoolean: Boolean) {
        FloatingView.get().isLock = aBoolean
        if (aBoolean) {
            FloatingView.get().view.findViewById<ImageView>(R.id.icon)
                .setImageResource(R.drawable.lock_projection)
        } else {
            FloatingView.get().view.findViewById<ImageView>(R.id.icon)
                .setImageResource(R.drawable.float_projection_icon)
        }
    }

    /**
     * The lock is cleared first, so a later room does not start out locked.
     */
    override fun OnExit(v: View?) {
        FloatingView.get().isLock = false
        unregisterMqtt()
    }

    /**
     * Sends the exit request. On success or error, it removes the floating button and resets
     * roomId to 0, which turns off room syncing elsewhere. MqttApi.disconnect runs right away and
     * does not wait for the response.
     */
    private fun unregisterMqtt() {
        pdfDisplayModel.exit(MQTTContent.roomId.toString(), Integer.parseInt(userId),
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
        MqttApi.disconnect()
    }

    override fun onClick(id: Int) {
    }

    override fun onErrorClick(v: View) {

    }

    override fun onRemove(magnetView: FloatingMagnetView?) {

    }

    /**
     * The floating button is attached to this activity only while the activity is started; onStop
     * detaches it.
     */
    override fun onStart() {
        super.onStart()
        FloatingView.get().attach(this)
    }

    override fun onStop() {
        super.onStop()
        FloatingView.get().detach(this)
    }


    override fun onDestroy() {
        super.onDestroy()
        wpView.clear()
    }


    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    /**
     * Strokes belong to the page they were drawn on, so they are cleared on every selection. The
     * counter is then refreshed; for example, index 2 of 10 shows "3/10".
     */
    override fun onPageSelected(position: Int) {
        wpView.clear()
        tv_index_size.text = "${pdfPlayViewPager.currentItem + 1}/${pdfPlayViewPager.count}"
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 10 is the praise request code. resultCode is not checked, so any return from
        // PraiseActivity sends 0.
        if (requestCode == 10) {
            screenChangeLike(0)
        }
    }
}
