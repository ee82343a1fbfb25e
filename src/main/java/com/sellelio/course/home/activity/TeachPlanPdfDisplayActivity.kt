/*
 * Shows the PDF named by the "PDF_PATH" intent extra one page at a time in a PDFViewPager, moved
 * by the left and right arrow views and tracked by a "current/total" page label. initView binds
 * the views, initListener sends their clicks to onClick(View?), and initData reads the intent
 * extras, loads the document and sets the first label. Each page selection refreshes the label
 * through onPageSelected. The orientation button records the current page and flips the screen
 * orientation, and onConfigurationChanged reloads the PDF and returns to that page.
 */
package com.sellelio.course.home.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.course.R
import com.sellelio.course.timetable.model.PdfDisplayModel
import com.sellelio.pdflib.PDFViewPager
import me.jessyan.autosize.internal.CancelAdapt

class TeachPlanPdfDisplayActivity : BaseLoadingActivity(), View.OnClickListener,
    CancelAdapt, View.OnScrollChangeListener,
    ViewPager.OnPageChangeListener {
    /**
     * Filled in initData from the "USER_ID" key in MmkvHelper storage.
     */
    var userId = ""

    //<editor-fold desc="属性">
    private var currentPage = 0

        /**
         * Obtained in initData through ViewModelProviders, scoped to this activity, so it must not
         * be read before initData runs.
         */
        lateinit var pdfDisplayModel: PdfDisplayModel

    var contentId: Int = 0
    /**
     * Read from the "COURSE_SHARE_TYPE" extra and 0 when absent; the value 2 limits forward paging
     * in onClick.
     */
    var course_share_type: Int =0

    //</editor-fold>
    //<editor-fold desc="配置">
    override fun setTitleLayoutId(): Int {
        return 0
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_teachplan_pdf_display
    }

    override fun initView() {
        rll_content = findViewById(R.id.rll_content)
        btn_req_authority = findViewById(R.id.btn_req_authority)
        tv_center = findViewById(R.id.tv_center)
        view_back = findViewById(R.id.back_view)
        iv_next_right = findViewById(R.id.iv_next_right)
        iv_previous_left = findViewById(R.id.iv_previous_left)
        ll_title = findViewById(R.id.ll_title)
        pdfPlayViewPager = findViewById(R.id.pdfPlayViewPager)
        tv_index_size = findViewById(R.id.tv_index_size)
        iv_change_orientation = findViewById(R.id.iv_change_orientation)
    }

    override fun initListener() {
        iv_next_right.setOnClickListener(this)
        rll_content.setOnClickListener(this)
        iv_previous_left.setOnClickListener(this)
        view_back.setOnClickListener(this)
        btn_req_authority.setOnClickListener(this)
        iv_change_orientation.setOnClickListener(this)
    }

    override fun onErrorClick(v: View) {}
    override fun onClick(id: Int) {}
    override fun initData() {
        contentId = intent.getIntExtra("CONTENT_ID", 0)
        course_share_type = intent.getIntExtra("COURSE_SHARE_TYPE", 0)
        // The authorization request button is shown only when the caller passes IS_SHOW_MENU as
        // true; it is hidden with GONE by default.
        val showMenu: Boolean = intent.getBooleanExtra("IS_SHOW_MENU", false)
        if (showMenu) {
            btn_req_authority.visibility = View.VISIBLE
        } else {
            btn_req_authority.visibility = View.GONE
        }
        userId = MmkvHelper.getInstance().getString("USER_ID")
        // The touch listener returns false, so it never consumes touch events.
        pdfPlayViewPager.setOnTouchListener { v, event -> false }
        pdfPlayViewPager.setScroll(false)
        pdfPlayViewPager.setOnScrollChangeListener(this)
        pdfPlayViewPager.addOnPageChangeListener(this)
        pdfDisplayModel = ViewModelProviders.of(this)[PdfDisplayModel::class.java]
        tv_center.text = "pdf阅读"
        pdfPlayViewPager.showPDFPath(this, intent.getStringExtra("PDF_PATH"))
        // Builds a one-based label from the zero-based current item, so a 10-page document starts
        // at "1/10".
        tv_index_size.text = (pdfPlayViewPager.currentItem + 1).toString() + "/" + pdfPlayViewPager.count
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_change_orientation -> {

                currentPage = pdfPlayViewPager.getCurrentItem();

                // Requests the orientation opposite to the current one, so each tap toggles
                // between portrait and landscape.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                }

            }
            R.id.iv_previous_left -> {
                // At the first page (item 0) the tap does nothing, so the index never goes
                // negative.
                if (pdfPlayViewPager.getCurrentItem() > 0) {
                    pdfPlayViewPager.setCurrentItem( pdfPlayViewPager.getCurrentItem() - 1)
                    pdfPlayViewPager.currentPage(pdfPlayViewPager.getCurrentItem())
                }

            }
            R.id.iv_next_right -> {
                if (pdfPlayViewPager.getCurrentItem() < pdfPlayViewPager.getCount() - 0) {

                    // Shared courses of type 2 only allow the first page without authorization
                    if ((course_share_type==2)) {
                        // For share type 2, going from item 0 to item 1 is allowed, but from item
                        // 1 the next page would be 2, so the toast is shown and the page stays
                        // put.
                        var nextPage  = pdfPlayViewPager.getCurrentItem()+1;
                        if (nextPage >= 2) {
                            ToastUtil.showToast(this, "无权操作，请申请授权。")

                            return
                        }
                    }
                    pdfPlayViewPager.setCurrentItem( pdfPlayViewPager.currentItem + 1)
                    pdfPlayViewPager.getCurrentItem();
                }

            }
            R.id.btn_req_authority->{
                // Passes the current content id to RequestAuthorityActivity together with the
                // fixed APPLY_TYPE value this screen uses.
                val intent  =  Intent(this, RequestAuthorityActivity::class.java)
                intent.putExtra("CONTENT_ID",contentId)
                intent.putExtra("APPLY_TYPE",4)
                startActivity(intent)
            }

            R.id.rll_content -> {
            }
            else -> {
            }
        }
    }
    //</editor-fold>


    override fun onScrollChange(
        v: View?,
        scrollX: Int,
        scrollY: Int,
        oldScrollX: Int,
        oldScrollY: Int
    ) {
    }


    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        // Reads the pager's current item rather than the position argument and uses the same
        // "current/total" format as initData.
        tv_index_size.setText((pdfPlayViewPager.getCurrentItem() + 1).toString() + "/" + pdfPlayViewPager.getCount())
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Reloads the document from the intent path, then jumps to the page saved by the last tap
        // on the orientation button.
        pdfPlayViewPager.showPDFPath(this, intent.getStringExtra("PDF_PATH"))
        pdfPlayViewPager.currentPage(currentPage)
    }

    /**
     * These view fields are bound only in initView, and Kotlin throws
     * UninitializedPropertyAccessException if any of them is read before that.
     */
    lateinit var tv_center : TextView
    lateinit var view_back :  FrameLayout

    lateinit var iv_next_right : ImageView

    lateinit var iv_previous_left : ImageView

    lateinit var ll_title : LinearLayout

    lateinit var tv_index_size : TextView

    lateinit var btn_req_authority : Button

    lateinit var iv_change_orientation : ImageView
    lateinit var rll_content : RelativeLayout
    lateinit var pdfPlayViewPager : PDFViewPager

}
