/*
 * Runs the home screen: a banner carousel that moves on by itself every three seconds, a row of
 * shortcut entries that open native screens or web pages, and a pull-to-refresh list of popular
 * recommendations whose items open a course, a teaching plan or a teacher. initView must bind
 * every view before initListener and initData use them, and initData must create the model and
 * adapter before its first call to onRefresh. Each refresh sends two separate requests through
 * HomeModel. The banner reply rebuilds the pager and its indicator dots and restarts the
 * ScrollDotHandler loop. The recommendation reply replaces dataList and ends the refresh
 * animation. currentPosition is shared by the handler, which advances it, and by onPageScrolled,
 * which syncs it to the page shown; mDotDistance turns that position into the white dot's left
 * margin.
 */
package com.sellelio.home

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
import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.GetRequest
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
import com.sellelio.course.activity.WebViewResActivity
import com.sellelio.course.adapter.OnItemClickListener
import com.sellelio.home.activity.CourseIntroduceActivity
import com.sellelio.home.activity.HaoKeECourseActivity
import com.sellelio.home.activity.PopularActivity
import com.sellelio.home.activity.ShareCourseActivity
import com.sellelio.home.activity.ShareResearchActivity
import com.sellelio.home.activity.ShareTeacherActivity
import com.sellelio.home.activity.ShareTeacherDetailActivity
import com.sellelio.home.activity.TeachPlanActivity
import com.sellelio.home.activity.TeachPlanPdfDisplayActivity
import com.sellelio.home.activity.WebViewTeachPlanActivity
import com.sellelio.home.adapter.HomeRotationAdapter
import com.sellelio.home.adapter.PopularAdapter
import com.sellelio.home.model.HomeModel
import com.sellelio.home.model.HomeModel.BannerBean
import com.sellelio.home.model.HomeModel.BannerBeanList
import com.sellelio.home.model.HomeModel.PopularRecommendBean
import com.sellelio.home.model.HomeModel.PopularRecommendList
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine
import java.io.File
import java.io.Serializable

/**
 * Acts as the listener for its own pager page changes, pull-to-refresh and recommendation-list
 * clicks, so all those events are routed to the override methods below.
 */
class HomeFragment : BaseFragment(), ViewPager.OnPageChangeListener, OnRefreshListener, OnItemClickListener {
    lateinit var view_pager_home: ViewPager
    lateinit var ll_blue_ractangles: LinearLayout
    lateinit var iv_white_rectangle: ImageView
    lateinit var tv_center: TextView
    lateinit var back_view: View
    lateinit var smart_refresh_layout: SmartRefreshLayout
    lateinit var recycler_view: RecyclerView
    lateinit var scroll_view: NestedScrollView
    lateinit var ll_share_course: LinearLayout
    lateinit var ll_teach_plan: LinearLayout
    lateinit var tv_haoke_e: TextView
    lateinit var tv_edu_teach_plan: TextView
    lateinit var tv_research: TextView
    lateinit var ll_extracurricular_exercises: LinearLayout
    lateinit var ll_learn_evaluate: LinearLayout
    lateinit var ll_share_teacher: LinearLayout
    lateinit var ll_share_research: LinearLayout
    lateinit var ll_more: LinearLayout
    lateinit var homeModel: HomeModel

    /**
     * 存放轮播图的集合
     */
    var view_list: MutableList<View> = ArrayList()
    /**
     * Backing list for popularAdapter; it is cleared and refilled in place, so the adapter keeps
     * the same list reference across refreshes.
     */
    var dataList: MutableList<PopularRecommendBean> = ArrayList()

    /**
     * 白色指示点移动距离 （相邻指示点之间的距离）
     */
    var mDotDistance = 0
    /**
     * Created in initData with dataList, so it must not be touched before initData has run.
     */
    lateinit var popularAdapter: PopularAdapter
    /**
     * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
     * that builds the fragment; its messages change views and must be cleared in onDestroyView.
     */
    var handler = ScrollDotHandler()

