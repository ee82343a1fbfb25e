/*
 * Hosts two tabbed pages, a public and a private opus fragment, in a ViewPager tied to a
 * SlidingTabLayout, and offers an upload button in the title bar. The subject and grade lists it
 * receives in its Intent are kept only to be forwarded to UpdateOpusActivity. That upload screen
 * is started for result with request code 12, and a RESULT_OK reply sets refreshFragment.
 */
package com.sellelio.course.home.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.views.SlidingTabLayout
import com.sellelio.course.R
import com.sellelio.course.home.fragment.PrivateOpusFragment
import com.sellelio.course.home.fragment.PublicOpusFragment
import com.sellelio.course.timetable.activity.CourseDetailAdapter
import java.io.Serializable

class MyOpusActivity : BaseLoadingActivity() {

    lateinit var tv_center: TextView
    lateinit var tv_admin_group: TextView
    lateinit var tab_layout: SlidingTabLayout
    lateinit var view_pager: ViewPager

    private var fragments: MutableList<Fragment> = mutableListOf()
    lateinit var detailAdapter: CourseDetailAdapter

    /**
     * Both values are filled in initData from the incoming Intent and read only when the upload
     * button is pressed, so initData must run before that click is handled.
     */
    lateinit var serializableExtra: Serializable
    lateinit var gradeSerializableExtra: Serializable

    lateinit var publicOpusFragment: PublicOpusFragment
    lateinit var privateOpusFragment: PrivateOpusFragment

    /**
     * Starts false and is set to true only in onActivityResult, after a successful upload.
     */
    var refreshFragment = false

    override fun setTitleLayoutId() = R.layout.title_two_text

    override fun setBodyLayoutId() = R.layout.activity_my_opus

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group = findViewById(R.id.tv_admin_group)
        tab_layout = findViewById(R.id.tab_layout)
        view_pager = findViewById(R.id.view_pager)
    }

    override fun initListener() {
        tv_admin_group.setOnClickListener(this)
    }

    override fun initData() {
        serializableExtra = intent.getSerializableExtra("SUBJECT_LIST")
        gradeSerializableExtra = intent.getSerializableExtra("GRADE_CLASS_LIST")
        tv_center.text = "我的教案"
        tv_admin_group.text = "上传"
        detailAdapter = CourseDetailAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT)
        // The list is cleared before adding, so it holds exactly the public fragment at index 0
        // and the private fragment at index 1.
        fragments.clear()
        publicOpusFragment = PublicOpusFragment()
        privateOpusFragment = PrivateOpusFragment()
        fragments.add(publicOpusFragment)
        fragments.add(privateOpusFragment)
        detailAdapter.setData(fragments)
        view_pager.adapter = detailAdapter
        // With only two pages, a limit of 2 keeps both fragments alive when the user switches
        // tabs.
        view_pager.offscreenPageLimit = 2  //不让某个Fragment销毁
        tab_layout.setViewPager(view_pager)
        tab_layout.setIndicatorColor(resources.getColor(R.color.course_teacher_text))
    }

    override fun onErrorClick(v: View) {
    }

    override fun onClick(i: Int) {
        when (i) {
            // i is compared against view ids, and only the upload button's id is handled.
            R.id.tv_admin_group -> {  //上传教案
                // When the stored USER_ID is empty, a toast asking the user to log in is shown and
                // the upload screen is not opened.
                if (MmkvHelper.getInstance().getString("USER_ID").isEmpty()) {
                    ToastUtil.show(this, "请先登录")
                    return
                }
                val intent = Intent(this, UpdateOpusActivity::class.java)
                intent.putExtra("SUBJECT_LIST", serializableExtra)
                intent.putExtra("GRADE_CLASS_LIST", gradeSerializableExtra)
                // Request code 12 must match the check in onActivityResult.
                startActivityForResult(intent, 12)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed upload leaves refreshFragment unchanged.
        if (requestCode == 12 && resultCode == Activity.RESULT_OK) {
            refreshFragment = true
        }
    }
}
