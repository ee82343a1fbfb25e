/*
 * Builds the teacher home screen: it loads banners and a popular-recommendation list through
 * HomeModel, shows the banners in an auto-advancing ViewPager with a sliding indicator, and lists
 * the recommendations in a RecyclerView. Taps on tiles, banners and list rows open other
 * activities. The lateinit views are bound in initView; initListener and initData depend on them.
 * initData ends by calling onRefresh, which fires both requests, and a banner success runs
 * initRotation to rebuild the pages and dots and start the ScrollDotHandler loop. That loop and
 * onPageScrolled share currentPosition, and mDotDistance links the dot layout pass to the
 * indicator offset.
 */
package com.sellelio.course.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.alibaba.android.arouter.facade.annotation.Route
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.sellelio.base.config.AppConfig
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.common.utils.DensityUtils
import com.sellelio.live.utils.MyPathUtils as MyPathUtilsKt
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.home.activity.CourseIntroduceActivity
import com.sellelio.course.home.activity.HaoKeECourseActivity
import com.sellelio.course.home.activity.PopularActivity
import com.sellelio.course.home.activity.ShareCourseActivity
import com.sellelio.course.home.activity.ShareResearchActivity
import com.sellelio.course.home.activity.ShareTeacherActivity
import com.sellelio.course.home.activity.ShareTeacherDetailActivity
import com.sellelio.course.home.activity.TeachPlanActivity
import com.sellelio.course.home.activity.TeachPlanPdfDisplayActivity
import com.sellelio.course.home.activity.WebViewTeachPlanActivity
import com.sellelio.course.home.adapter.HomeRotationAdapter
import com.sellelio.course.home.adapter.PopularAdapter
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.home.onlinetest.activity.OnlineWorkActivity
import com.sellelio.course.home.onlinetest.activity.V2OnlineWorkActivity
import com.sellelio.course.timetable.activity.WebViewResActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import java.io.File
import java.io.Serializable

import org.jetbrains.anko.support.v4.startActivity

/**
 * ARouter registers this fragment under the "/home/Home" path. The fragment also acts as the pager
 * listener, the refresh listener and the item-click listener for the popular list adapter.
 */
