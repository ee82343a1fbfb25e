/*
 * Drives a student home screen: a banner carousel with a dot indicator, a pull-to-refresh list of
 * parent-class items, and shortcut tiles that open other screens. initView has to run before
 * initListener and initData, because both use the lateinit views it binds; initData then builds
 * the list adapter and triggers the first load. Each refresh asks the view model for banners and
 * for the list. The banner callback rebuilds the pager pages and dots and starts a 3-second
 * auto-advance chain on the inner handler, which is stopped on pause, hide and refresh and
 * restarted on resume or show.
 */
package com.sellelio.course.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.lzy.okgo.model.Response
import com.sellelio.base.config.AppConfig
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DensityUtils
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.home.activity.MoreParentClassActivity
import com.sellelio.course.home.activity.ParentTextBrowseActivity
import com.sellelio.course.home.activity.V2StudentHomeworkActivity
import com.sellelio.course.home.onlinetest.activity.HomeworkWebViewActivity
import com.sellelio.course.home.adapter.HomeRotationAdapter
import com.sellelio.course.home.adapter.ParentClassAdapter
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.timetable.activity.VideoPlayActivity
import com.sellelio.course.timetable.activity.WebViewResActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import org.jetbrains.anko.startActivity

/**
 * 学生首页
 * */
@Route(path = "/home/StudentHome")
class HomeStudentFragment : BaseFragment(), OnRefreshListener, OnItemClickListener, ViewPager.OnPageChangeListener {

    override fun getContentViewId(): Int {
        return R.layout.home_student_fragment
    }

    /**
     * Binds every lateinit view; any later method touching a view before this runs throws
     * UninitializedPropertyAccessException.
     */
    override fun initView(view: View) {
        view_pager_home = view.findViewById(R.id.view_pager_home)
        ll_blue_ractangles = view.findViewById(R.id.ll_blue_ractangles)
        iv_white_rectangle = view.findViewById(R.id.iv_white_rectangle)
        tv_center = view.findViewById(R.id.tv_center)
        back_view = view.findViewById(R.id.back_view)

        // INVISIBLE rather than GONE, so the view still takes its space in the layout.
        back_view.visibility = View.INVISIBLE

        smart_refresh_layout = view.findViewById(R.id.smart_refresh_layout)
        recycler_view = view.findViewById(R.id.recycler_view)
        scroll_view = view.findViewById(R.id.scroll_view)
        ll_homework = view.findViewById(R.id.ll_homework)
        ll_task = view.findViewById(R.id.ll_task)
        ll_vote = view.findViewById(R.id.ll_vote)
        ll_more_class = view.findViewById(R.id.ll_more_class)
    }

    override fun initListener() {
        ll_task.setOnClickListener(this)
        ll_vote.setOnClickListener(this)
        ll_homework.setOnClickListener(this)
        ll_more_class.setOnClickListener(this)
        // With load-more off, only a pull-down reaches onRefresh(RefreshLayout).
        smart_refresh_layout.setEnableLoadMore(false)
        smart_refresh_layout.setOnRefreshListener(this)
        view_pager_home.addOnPageChangeListener(this)
    }

    override fun initData() {
        tv_center.text = "首页"
        homeModel = ViewModelProviders.of(this).get(HomeModel::class.java)
        // Starting dot step in pixels: 10dp converted plus 10px, e.g. 30 + 10 = 40 if dp2px
        // returns 30. initRotation replaces it with the measured spacing once two or more dots are
        // laid out.
        mDotDistance = DensityUtils.dp2px(activity, 10f) + 10
        // The adapter keeps this same dataList instance, so refreshes change the list in place and
        // then notify.
        parentClassAdapter = ParentClassAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.addItemDecoration(DividerItemDecoration(activity, 1, 0))
        recycler_view.adapter = parentClassAdapter
        onRefresh()
    }

    private fun onRefresh() {
        // Drops any pending auto-advance tick so a refresh cannot leave two chains running;
        // initRotation posts a fresh one when banners arrive. If the banner request fails, nothing
        // restarts the chain until resumeAutoScroll runs.
        handler.removeCallbacksAndMessages(null)
        currentPosition = 0
        // The two requests are independent; only the list callbacks end the refresh animation, so
        // the indicator does not wait for banners.
        homeModel.getBanner(object :
            DataCallBack<AppResponseBody<HomeModel.BannerBean>, HomeModel.BannerBean>() {
            override fun onSuccessData(body: AppResponseBody<HomeModel.BannerBean>) {
                initRotation(body.data.content)
            }

            override fun onError(response: Response<AppResponseBody<HomeModel.BannerBean>>) {
                super.onError(response)
            }
        })
        homeModel.parentClass(object :
            DataCallBack<AppResponseBody<HomeModel.ParentClass>, HomeModel.ParentClass>() {
            override fun onSuccessData(body: AppResponseBody<HomeModel.ParentClass>) {
                smart_refresh_layout.finishRefresh()
                smart_refresh_layout.finishLoadMore()
                // Clear then addAll replaces the content, so repeated refreshes never pile up
                // duplicates.
                dataList.clear()
                dataList.addAll(body.data.content)
                parentClassAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<AppResponseBody<HomeModel.ParentClass>>) {
                super.onError(response)
                // On failure the indicator is stopped and the previous list stays on screen.
                smart_refresh_layout.finishRefresh()
                smart_refresh_layout.finishLoadMore()
            }
        })
    }

