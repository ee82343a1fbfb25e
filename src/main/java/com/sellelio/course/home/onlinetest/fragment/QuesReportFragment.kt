/*
 * Shows a paged course-activity list that can be filtered by class and by status. Each filter
 * choice from an XPopup attach list stores classId or activityStatus and reloads from page 1. Two
 * LiveData streams feed one shared list that backs the adapter: the loadReportData stream replaces
 * its contents, and the getLoadMore stream appends to them. Events on the SMART_REFRESH bus key
 * trigger a refresh when true and the next page when false. initView must run before initListener,
 * because the listeners attach to the adapter that initView creates.
 */
package com.sellelio.course.home.onlinetest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.enums.PopupPosition
import com.lxj.xpopup.interfaces.OnSelectListener
import com.sellelio.common.utils.extend.setExpandTouchArea
import com.sellelio.common.utils.toast
import com.sellelio.course.R
import com.sellelio.course.home.onlinetest.adapter.OnlineWorkItemAdapter
import com.sellelio.course.home.onlinetest.viewmodel.QuesReportViewModel
import com.sellelio.course.home.opertest.bean.CourseActivityBeanItem
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Same text as the key passed to LiveEventBus.get in initData.
 */
const val SMART_REFRESH="SMART_REFRESH"

/**
 * 问卷调研列表View
 *
 */
class QuesReportFragment : Fragment() ,()->Unit{
    /**
     * The fragment is passed to OnlineWorkItemAdapter as its ()->Unit argument; calling it here
     * does nothing.
     */
    override fun invoke() {

    }

    /**
     * This one list instance is handed to the adapter. Observers clear and refill it in place
     * rather than replacing the reference.
     */
    var quesListData :MutableList<CourseActivityBeanItem>? = null
    lateinit var quesReportViewModel :QuesReportViewModel

    //用户点击的班级ID
    var classId = 0
    //活动状态
    var activityStatus = 0
    //分页请求 起始值
    var page = 1

    var adapter :OnlineWorkItemAdapter? = null