@Route(path = "/home/Home")
class HomeTeacherFragment : BaseFragment(), ViewPager.OnPageChangeListener, OnRefreshListener,
    OnItemClickListener {
    lateinit var view_pager_home: ViewPager
    lateinit var ll_blue_ractangles: LinearLayout
    lateinit var iv_white_rectangle: ImageView
    /**
     * Holds one ImageView per banner and is rebuilt by initRotation. Its size is the wrap-around
     * bound for auto-advance, and its order matches bannerList, so a page position indexes
     * straight into the banner data.
     */
    var view_list: MutableList<View> = ArrayList()
    /**
     * Backing list shared with popularAdapter. It is cleared and refilled in place, so the adapter
     * keeps the same reference. onItemClick indexes into it, and it is passed whole to
     * PopularActivity.
     */
    var dataList: MutableList<HomeModel.PopularRecommendBean> = ArrayList()
    lateinit var tv_center: TextView
    /**
     * Pixel step between two indicator dots, and the white indicator's left margin is this value
     * times the page index. initData sets an estimate, which is replaced by the measured spacing
     * once the dots are laid out.
     */
    var mDotDistance = 0
    lateinit var recycler_view: RecyclerView
    lateinit var smart_refresh_layout: SmartRefreshLayout
    lateinit var ll_share_course: LinearLayout
    lateinit var ll_teach_plan: LinearLayout
    lateinit var tv_haoke_e: TextView
    lateinit var popularAdapter: PopularAdapter
    lateinit var tv_edu_teach_plan: TextView
    lateinit var tv_research: TextView
    lateinit var ll_extracurricular_exercises: LinearLayout
    lateinit var ll_learn_evaluate: LinearLayout
    lateinit var ll_share_research: LinearLayout
    lateinit var ll_share_teacher: LinearLayout
    lateinit var ll_more: LinearLayout
    lateinit var back_view: View
    lateinit var homeModel: HomeModel

    /**
     * Written by both ScrollDotHandler and onPageScrolled, so a manual swipe changes where the
     * next automatic advance starts.
     */
    private var currentPosition = 0 //轮播的当前位置
    /**
     * Handler() with no argument binds to the Looper of the thread that constructs the fragment,
     * so handleMessage runs there and can touch views.
     */
    var handler: ScrollDotHandler = ScrollDotHandler()
    /**
     * The message "what" code used for every auto-advance tick, and the code checked with
     * hasMessages before a new loop starts.
     */
    val FOR_SCOLL_DOT = 1
    lateinit var scroll_view: NestedScrollView

    /**
     * A self-rescheduling loop: each tick advances one page and posts the next tick 3000 ms later.
     * Example with 3 banners: currentPosition 2 becomes 3, which is ≥ 3, so it resets to 0 and the
     * pager wraps to the first banner.
     */
    inner class ScrollDotHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // childCount counts the page views the pager has attached. With a single banner this
            // is 1, so nothing is rescheduled and the loop stops.
            if (view_pager_home.childCount > 1) {
                currentPosition++
                if (currentPosition >= view_list.size) {
                    currentPosition = 0
                }
                view_pager_home.setCurrentItem(currentPosition)
                handler.sendEmptyMessageDelayed(FOR_SCOLL_DOT, 3000)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.home_fragment
    }

    /**
     * Binds every lateinit view; any later use before this runs throws
     * UninitializedPropertyAccessException. back_view is hidden on this screen.
     */
    override fun initView(view: View) {
        view_pager_home = view.findViewById(R.id.view_pager_home)
        ll_blue_ractangles = view.findViewById(R.id.ll_blue_ractangles)
        iv_white_rectangle = view.findViewById(R.id.iv_white_rectangle)
        tv_center = view.findViewById(R.id.tv_center)
        back_view = view.findViewById(R.id.back_view)
        back_view.setVisibility(View.INVISIBLE)
        smart_refresh_layout = view.findViewById(R.id.smart_refresh_layout)
        recycler_view = view.findViewById(R.id.recycler_view)
        scroll_view = view.findViewById(R.id.scroll_view)
        ll_share_course = view.findViewById(R.id.ll_share_course)
        ll_teach_plan = view.findViewById(R.id.ll_teach_plan)
        tv_haoke_e = view.findViewById(R.id.tv_haoke_e)
        tv_edu_teach_plan = view.findViewById(R.id.tv_edu_teach_plan)
        tv_research = view.findViewById(R.id.tv_research)
        ll_extracurricular_exercises = view.findViewById(R.id.ll_extracurricular_exercises)
        ll_learn_evaluate = view.findViewById(R.id.ll_learn_evaluate)
        ll_share_research = view.findViewById(R.id.ll_share_research)
        ll_share_teacher = view.findViewById(R.id.ll_share_teacher)
        ll_more = view.findViewById(R.id.ll_more)
    }

    /**
     * Every tile registers this fragment as its click listener; onClick(Int) then branches on the
     * view id. Load-more is disabled, so only pull-down triggers onRefresh(RefreshLayout).
     */
    override fun initListener() {
        ll_share_course.setOnClickListener(this)
        ll_share_teacher.setOnClickListener(this)
        ll_share_research.setOnClickListener(this)
        ll_teach_plan.setOnClickListener(this)
        tv_haoke_e.setOnClickListener(this)
        tv_research.setOnClickListener(this)
        ll_learn_evaluate.setOnClickListener(this)
        ll_extracurricular_exercises.setOnClickListener(this)
        ll_more.setOnClickListener(this)
        tv_edu_teach_plan.setOnClickListener(this)
        smart_refresh_layout.setOnRefreshListener(this)
        smart_refresh_layout.setEnableLoadMore(false)
        view_pager_home.addOnPageChangeListener(this)
    }

    override fun initData() {

        tv_center.text = "首页"
        homeModel = ViewModelProviders.of(this).get(HomeModel::class.java)
        // Initial dot-spacing estimate of 10 dp converted to pixels plus 10 px, used until
        // initRotation measures the real spacing.
        mDotDistance =
            DensityUtils.dp2px(getActivity(), 10f) + 10
        popularAdapter = PopularAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(getActivity())
        recycler_view.addItemDecoration(
            DividerItemDecoration(
                getActivity(),
                1,
                0
            )
        )
        // The adapter gets dataList and this fragment as its click target, so row taps arrive in
        // onItemClick(View, Int).
        recycler_view.setAdapter(popularAdapter)
        // First load; the same path serves pull-to-refresh and the error-retry click.
        onRefresh()
    }

    /**
     * Clears any pending tick and resets currentPosition so a new banner set starts on page 0
     * without two loops running. The two requests are independent. Only the popular-list callbacks
     * finish the refresh spinner, so it stops whatever the banner request does.
     */
    private fun onRefresh() {
        handler.removeCallbacksAndMessages(null);
        currentPosition = 0;
        homeModel.getBanner(object :
            DataCallBack<AppResponseBody<HomeModel.BannerBean>, HomeModel.BannerBean>() {
            override fun onSuccessData(body: AppResponseBody<HomeModel.BannerBean>) {
                initRotation(body!!.data!!.content)
            }

            override fun onError(response: Response<AppResponseBody<HomeModel.BannerBean>>) {
                super.onError(response)
            }
        })
        homeModel.getPopularRecommend(object :
            DataCallBack<AppResponseBody<HomeModel.PopularRecommendList>, HomeModel.PopularRecommendList>() {
            override fun onSuccessData(body: AppResponseBody<HomeModel.PopularRecommendList>) {
                smart_refresh_layout.finishRefresh()
                // Clearing and adding in place keeps the list object the adapter holds;
                // notifyDataSetChanged then redraws all rows.
                dataList.clear()
                dataList.addAll(body!!.data!!.content)
                popularAdapter.notifyDataSetChanged()
            }

            override fun onError(response: Response<AppResponseBody<HomeModel.PopularRecommendList>>) {
                super.onError(response)
                // The spinner is stopped on failure too; otherwise it would stay open.
                smart_refresh_layout.finishRefresh()
            }
        })
    }

    /**
     * Returns early when the fragment has no activity, because the ImageViews need a Context.
     * After that it replaces pages, click handling and dots, then starts the tick loop if none is
     * pending.
     */
    private fun initRotation(bannerList: List<HomeModel.BannerBeanList>) {
        if (getActivity() == null) {
            return
        }
        view_list.clear()
        for (list in bannerList) {
            val view = ImageView(getActivity())
            view.setScaleType(ImageView.ScaleType.CENTER_CROP)
            // Loads each banner with 5-pixel rounded corners and shows a default image until the
            // load finishes or if it fails.
            GlideEngine.loadCornerImage(
                view,
                list.bannerUrlFulPath,
                null,
                5f,
                R.mipmap.skin_livelist_default
            )
            view_list.add(view)
        }
        view_pager_home.setAdapter(HomeRotationAdapter(view_list, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                //首页轮播图的点击事件
                val intent = Intent(getActivity(), WebViewResActivity::class.java)
                // The position reported by HomeRotationAdapter indexes bannerList directly; this
                // holds because view_list was filled in the same order.
                intent.putExtra("TITLE_Center", bannerList[position].bannerName)
                intent.putExtra("URLFULLPATH", bannerList[position].jumpUrl)
                startActivity(intent)
            }

        }))
        // Old dots are removed first, so repeated refreshes do not pile up indicators.
        ll_blue_ractangles.removeAllViews()
        val size = view_list.size
        for (i in 0 until size) {
            // 添加指示器
            val point = ImageView(getActivity())
            point.setImageResource(R.drawable.shap_blue_rectangle)
            // The first dot has no margin and each later dot gets a 10 px left margin. With 3
            // banners the row is dot, 10 px gap, dot, 10 px gap, dot.
            if (i > 0) {
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                params.leftMargin = 10
                point.layoutParams = params
            }
            ll_blue_ractangles.addView(point)
            // Puts the white indicator back over the first dot (margin 0) for the new banner set.
            val params = iv_white_rectangle.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = mDotDistance * 0
            iv_white_rectangle.setLayoutParams(params)
        }
        //动态的获取两个点之间的距离
        if (view_list.size > 1) {
            if (ll_blue_ractangles.childCount > 1) { // 保证指示器已经添加到界面之后再获取 mDotDistance
                //视图树
                val observer = ll_blue_ractangles.viewTreeObserver;
                observer?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Measured spacing is the difference of the first two dots' left edges.
                        // Example: lefts of 0 and 30 give mDotDistance 30, so page 2 puts the
                        // indicator at 60.
                        mDotDistance =
                            ll_blue_ractangles.getChildAt(1).left - ll_blue_ractangles.getChildAt(0).left

                        // Removing the listener makes the measurement run once per rebuild instead
                        // of on every later layout pass.
                        ll_blue_ractangles.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }

        // onRefresh has already cleared pending ticks, so this normally starts the loop. The check
        // stops a second chain from running alongside an existing one.
        if (!handler.hasMessages(FOR_SCOLL_DOT)) {
            handler.sendEmptyMessageDelayed(FOR_SCOLL_DOT, 3000);
        }
    }

    /**
     * Retry from the error view reloads both the banners and the list.
     */
    override fun onErrorClick(v: View) {
        onRefresh()
    }

    /**
     * Routes a tile click by view id. Several tiles open a fixed web detail page when
     * AppConfig.currentEnvironment() is 1 and a native activity otherwise. The course tile also
     * takes the web path when the value is 2. Ids not listed do nothing.
     */
    override fun onClick(i: Int) {
        val currentEnvironment = AppConfig.currentEnvironment()
        if (i == R.id.ll_share_course) { // 学科目录
            if (currentEnvironment == 1 || currentEnvironment == 2) {
                val intent = Intent(getActivity(), WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "课程")
                intent.putExtra(
                    "URLFULLPATH",
                    "https://static.example/banner_bk/details.html?url=https://static.example/banner_bk/shareCourse.jpg"
                )
                startActivity(intent)
            } else {
                val intent = Intent(getActivity(), ShareCourseActivity::class.java)
                startActivity(intent)
            }

        } else if (i == R.id.ll_teach_plan) { // 教案
            if (currentEnvironment == 1) {
                val intent = Intent(getActivity(), WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "教案")
                intent.putExtra(
                    "URLFULLPATH",
                    "https://static.example/banner_bk/details.html?url=https://static.example/banner_bk/teachPlanDetail.jpg"
                )
                startActivity(intent)
            } else {
                val intent = Intent(getActivity(), TeachPlanActivity::class.java)
                intent.putExtra("TITLE_Center", "共享教案")
                intent.putExtra("IS_SHOW_MENU", true)
                startActivity(intent)
            }
        } else if (i == R.id.tv_haoke_e) { // 好课e选
            val intent = Intent(getActivity(), HaoKeECourseActivity::class.java)
            startActivity(intent)
        } else if (i == R.id.ll_more) { // 更多
            val intent = Intent(getActivity(), PopularActivity::class.java)
            // dataList is only ever assigned an ArrayList, which implements Serializable, so this
            // cast succeeds. PopularActivity receives the list as currently shown.
            intent.putExtra("SUBJECT_LIST", dataList as Serializable)
            startActivity(intent)
        } else if (i == R.id.tv_edu_teach_plan) { // 教学教案
            val intent = Intent(getActivity(), TeachPlanActivity::class.java)
            intent.putExtra("TITLE_Center", "教学教案")
            startActivity(intent)
        } else if (i == R.id.tv_research) { // 研修研学
            val intent = Intent(getActivity(), WebViewResActivity::class.java)
            intent.putExtra("TITLE_Center", "研修研学")
            intent.putExtra(
                "URLFULLPATH",
                "https://static.example/banner_bk/details.html?url=https://static.example/banner_bk/teacherGrowUpDetail.jpg"
            )
            startActivity(intent)
        } else if (i == R.id.ll_extracurricular_exercises) { // 课外练习
            // Environment value 1 opens OnlineWorkActivity; every other value opens
            // V2OnlineWorkActivity.
            if (AppConfig.currentEnvironment() == 1) {
                startActivity<OnlineWorkActivity>()
            } else {
                startActivity<V2OnlineWorkActivity>()
            }
        } else if (i == R.id.ll_learn_evaluate) { // 学习评价
            val intent = Intent(getActivity(), WebViewResActivity::class.java)
            intent.putExtra("TITLE_Center", "学习评价")
            intent.putExtra(
                "URLFULLPATH",
                "https://static.example/banner_bk/details.html?url=https://static.example/banner_bk/appraiseDetail.jpg"
            )
            startActivity(intent)
        } else if (i == R.id.ll_share_research) { // 共享科研
            if (AppConfig.currentEnvironment() == 1) {
                val intent = Intent(getActivity(), WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "共享科研")
                intent.putExtra(
                    "URLFULLPATH",
                    "https://static.example/banner_bk/details.html?url=https://static.example/banner_bk/shareResearch.jpg"
                )
                startActivity(intent)
            } else {
                startActivity(Intent(getActivity(), ShareResearchActivity::class.java))
            }
        } else if (i == R.id.ll_share_teacher) { // 共享教师
            if (AppConfig.currentEnvironment() == 1) {
                val intent = Intent(getActivity(), WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "共享教师")
                intent.putExtra(
                    "URLFULLPATH",
                    "https://static.example/banner_bk/details.html?url=https://static.example/banner_bk/shareTeacher.jpg"
                )
                startActivity(intent)
            } else {
                // 共享教师
                startActivity(Intent(getActivity(), ShareTeacherActivity::class.java))
            }
        }
    }

    companion object {
        fun newInstance(): HomeTeacherFragment {
            return HomeTeacherFragment()
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onDestroyView() {
        // Drops pending ticks so the handler cannot call setCurrentItem on a pager whose view has
        // been destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    override fun onPageScrollStateChanged(state: Int) {}
    /**
     * Moves the white indicator to position × mDotDistance, for example position 2 with spacing 30
     * gives a 60 px left margin. positionOffset is unused, so the indicator moves in whole steps.
     * It also syncs currentPosition so auto-advance continues from a page the user swiped to.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val params = iv_white_rectangle.getLayoutParams() as RelativeLayout.LayoutParams
        val i = mDotDistance * position
        Log.i("position：", position.toString())
        params.leftMargin = i
        iv_white_rectangle.setLayoutParams(params)
        currentPosition = position
    }

    override fun onPageSelected(position: Int) {

    }

    /**
     * SmartRefreshLayout's pull-down callback delegates to the private onRefresh.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Branches on popularType: "1" opens the course introduction, "2" opens the teaching plan by
     * file format, and "3" opens the teacher detail. Any other value is ignored.
     */
    override fun onItemClick(view: View, position: Int) {
        if (dataList[position].popularType.equals("1")) {
            val intent = Intent(getActivity(), CourseIntroduceActivity::class.java)
            intent.putExtra("TITLE_Center", dataList[position].course.courseName)
            intent.putExtra("COURSE_ID", dataList[position].course.courseId)
            intent.putExtra("APPLY_TYPE", 1)
            startActivity(intent)
        } else if (dataList[position].popularType.equals("2")) {
            openTeachPlan(dataList[position])
        } else if (dataList[position].popularType.equals("3")) {
            val intent = Intent(getActivity(), ShareTeacherDetailActivity::class.java)
            intent.putExtra("TEACHER_ID", dataList[position].teacher.teacherId)
            startActivity(intent)
        }
    }

    /**
     * 打开教案
     */
    private fun openTeachPlan(popularRecommendBean: HomeModel.PopularRecommendBean) {
        // Only "html" and "pdf" formats are handled; a plan in any other format opens nothing.
        if (popularRecommendBean.teachingPlan.fileFormat.equals("html")) { //打开Html
            val intent = Intent(getActivity(), WebViewTeachPlanActivity::class.java)
            intent.putExtra("TITLE_Center", popularRecommendBean.teachingPlan.planName)
            intent.putExtra("CONTENT_ID", popularRecommendBean.teachingPlan.teachingPlanId)
            intent.putExtra(
                "URLFULLPATH",
                popularRecommendBean.teachingPlan.fileUrlFullPath
            )
            intent.putExtra("APPLY_TYPE", 4)
            intent.putExtra(
                "COURSE_SHARE_TYPE",
                popularRecommendBean.teachingPlan.shareType
            )
            startActivity(intent)
        } else if (popularRecommendBean.teachingPlan.fileFormat.equals("pdf")) { //打开pdf
            // The wait dialog can be cancelled and closes itself after 5000 ms, so the user is not
            // stuck if the download stalls.
            val tipTime =
                TipDialog.showWait(getActivity() as AppCompatActivity, "请稍候..").setCancelable(true)
                    .setTipTime(5000)
            loadPdfByUrl(
                popularRecommendBean.teachingPlan.fileUrlFullPath,
                tipTime,
                popularRecommendBean.teachingPlan.teachingPlanId,
                popularRecommendBean.teachingPlan.shareType
            )
        }
    }

    /**
     * 下载pdf文件后打开
     */
    fun loadPdfByUrl(pdfUrl: String, tipTime: TipDialog, contentId: Int, shareType: Int) {
        // With an empty URL nothing is requested, and the wait dialog stays until its 5000 ms
        // timeout.
        if (!TextUtils.isEmpty(pdfUrl)) {
            // cancelAll stops every in-flight OkGo request, including any earlier PDF download,
            // before this one starts.
            OkGo.getInstance().cancelAll()
            OkGo.get<File>(pdfUrl).tag(this)
                .execute(object : FileCallbackQ(
                    Util.getPdfDirs(getActivity()).absolutePath,
                    MyPathUtilsKt.pdfPath(pdfUrl)
                ) {
                    override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>) {
                        super.onStart(request)
                    }

                    // Opens the viewer only when a downloaded file is present; request code 11
                    // identifies this launch in onActivityResult. The dialog is dismissed in every
                    // case.
                    override fun onSuccess(response: Response<File>?) {
                        if (response != null && response.body() != null) {
                            val pdfPath = response.body().getAbsolutePath()
                            val intent = Intent(getActivity(), TeachPlanPdfDisplayActivity::class.java)
                            intent.putExtra("PDF_PATH", pdfPath)
                            intent.putExtra("CONTENT_ID", contentId)
                            intent.putExtra("COURSE_SHARE_TYPE", shareType)
                            intent.putExtra("IS_SHOW_MENU", true)
                            startActivityForResult(intent, 11)
                        }
                        if (tipTime != null) {
                            tipTime.doDismiss()
                        }
                    }

                    // On failure only the dialog is dismissed; no viewer opens.
                    override fun onError(response: Response<File>?) {
                        super.onError(response)
                        if (tipTime != null) {
                            tipTime.doDismiss()
                        }
                    }
                })
        }
    }

    /**
     * The AdapterView overload of OnItemClickListener is left empty. Popular-list taps come
     * through onItemClick(View, Int).
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }
}