    /**
     * viewPager的当前选中页
     */
    private var currentPosition = 0
    /**
     * Drives the carousel one page at a time. It advances currentPosition, wraps it back to 0 once
     * it reaches view_list.size, shows that page and posts itself again after 3000 ms. With 3
     * banners the pages go 0→1→2→0.
     */
    inner class ScrollDotHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // When the pager has one attached child or none, no new message is posted, so the loop
            // stops until initRotation starts it again.
            if (view_pager_home.childCount > 1) {
                //点的移动效果
                currentPosition++
                if (currentPosition >= view_list.size) {
                    currentPosition = 0
                }
                view_pager_home.currentItem = currentPosition
                handler.sendEmptyMessageDelayed(FOR_SCOLL_DOT, 3000)
            }
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.home_fragment
    }

    override fun initView(view: View) {
        view_pager_home = view.findViewById(R.id.view_pager_home)
        ll_blue_ractangles = view.findViewById(R.id.ll_blue_ractangles)
        iv_white_rectangle = view.findViewById(R.id.iv_white_rectangle)
        tv_center = view.findViewById(R.id.tv_center)
        back_view = view.findViewById(R.id.back_view)
        back_view.visibility = View.INVISIBLE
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
        // Starting gap between dots: 10 dp in pixels plus the 10 px margin set on each later dot.
        // At density 2.0 that is 20 + 10 = 30 px. initRotation replaces it with the measured gap
        // once the dots are laid out.
        mDotDistance = DensityUtils.dp2px(activity, 10f) + 10

        popularAdapter = PopularAdapter(dataList, this)
        recycler_view.layoutManager = LinearLayoutManager(activity)
        recycler_view.addItemDecoration(DividerItemDecoration(activity, 1, 0))
        recycler_view.adapter = popularAdapter

        // First load, run only after the model and adapter above exist, because both callbacks use
        // them.
        onRefresh()
    }

    /**
     * Reloads banners and recommendations. It is used for the first load, pull-to-refresh and
     * onErrorClick.
     */
    private fun onRefresh() {
        // Drops any pending auto-scroll message and starts again from page 0, so the loop
        // restarted by initRotation is the only one running.
        handler.removeCallbacksAndMessages(null)
        currentPosition = 0
        // The banner callback does not end the refresh animation; only the recommendation callback
        // below does, whether it succeeds or fails.
        this.homeModel.getBanner(object : DataCallBack<AppResponseBody<BannerBean>, BannerBean>() {

            override fun onError(response: Response<AppResponseBody<BannerBean>>?) {
                super.onError(response)
            }

            override fun onSuccessData(body: AppResponseBody<BannerBean>) {
                val bannerList = body.data.content
                initRotation(bannerList)
            }
        })
        this.homeModel.getPopularRecommend(object : DataCallBack<AppResponseBody<PopularRecommendList>, PopularRecommendList>() {

            override fun onError(response: Response<AppResponseBody<PopularRecommendList>>?) {
                super.onError(response)
                // Ends the spinner even on failure, so pull-to-refresh can be used again.
                smart_refresh_layout.finishRefresh()
            }

            override fun onSuccessData(body: AppResponseBody<PopularRecommendList>) {
                smart_refresh_layout.finishRefresh()
                dataList.clear()
                dataList.addAll(body.data.content)
                popularAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * Rebuilds the carousel from bannerList: one image per banner, one indicator dot per image,
     * then a restart of auto-scroll. An empty list leaves an empty pager and no dots.
     */
    private fun initRotation(bannerList: List<BannerBeanList>) {
        view_list.clear()

        for (bean in bannerList) {
            val image = ImageView(activity)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            // Draws each banner with 5-unit rounded corners and shows the default image until
            // loading ends or if it fails.
            GlideEngine.loadCornerImage(image, bean.bannerUrlFulPath, null, 5f, R.mipmap.skin_livelist_default)
            view_list.add(image)
        }

        val adapter = HomeRotationAdapter(view_list, object : OnItemClickListener {
            // position indexes bannerList directly, which works because view_list was built from
            // it in the same order.
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center",bannerList[position].bannerName)
                intent.putExtra("URLFULLPATH",bannerList[position].jumpUrl)
                startActivity(intent)
            }

        })
        view_pager_home.adapter = adapter

        //设置底部指示点
        ll_blue_ractangles.removeAllViews() //清空所有指示点
        val size = view_list.size
        for (position in 0 until size) {
            val dotView = ImageView(activity)
            dotView.setImageResource(R.drawable.shap_blue_rectangle)
            // The first dot has no left margin; every later dot gets 10 px, and that margin is
            // part of the distance measured below.
            if (position > 0) {
                //加载蓝色指示点，并设置大小和间距
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                //设置图片间距
                params.leftMargin = 10
                dotView.layoutParams = params
            }
            ll_blue_ractangles.addView(dotView)
            //一开始就在第一个点的位置，因此设置移动的白色点也在第一个
            //设置白色小圆点的leftMargin为了达到对齐蓝色小圆点的效果，因为它的父容器为RelativeLayout，默认对齐左上角
            val params = iv_white_rectangle.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = mDotDistance * 0
            iv_white_rectangle.layoutParams = params
        }
        // The gap can only be measured when at least two dots exist and after layout has given
        // them positions.
        if (view_list.size > 1) {
            if (ll_blue_ractangles.childCount > 1) {
                val vto = ll_blue_ractangles.viewTreeObserver
                vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        //下一个点距离第一个点的距离
                        mDotDistance = ll_blue_ractangles.getChildAt(1).left - ll_blue_ractangles.getChildAt(0).left
                        //当UI绘制完成之后移除这个观察者
                        ll_blue_ractangles.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    }
                })
            }
        }
        //当前页面没有消息，发送消息，延时3秒
        if (!handler.hasMessages(FOR_SCOLL_DOT)) {
            handler.sendEmptyMessageDelayed(FOR_SCOLL_DOT, 3000)
        }
    }

    /**
     * 发送消息的handler和类型
     */
    val FOR_SCOLL_DOT = 1
    override fun onErrorClick(v: View) {
        onRefresh()
    }

    /**
     * i is the id of the clicked view. Where AppConfig.currentEnvironment() returns 1, several
     * entries open a fixed description page in WebViewResActivity; in other cases they open the
     * native screen.
     */
    override fun onClick(i: Int) {
        val enviRoment = AppConfig.currentEnvironment()
        if (i == R.id.ll_share_course) {
            if (enviRoment == 1) {
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "课程")
                intent.putExtra("URLFULLPATH", "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/shareCourse.jpg")
                startActivity(intent)
            } else {
                startActivity(Intent(activity, ShareCourseActivity::class.java))
            }
        } else if (i == R.id.ll_teach_plan) {
            if (enviRoment==1){
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "教案")
                intent.putExtra("URLFULLPATH", "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/teachPlanDetail.jpg")
                startActivity(intent)
            }else{
                startActivity(Intent(activity, TeachPlanActivity::class.java))
            }
        } else if (i == R.id.tv_haoke_e) {
            startActivity(Intent(activity, HaoKeECourseActivity::class.java))
        } else if (i == R.id.ll_more) {
            // Passes the whole recommendation list already loaded, so PopularActivity gets the
            // same items shown here; dataList is an ArrayList and so can be put as a Serializable.
            val intent = Intent(activity, PopularActivity::class.java)
            intent.putExtra("SUBJECT_LIST", dataList as Serializable)
            startActivity(intent)
        } else if (i == R.id.tv_edu_teach_plan) {
            // Opens TeachPlanActivity in every environment, unlike the ll_teach_plan entry above.
            startActivity(Intent(activity, TeachPlanActivity::class.java))
        } else if (i == R.id.tv_research) {
            val intent = Intent(activity, WebViewResActivity::class.java)
            intent.putExtra("TITLE_Center", "研修研学")
            intent.putExtra("URLFULLPATH", "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/teacherGrowUpDetail.jpg")
            startActivity(intent)
        } else if (i == R.id.ll_extracurricular_exercises) {
            val intent = Intent(activity, WebViewResActivity::class.java)
            intent.putExtra("TITLE_Center", "课外练习")
            intent.putExtra("URLFULLPATH", "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/practiceDetail.jpg")
            startActivity(intent)
        } else if (i == R.id.ll_learn_evaluate) {
            val intent = Intent(activity, WebViewResActivity::class.java)
            intent.putExtra("TITLE_Center", "学习评价")
            intent.putExtra("URLFULLPATH", "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/appraiseDetail.jpg")
            startActivity(intent)
        } else if (i == R.id.ll_share_research) {
            if (AppConfig.currentEnvironment() == 1) {
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "共享科研")
                intent.putExtra("URLFULLPATH", "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/shareResearch.jpg")
                startActivity(intent)
            } else {
                startActivity(Intent(activity, ShareResearchActivity::class.java))
            }
        } else if (i == R.id.ll_share_teacher) {
            if (AppConfig.currentEnvironment() == 1) {
                val intent = Intent(activity, WebViewResActivity::class.java)
                intent.putExtra("TITLE_Center", "共享教师")
                intent.putExtra("URLFULLPATH", "https://cdn.example/banner_bk/details.html?url=https://cdn.example/banner_bk/shareTeacher.jpg")
                startActivity(intent)
            } else {
                startActivity(Intent(activity, ShareTeacherActivity::class.java))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Removes queued carousel messages before the views go away, so ScrollDotHandler never works
     * on a view_pager_home that has been destroyed.
     */
    override fun onDestroyView() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Moves the white dot to mDotDistance * position: with a gap of 30 px, page 2 puts it at 60
     * px. positionOffset is not used, so the dot jumps from page to page instead of sliding.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val params = iv_white_rectangle.layoutParams as RelativeLayout.LayoutParams
        val leftMargin = mDotDistance * position
        Log.i("position：", position.toString())
        params.leftMargin = leftMargin
        iv_white_rectangle.layoutParams = params
        // Keeps the auto-scroll counter in step with manual swipes, so the next automatic step
        // goes on from the page the user left.
        currentPosition = position
    }

    override fun onPageSelected(position: Int) {}
    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Pull-to-refresh gesture; it runs the same reload as the first load.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        onRefresh()
    }

    /**
     * Left empty; clicks in the recommendation list come through the (View, Int) overload below.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {}
    /**
     * Chooses the target by popularType: "1" opens the course, "2" the teaching plan and "3" the
     * teacher. Any other value does nothing. Each branch needs its matching nested object (course,
     * teachingPlan or teacher) to be non-null, or the !! throws.
     */
    override fun onItemClick(view: View, position: Int) {
        if (dataList[position].popularType == "1") {
            val intent = Intent(activity, CourseIntroduceActivity::class.java)
            intent.putExtra("TITLE_Center", dataList[position].course!!.courseName)
            intent.putExtra("COURSE_ID", dataList[position].course!!.courseId)
            // The course screen gets apply type 1 here; HTML teaching plans get 4.
            intent.putExtra("APPLY_TYPE", 1)
            startActivity(intent)
        } else if (dataList[position].popularType == "2") {
            openTeachPlan(dataList[position])
        } else if (dataList[position].popularType == "3") {
            val intent = Intent(activity, ShareTeacherDetailActivity::class.java)
            intent.putExtra("TEACHER_ID", dataList[position].teacher!!.teacherId)
            startActivity(intent)
        }
    }

    /**
     * HTML plans open in a web view straight away. PDF plans are downloaded first, with a wait
     * dialog shown during the download. Any other fileFormat is ignored.
     */
    private fun openTeachPlan(popularRecommendBean: PopularRecommendBean) {
        if (popularRecommendBean.teachingPlan!!.fileFormat == "html") {
            val intent = Intent(activity, WebViewTeachPlanActivity::class.java)
            intent.putExtra("TITLE_Center", popularRecommendBean.teachingPlan!!.planName)
            intent.putExtra("CONTENT_ID", popularRecommendBean.teachingPlan!!.subjectId)
            intent.putExtra("URLFULLPATH", popularRecommendBean.teachingPlan!!.fileUrlFullPath)
            intent.putExtra("APPLY_TYPE", 4)
            intent.putExtra("COURSE_SHARE_TYPE", popularRecommendBean.teachingPlan!!.shareType)
            startActivity(intent)
        } else if (popularRecommendBean.teachingPlan!!.fileFormat == "pdf") {
            // The dialog can be cancelled and is set with a 5000 ms tip time; loadPdfByUrl also
            // dismisses it when the download ends either way.
            val tipTime = TipDialog.showWait(activity as AppCompatActivity, "请稍候..").setCancelable(true).setTipTime(5000)
            val pdfUrl = popularRecommendBean.teachingPlan!!.fileUrlFullPath
            loadPdfByUrl(pdfUrl, tipTime, popularRecommendBean.teachingPlan!!.teachingPlanId, popularRecommendBean.teachingPlan!!.shareType)
        }
    }

    /**
     * Downloads the PDF at pdfUrl into the app's PDF directory, under the file name
     * MyPathUtilsKt.pdfPath gives for that URL, and then opens it in TeachPlanPdfDisplayActivity.
     * An empty URL starts no request and leaves the dialog as it is.
     */
    fun loadPdfByUrl(pdfUrl: String, tipTime: TipDialog, contentId: Int, shareType: Int) {
        if (!TextUtils.isEmpty(pdfUrl)) {
            // Cancels every request OkGo has in flight, not only earlier PDF downloads, before
            // starting this one; a quick second tap therefore cancels the first download.
            OkGo.getInstance().cancelAll()
            (OkGo.get<File>(pdfUrl).tag(this) as GetRequest<File>).execute(object : FileCallbackQ(Util.getPdfDirs(activity).absolutePath, MyPathUtilsKt.pdfPath(pdfUrl)) {
                override fun onStart(request: Request<File, out Request<Any, *>>?) {
                    super.onStart(request)
                }

                // The viewer is opened only when the response holds a file. contentId and
                // shareType are passed through unchanged, and the result comes back under request
                // code 11.
                override fun onSuccess(response: Response<File>?) {
                    if (response?.body() != null) {
                        val pdfPath = response.body()!!.absolutePath
                        val intent = Intent(activity, TeachPlanPdfDisplayActivity::class.java)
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

                // A failed download only closes the wait dialog; nothing is opened.
                override fun onError(response: Response<File>?) {
                    super.onError(response)
                    if (tipTime != null) {
                        tipTime.doDismiss()
                    }
                }
            })
        }
    }

    companion object {
        /**
         * Plain factory with no arguments; the fragment loads everything itself in initData.
         */
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }
}