    //班级变量列表，默认为全部班级
    var classBean = mutableListOf(QuesReportViewModel.GradeClassBean(0,"全部班级"))


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        quesReportViewModel = ViewModelProviders.of(this).get(QuesReportViewModel::class.java)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData()
    }

    private fun initListener() {
        requireView().findViewById<TextView>(R.id.tv_left)?.setExpandTouchArea(15)
        requireView().findViewById<TextView>(R.id.tv_left)?.onClick {
            if(classBean.isNotEmpty()){
                val array = arrayListOf<String>()
                // Maps each displayed class name back to its classId. LinkedHashMap keeps the
                // popup order, and if two classes share a name, the later id wins.
                val map = LinkedHashMap<String,Int>()
                classBean.forEach {
                    array.add(it.gradeClassName)
                    map[it.gradeClassName] = it.classId
                }
                XPopup.Builder(context).hasShadowBg(false).hasBlurBg(false).atView(requireView().findViewById(R.id.tv_left)).popupPosition(PopupPosition.Bottom).popupAnimation(PopupAnimation.ScrollAlphaFromRightTop).
                asAttachList(array.toTypedArray(), null,
                    OnSelectListener { position, text ->
                        classId = map[text]!!
                        // Keeps the current status filter and restarts paging at 1.
                        reloadData(classId,activityStatus)
                        requireView().findViewById<TextView>(R.id.tv_left).text = text
                    })
                .show()
            }
        }

        requireView().findViewById<TextView>(R.id.tv_right)?.setExpandTouchArea(15)
        requireView().findViewById<TextView>(R.id.tv_right)?.onClick {
            val strList = mutableListOf("全部状态","未开始","进行中","已结束")
            // Each label maps to a status code from 0 to 3, with 0 meaning all statuses.
            val statusMap = mutableMapOf("全部状态" to 0,"未开始" to 1,"进行中" to 2,"已结束" to 3)
            XPopup.Builder(context).hasShadowBg(false).hasBlurBg(false).atView(requireView().findViewById(R.id.tv_right)).popupPosition(PopupPosition.Bottom).
            popupAnimation(PopupAnimation.ScrollAlphaFromRightTop).asAttachList(strList.toTypedArray(),null,
                OnSelectListener { position, text ->
                    activityStatus = statusMap[text]!!
                    reloadData(classId,activityStatus)
                    requireView().findViewById<TextView>(R.id.tv_right)?.text = text
                }).show()
        }

        // Only activityType 2, 4, 5 and 6 show a placeholder toast; any other type does nothing.
        adapter?.setOnItemClickListener { adapter, view, position ->
            if(quesListData.isNullOrEmpty()){
                return@setOnItemClickListener
            }
            // position indexes quesListData, the same list set into the adapter.
            val tem = quesListData!![position]
            tem.endTime
            when(tem.activityType){
                2 -> {
                    toast("问卷调研,尽请期待")
                }
                4 -> {
                    toast("分层教学,尽请期待")
                }
                5 -> {
                    toast("学习打卡,尽请期待")
                }
                6 -> {
                    toast("在线考试,尽请期待")
                }
            }
        }

        // Registers iv_more so that taps on it reach the child click listener below instead of the
        // item listener.
        adapter?.addChildClickViewIds(R.id.iv_more)
        //Item 的子Item 也可以点击
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            quesReportViewModel.doItemClick(quesListData!![position],fragmentManager!!,{
                reloadData(classId,activityStatus)
            })
        }
    }

    private fun initView() {
        if(quesListData == null) {
            quesListData = ArrayList()

        }
        // this is passed as the adapter's ()->Unit argument through the empty invoke.
        adapter = OnlineWorkItemAdapter(R.layout.item_onlinework_layout,quesListData,this)
        requireView().findViewById<RecyclerView>(R.id.rvQuesReport)?.layoutManager = LinearLayoutManager(activity)
        requireView().findViewById<RecyclerView>(R.id.rvQuesReport).adapter = adapter
        adapter?.enableEmpty()
    }

    private fun initData() {
        //请求数据
        val liveData = quesReportViewModel.loadReportData(page)
        // A non-empty result replaces the list contents. An empty result clears the list and shows
        // the empty state.
        liveData.observe(this,Observer<List<CourseActivityBeanItem>> {
            if(!it.isNullOrEmpty()){
                quesListData?.clear()
                quesListData?.addAll(it)
                adapter?.setList(quesListData)
                adapter?.notifyDataSetChanged()
            }else{
                quesListData?.clear()
                adapter?.setList(quesListData)
                adapter?.notifyDataSetChanged()
                adapter?.enableEmpty()
            }
        })

        quesReportViewModel.getLoadMore().observe(viewLifecycleOwner, Observer<List<CourseActivityBeanItem>> {
            // Copies the current items and then the new page into tempList, then refills
            // quesListData so the adapter keeps the same list. For example, 10 shown items plus 10
            // new ones gives 20.
            val tempList = arrayListOf<CourseActivityBeanItem>()
            // An empty page means there is no more data. page is decremented so the next load-more
            // asks for the same page again: a request for page 2 that comes back empty returns
            // page to 1.
            if(!it.isNullOrEmpty()){
                quesListData?.let { it1 -> tempList.addAll(it1) }
                tempList.addAll(it)
                quesListData?.clear()
                quesListData?.addAll(tempList)
                adapter?.setList(quesListData)
                adapter?.notifyDataSetChanged()
            }else{
                //无更多数据
                page--
            }
        })

        //获取班级数据
        quesReportViewModel.selectClass {
            // Keeps the all-classes entry with id 0 at the front, ahead of the loaded classes.
            classBean.clear()
            classBean.add(QuesReportViewModel.GradeClassBean(0,"全部班级"))
            classBean.addAll(it)
        }

        //Bus 注册
        LiveEventBus.get("SMART_REFRESH", Boolean::class.java).observe(viewLifecycleOwner, Observer<Boolean> {
            // true means refresh from page 1. false pre-increments page, so the first load-more
            // after a reload asks for page 2.
            if(it){
                //刷新
                reloadData(classId,activityStatus)
            }else{
                //加载更多
                quesReportViewModel.loadMore(++page,classId,activityStatus)
            }
        })
    }

    /**
     * Resetting page keeps later load-more requests counting on from this reload.
     */
    fun reloadData(classId :Int,activityStatus :Int){
        page = 1
        quesReportViewModel.loadReportData(page,classId,activityStatus)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the view to container.
        return inflater.inflate(R.layout.fragment_ques_report, container, false)
    }

    companion object {
        @JvmStatic
        fun newInstance() = QuesReportFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