    private fun initRotation(bannerList: List<HomeModel.BannerBeanList>) {
        view_list.clear()
        // One ImageView per banner, loaded with 5f corner radius and a default image while loading
        // or on failure.
        for (banner in bannerList) {
            val view = ImageView(activity)
            view.scaleType = ImageView.ScaleType.CENTER_CROP
            GlideEngine.loadCornerImage(
                view,
                banner.bannerUrlFulPath,
                null,
                5f,
                R.mipmap.skin_livelist_default
            )
            view_list.add(view)
        }
        // The click handler indexes bannerList by pager position, so pages must keep the same
        // order as bannerList.
        homeRotationAdapter = HomeRotationAdapter(view_list, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", bannerList[position].bannerName)
                intent.putExtra("URLFULLPATH", bannerList[position].jumpUrl)
                startActivity(intent)
            }
        })
        view_pager_home.adapter = homeRotationAdapter

        // One dot per page; every dot after the first gets a 10px left margin.
        ll_blue_ractangles.removeAllViews()
        for (i in 0 until view_list.size) {
            val view = ImageView(activity)
            view.setImageResource(R.drawable.shap_blue_rectangle)
            if (i > 0) {
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = 10
                view.layoutParams = params
            }
            ll_blue_ractangles.addView(view)
            // Runs on every loop pass and puts the white dot over the first dot each time.
            val params =
                iv_white_rectangle.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = 0 * mDotDistance
            iv_white_rectangle.layoutParams = params
        }
        // With one page no listener is added and mDotDistance keeps its starting value; the white
        // dot never leaves position 0 then.
        if (view_list.size > 1) {
            if (ll_blue_ractangles.childCount > 1) {
                // 布局完成后按前两个圆点的实际间距计算移动距离
                ll_blue_ractangles.viewTreeObserver
                    .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            // Example: 20px dots with a 10px margin give 30. The listener removes
                            // itself, so the measurement runs once per rebuild.
                            mDotDistance = (ll_blue_ractangles.getChildAt(1).left -
                                    ll_blue_ractangles.getChildAt(0).left)
                            ll_blue_ractangles.viewTreeObserver
                                .removeOnGlobalLayoutListener(this)
                        }
                    })
            }
        }
        // The hasMessages check keeps a single tick chain even if banners are rebuilt while one is
        // pending.
        if (!handler.hasMessages(FOR_SCOLL_DOT)) {
            handler.sendEmptyMessageDelayed(FOR_SCOLL_DOT, 3000)
        }
    }

    override fun onClick(id: Int) {
        // The homework tile target depends on the environment value: 1 opens
        // HomeworkWebViewActivity, anything else opens V2StudentHomeworkActivity.
        when (AppConfig.currentEnvironment()) {
            1 -> {
                when (id) {
                    R.id.ll_homework -> {
                        requireActivity().startActivity<HomeworkWebViewActivity>()
                    }
                }
            }
            else -> {
                when (id) {
                    R.id.ll_homework -> {
                        requireActivity().startActivity<V2StudentHomeworkActivity>()
                    }
                }
            }
        }

        // The remaining tiles are handled here; ll_homework matches no branch in this second when.
        when (id) {
            R.id.ll_task -> {
                // Task and vote tiles reuse the banner extras keys with a fixed title and page
                // address.
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "任务")
                intent.putExtra(
                    "URLFULLPATH",
                    "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/taskDetail.jpg"
                )
                startActivity(intent)
            }
            R.id.ll_vote -> {
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "投票")
                intent.putExtra(
                    "URLFULLPATH",
                    "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/voteDetail.jpg"
                )
                startActivity(intent)
            }
            R.id.ll_more_class -> {
                startActivity(Intent(activity, MoreParentClassActivity::class.java))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is not restarted here; onHiddenChanged handles the show case.
        if (!isHidden) {
            resumeAutoScroll()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops auto-advance while paused; onResume restarts it through resumeAutoScroll.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Pairs with pause/resume: hiding stops the ticks, and showing restarts them only if the
        // fragment is also resumed, so a paused fragment stays idle.
        if (hidden) {
            handler.removeCallbacksAndMessages(null)
        } else if (isResumed) {
            resumeAutoScroll()
        }
    }

    private fun resumeAutoScroll() {
        // An empty view_list means no banners have loaded yet, so no tick is scheduled.
        if (view_list.isNotEmpty() && !handler.hasMessages(FOR_SCOLL_DOT)) {
            handler.sendEmptyMessageDelayed(FOR_SCOLL_DOT, 3000)
        }
    }

    companion object {
        fun newInstance(): HomeStudentFragment {
            return HomeStudentFragment()
        }
    }

    /**
     * Places the white dot at the whole page index times the step and ignores the offset, so the
     * dot jumps instead of sliding; e.g. position 2 with a 30px step gives a 60px margin. Also
     * syncing currentPosition lets the auto-advance continue from a page the user swiped to.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // 滚动圆点移动
        val params = iv_white_rectangle
            .layoutParams as RelativeLayout.LayoutParams
        params.leftMargin = position * mDotDistance
        iv_white_rectangle.layoutParams = params
        currentPosition = position
    }

    /**
     * Left empty; the dot and currentPosition are kept in step by onPageScrolled alone.
     */
    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * Pull-down callback; delegates to the private no-argument onRefresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    override fun onErrorClick(v: View) {

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, l: Long) {

    }

    override fun onItemClick(view: View, position: Int) {
        // position indexes dataList, the same list the adapter shows.
        val parentClassBean = dataList[position]
        // classroomType 1 opens the text viewer, 2 opens the video player with the video address;
        // any other value does nothing.
        when (parentClassBean.classroomType) {
            1 -> {
                val intent = Intent(activity, ParentTextBrowseActivity::class.java)
                intent.putExtra("TITLE_Center", parentClassBean.title)
                intent.putExtra("PARENT_CLASS_BEAN", parentClassBean)
                startActivity(intent)
            }
            2 -> {
                val intent = Intent(activity, VideoPlayActivity::class.java)
                intent.putExtra("TITLE_Center", parentClassBean.title)
                intent.putExtra("PARENT_CLASS_BEAN", parentClassBean)
                intent.putExtra("URLFULLPATH", parentClassBean.videoUrlFullPath)
                startActivity(intent)
            }
        }
    }

    lateinit var tv_center: TextView
    lateinit var back_view: View

    lateinit var ll_blue_ractangles: LinearLayout
    lateinit var iv_white_rectangle: ImageView
    //ViewPager 顶部广告
    lateinit var view_pager_home: ViewPager
    lateinit var homeRotationAdapter: HomeRotationAdapter
    /**
     * Carousel pages; its size is also the wrap-around bound for the handler.
     */
    var view_list: MutableList<View> = ArrayList()

    lateinit var homeModel: HomeModel

    var dataList: MutableList<HomeModel.ParentClassBean> = ArrayList()
    lateinit var parentClassAdapter: ParentClassAdapter

    lateinit var scroll_view: NestedScrollView
    lateinit var smart_refresh_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    /**
     * Pixels the white dot moves per page.
     */
    var mDotDistance: Int = 0

    /**
     * The only message sent on this handler is FOR_SCOLL_DOT, and removeCallbacksAndMessages(null)
     * clears it.
     */
    var handler = ScrollDotHandler()
    val FOR_SCOLL_DOT = 1
    /**
     * Page index the next tick advances from; reset by refresh, set by scrolling and by the
     * handler.
     */
    private var currentPosition = 0

    lateinit var ll_homework: LinearLayout
    lateinit var ll_task: LinearLayout
    lateinit var ll_vote: LinearLayout
    lateinit var ll_more_class: LinearLayout

    /**
     * Each tick moves one page ahead and wraps, e.g. with 3 banners 0→1→2→0, then re-posts itself
     * after 3 seconds. With one page or none in the pager, the tick does not re-post, which ends
     * the chain. Setting currentItem also fires onPageScrolled, which moves the white dot.
     */
    inner class ScrollDotHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // ViewPager.setCurrentItem方法会触发ViewPager.OnPageChangeListener.onPageSelected
            if (view_pager_home.childCount > 1) {
                currentPosition += 1
                if (currentPosition >= view_list.size) {
                    currentPosition = 0
                }
                view_pager_home.currentItem = currentPosition
                handler.sendEmptyMessageDelayed(FOR_SCOLL_DOT, 3000)
            }
        }
    }
}
