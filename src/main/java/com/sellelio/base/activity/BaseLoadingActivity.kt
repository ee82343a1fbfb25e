/*
 * Base screen that fills layout_base_mvp with a subclass's title and body layouts and switches
 * among the body, a loading view, an empty view and a network-error view. onCreate works in a
 * fixed order: content view and bar styling, the frame lookup, inflating and adding the views, the
 * subclass hooks initView, initListener and initData, and then wiring the icons. One routine hides
 * all four state views before showing the requested one. Clicks on back and the icons are handled
 * here, and any other id goes to the subclass's onClick(Int).
 */
package com.sellelio.base.activity

import android.os.Bundle
import android.os.PersistableBundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.gyf.immersionbar.ImmersionBar
import com.sellelio.base.R

abstract class BaseLoadingActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Holds the runtime subclass's simple name.
     */
    var TAG: String = this.javaClass.simpleName

    /**
     * @return 返回代表子View的ID
     */
    abstract fun setTitleLayoutId(): Int
    abstract fun setBodyLayoutId(): Int

    protected var inflater: LayoutInflater? = null

    lateinit var title_view: View
    lateinit var bodyView: View
    lateinit var titleView: View

    lateinit var loadingView: View
    lateinit var empty_data_layout: View
    lateinit var rll_net_error: View
    lateinit var frameLayout: FrameLayout
    lateinit var tv_net_error: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_base_mvp)
        ImmersionBar.with(this)
            .statusBarColor(R.color.white)
            .statusBarAlpha(0f)
            .navigationBarColor(R.color.common_white)
            .autoStatusBarDarkModeEnable(true)
            .fitsSystemWindows(true)
            .init()
        // frameLayout and inflater must be set before initAllView, which uses both.
        frameLayout = findViewById<FrameLayout>(R.id.id_frame_content)
        inflater = layoutInflater
        // The hooks run after the views exist, so initView can reach bodyView and the state views.
        initAllView(setTitleLayoutId(), setBodyLayoutId())
        initView()
        initListener()
        initData()
        findViewById<View>(R.id.iv_net_error).setOnClickListener(this)
        findViewById<View>(R.id.no_data_icon).setOnClickListener(this)
        tv_net_error = findViewById(R.id.tv_net_error)
    }

    /**
     * Only the one-argument onCreate builds the screen; this overload just calls the superclass.
     */
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

    /**
     * The value sets both the title's height and the body's top margin, so overriding it moves
     * both together.
     */
    open fun getTitleMarginsDimenID(): Int {
        return R.dimen.dp_48
    }

    /**
     * A title id above zero selects the stacked title-and-body layout. Zero or a negative id puts
     * the body alone across the frame, and title_view and titleView are then never assigned.
     */
    protected open fun initAllView(titleViewId: Int, bodyViewId: Int) {
        var bodyView = inflater!!.inflate(bodyViewId, null)
        if (titleViewId > 0) {
            var titleView = inflater!!.inflate(titleViewId, null)
            title_view = titleView
            initAllView(titleView, bodyView)
        } else {
            initAllView(bodyView)
        }
    }

    /**
     * Both views must be non-null. For example, if dp_48 resolves to 96 px, the title is 96 px
     * high and the body starts 96 px down and fills the rest; toInt truncates the float from
     * getDimension.
     */
    private fun initAllView(titleView: View?, bodyView: View?) {
        loadingView = findViewById<View>(R.id.progressbar_layout)
        empty_data_layout = findViewById<View>(R.id.empty_data_layout)
        rll_net_error = findViewById<View>(R.id.rll_net_error)
        this@BaseLoadingActivity.bodyView = bodyView!!
        this@BaseLoadingActivity.titleView = titleView!!
        var layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, resources.getDimension(
                getTitleMarginsDimenID()
            ).toInt()
        )
        frameLayout.addView(titleView, layoutParams)

        layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        layoutParams.setMargins(
            0, resources.getDimension(
                getTitleMarginsDimenID()
            ).toInt(), 0, 0
        )
        frameLayout.addView(bodyView, layoutParams)

        //返回退出按钮
        findViewById<View>(R.id.back_view).setOnClickListener(this)
    }

    /**
     * body和title是同等高度,放在一起
     */
    private fun initAllView(bodyView: View?) {
        loadingView = findViewById<View>(R.id.progressbar_layout)
        empty_data_layout = findViewById<View>(R.id.empty_data_layout)
        rll_net_error = findViewById<View>(R.id.rll_net_error)
        this@BaseLoadingActivity.bodyView = bodyView!!
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        frameLayout.addView(bodyView, layoutParams)
    }


    fun showLoadingView() {
        showView(loadingView)
    }

    fun showErrorView() {
        showView(rll_net_error)
    }

    fun showErrorView(errText: String) {
        showView(rll_net_error, errText)
    }

    fun showNormalView() {
        showView(bodyView)
    }

    fun showEmptyView() {
        showView(empty_data_layout)
    }

    /**
     * Afterwards the passed view is visible; when it is one of the four state views, it is the
     * only one of them shown.
     */
    private fun showView(view: View) {
        bodyView.visibility = View.GONE
        empty_data_layout.visibility = View.GONE
        rll_net_error.visibility = View.GONE
        loadingView.visibility = View.GONE
        view.visibility = View.VISIBLE
    }

    private fun showView(view: View, errText: String) {
        bodyView.visibility = View.GONE
        empty_data_layout.visibility = View.GONE
        rll_net_error.visibility = View.GONE
        loadingView.visibility = View.GONE
        view.visibility = View.VISIBLE
        tv_net_error.text = errText
    }

    /**
     * The error icon and the empty-data icon both lead to onErrorClick; a null view does nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        if (null != id && R.id.back_view == id) {
            onBackPressed()
        } else if (null != id && R.id.iv_net_error == id) {
            onErrorClick(v!!)
        } else if (null != id && R.id.no_data_icon == id) {
            onErrorClick(v!!)
        } else {
            // Any id not matched above goes to the abstract onClick(Int).
            v?.id?.let { onClick(it) }
        }
    }

    abstract fun onClick(id: Int)
    abstract fun initView()
    abstract fun initData()
    abstract fun initListener()
    abstract fun onErrorClick(view: View)

}
