/*
 * Wraps each subclass's content layout in a frame, with shared loading, empty and network-error
 * panels laid over it, and switches between these panels so that one is visible at a time.
 * onCreateView builds the frame and looks up the panels. onViewCreated then hands the view to
 * initView and initListener. Loading through initData waits until onActivityCreated has run and
 * the fragment is visible to the user, and it runs once. Clicks on the error or empty icons go to
 * onErrorClick, and all other clicks go to onClick with the view's id.
 */
package com.sellelio.base.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.sellelio.base.R

abstract class BaseFragment() : Fragment(), View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * prepareFetchData combines these three flags. isDataInitiated stays true after the first
     * load, so later changes in visibility never reload.
     */
    private var isViewInitiated: Boolean = false
    private var isVisibleToUser: Boolean = false
    private var isDataInitiated: Boolean = false

    lateinit var bodyView: View
    lateinit var loadView: View
    lateinit var emptyView: View
    lateinit var netErrorView: View
    lateinit var viewContainer: FrameLayout
    lateinit var tv_net_error: TextView
    lateinit var iv_net_error: ImageView
    lateinit var no_data_icon: ImageView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This is inflated with the parent's context but not attached to it. Both layers are then
        // added to viewContainer at full size, with the base panels on top.
        bodyView = LayoutInflater.from(container?.context).inflate(getContentViewId(), container, false)
        viewContainer = FrameLayout(container?.context!!)
        val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        val baseFrg = LayoutInflater.from(context).inflate(R.layout.fragment_base, null, true)
        viewContainer.addView(bodyView, params)
        viewContainer.addView(baseFrg, params)
        loadView = baseFrg.findViewById(R.id.progressbar_layout)
        emptyView = baseFrg.findViewById(R.id.no_data_layout)
        netErrorView = baseFrg.findViewById(R.id.rll_net_error)
        iv_net_error = netErrorView.findViewById(R.id.iv_net_error)
        no_data_icon = emptyView.findViewById(R.id.no_data_icon)
        iv_net_error.setOnClickListener(this)
        no_data_icon.setOnClickListener(this)
        tv_net_error = netErrorView.findViewById(R.id.tv_net_error)
        iv_net_error.setImageResource(getNetErrorImageResource())
        // An empty text selects the built-in default label.
        if (TextUtils.isEmpty(getNetErrorText())) {
            tv_net_error.setText("网络错误")
        } else {
            tv_net_error.setText(getNetErrorText())
        }
        return viewContainer
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This marks the view as ready. If the visible hint came earlier, the load happens here;
        // otherwise it happens in setUserVisibleHint. Example: a hint of true arrives first and
        // loads nothing, then this call loads.
        isViewInitiated = true
        prepareFetchData()
    }

    // Loads data once, only after the view exists and the fragment is visible.
    private fun prepareFetchData() {
        if (isVisibleToUser && isViewInitiated && !isDataInitiated) {
            initData()
            isDataInitiated = true
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        this.isVisibleToUser = isVisibleToUser
        // A false hint only clears the flag and never undoes a finished load.
        if (isVisibleToUser) {
            prepareFetchData()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        initListener()
        super.onViewCreated(view, savedInstanceState)
    }

    abstract fun getContentViewId(): Int

    fun showLoadingView() {
        showView(loadView);
    }

    fun showEmptyView() {
        showView(emptyView);
    }

    fun showErrorView() {
        showView(netErrorView);
    }

    fun showNormalView() {
        showView(bodyView);
    }

    fun getNetErrorText(): String {
        return ""
    }

    open fun getNetErrorImageResource(): Int {
        return R.mipmap.list_empty
    }

    /**
     * All four panels are hidden before the chosen one is shown, so only that panel stays visible.
     * Call this only after onCreateView has set these lateinit views.
     */
    private fun showView(view: View) {
        emptyView.setVisibility(View.GONE)
        bodyView.setVisibility(View.GONE)
        loadView.setVisibility(View.GONE)
        netErrorView.setVisibility(View.GONE)
        view.setVisibility(View.VISIBLE)
    }

    open fun getTitle(): String {
        return ""
    }

    abstract fun initListener()

    abstract fun initView(view: View)

    abstract fun initData()

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
    }

    override fun onClick(v: View?) {
        // The error icon and the empty icon both go to onErrorClick. Any other view goes to the
        // abstract onClick with its id.
        if (v?.id == R.id.iv_net_error || v?.id == R.id.no_data_icon) {
            onErrorClick(v!!)
        } else {
            onClick(v!!.id)
        }
    }

    abstract fun onClick(id: Int)
    abstract fun onErrorClick(v: View)
}
