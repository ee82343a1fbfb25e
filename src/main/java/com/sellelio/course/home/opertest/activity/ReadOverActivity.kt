/*
 * Shows a student's submitted work for one activity, with documents in rv_file and media in
 * rv_media and rv_student_submit; tapping an item opens it through FileViewUtil. onCreate runs
 * ARouter injection first, so activityId, studentId and titleName hold their route extras before
 * initView and initData read them. initView builds the adapters over lists that this activity
 * owns, and the click handlers index into those same lists. initData sets the toolbar title and
 * observes ReadOverViewModel.loadMissionInfo, whose observer sets the avatar image and logs the
 * emitted value.
 */
package com.sellelio.course.home.opertest.activity

import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.LogUtils
import com.sellelio.common.bean.file.DocListBean
import com.sellelio.common.bean.file.MultiMediaBean
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.course.R
import com.sellelio.course.home.common.FileViewUtil
import com.sellelio.course.home.opertest.adapter.DocListAdapter
import com.sellelio.course.home.opertest.adapter.MultiMediaAdapter
import com.sellelio.course.home.opertest.model.ReadOverViewModel

import kotlinx.android.synthetic.main.activity_read_over.*

@Route(path = "/readOver/ReadOverActivity")
class ReadOverActivity : AppCompatActivity() {
    private var docList: MutableList<DocListBean> = ArrayList()
    // Assigned in onCreate, so it is null before then; the safe calls in initData depend on that.
    var readOverViewModel: ReadOverViewModel? = null
    private var multiMediaList: MutableList<MultiMediaBean> = ArrayList()
    private var docListAdapter: DocListAdapter? = null
    private var multiMediaAdapter: MultiMediaAdapter? = null
    // Built over multiMediaList, the same list multiMediaAdapter shows, so both lists display the
    // same items with different item layouts.
    private var videoAdapter: MultiMediaAdapter? = null
    // Stays empty in the code shown; videoAdapter clicks index into multiMediaList instead.
    private var videoList: MutableList<MultiMediaBean> = ArrayList()

    // @JvmField exposes a plain public field, which the generated injector assigns directly; 0
    // remains when the extra is missing.
    @JvmField
    @Autowired
    var activityId: Int = 0
    @JvmField
    @Autowired
    var studentId: Int = 0
    // The "" default is overwritten by the injector, so this becomes null when the extra is
    // absent.
    @JvmField
    @Autowired
    var titleName: String? = ""
    @JvmField
    @Autowired
    var studentNum: String? = ""
    @JvmField
    @Autowired
    var studentName: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must precede initView and initData, which read the injected fields.
        ARouter.getInstance().inject(this)
        setContentView(R.layout.activity_read_over)

        // Scoped to this activity, so the same ViewModel instance is returned after a
        // configuration change.
        readOverViewModel = ViewModelProviders.of(this).get(ReadOverViewModel::class.java)

        initView()
        initData()
    }

    private fun initView() {
        rv_file.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        // The null checks create each adapter only once, even if initView runs again.
        if (docListAdapter == null) {
            docListAdapter = DocListAdapter(R.layout.item_filelist_layout_no_del, docList)
        }

        if (multiMediaAdapter == null) {
            multiMediaAdapter =
                MultiMediaAdapter(R.layout.item_image_or_video_layout_no_del, multiMediaList)
        }

        if (videoAdapter == null) {
            videoAdapter =
                MultiMediaAdapter(R.layout.item_videolist_layout, multiMediaList)
        }

        rv_media.visibility = View.VISIBLE
        rv_file.visibility = View.VISIBLE

        rv_media.adapter = multiMediaAdapter
        rv_file.adapter = docListAdapter
        rv_student_submit.adapter = videoAdapter

        // Position comes from the adapter, which holds multiMediaList itself, so it indexes the
        // right item.
        multiMediaAdapter?.setOnItemChildClickListener { adapter, view, position ->
            FileViewUtil.showMedia(this@ReadOverActivity, position, multiMediaList)
        }

        docListAdapter?.setOnItemChildClickListener { adapter, view, position ->
            FileViewUtil.showFile(this@ReadOverActivity, position, docList)
        }

        videoAdapter?.setOnItemChildClickListener { adapter, view, position ->
            FileViewUtil.showMedia(this@ReadOverActivity, position, multiMediaList)
        }
    }

    private fun initData() {
        // Only a non-null extra replaces the title; otherwise the toolbar keeps the title it
        // already has.
        if (titleName != null) {
            toolbar.setTitle(titleName!!)
        }

        // Observing with this activity as owner stops delivery once it is destroyed; a null
        // ViewModel skips both the load and the observe.
        readOverViewModel?.loadMissionInfo(activityId, studentId)
            ?.observe(this@ReadOverActivity, Observer {
                head.setImageResource(R.drawable.skin_ic_head)

                LogUtils.e(it)
            })
    }

    // isScore true shows the star rating and hides the text score; false does the reverse and
    // writes value into tv_score, with "" blanking it. The safe calls skip any view that is
    // absent.
    private fun setScoreModel(isScore: Boolean, value: String = "") {
        if (isScore) {
            star_score?.setVisible(true)
            ll_score?.setVisible(false)
        } else {
            star_score?.setVisible(false)
            ll_score?.setVisible(true)
            tv_score?.text = value
        }
    }
}
