/*
 * Shows two pages in a ViewPager with a sliding tab strip titled from mTitles, and each page is a
 * selection fragment built from the msgText extra. onCreate reads the extra before calling
 * initView, which needs it to be non-null. initView builds the fragment list once, attaches the
 * adapter and links the tabs. It then colours the indicator and the selected text according to the
 * stored identify value.
 */
package com.sellelio.contact.menu

import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.flyco.tablayout.SlidingTabLayout
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.contact.R
import com.sellelio.contact.base.MyBaseActivity
import com.sellelio.contact.fragment.SelectGroupFragment
import com.sellelio.contact.fragment.SelectedContactFragment
import kotlinx.android.synthetic.main.activity_translate_friends.*

class TranslateFriendsActivity : MyBaseActivity() {

    // getPageTitle indexes this array by position, so it must stay in the same order and length as
    // mFragments.
    private val mTitles = arrayOf("通讯录", "群聊")
    private var mFragments: MutableList<Fragment>? = null
    private var mAdapter: MyPagerAdapter? = null

    @JvmField
    var msgText: String? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_translate_friends)
        // This must run before initView, because the fragments are built with msgText!! and throw
        // there if the extra is missing.
        msgText = intent.getStringExtra("msgText")

        initView()
    }


    override fun onResume() {
        super.onResume()
    }

    private fun initView() {

        // The null checks stop the list and adapter from being rebuilt if initView runs again.
        if (mFragments == null) {
            mFragments = ArrayList()
            with(mFragments!!) {
                add(SelectedContactFragment.newInstance(msgText!!))
                add(SelectGroupFragment.newInstance(msgText!!))
            }
        }

        if (mAdapter == null) {
            mAdapter = MyPagerAdapter(supportFragmentManager)
        }

        view_pager.adapter = mAdapter

        // A limit of 2 covers both pages, so neither fragment's view is torn down when switching
        // tabs.
        view_pager.offscreenPageLimit = 2

        // The tabs read their titles and count from the adapter, so this must come after the
        // adapter is assigned.
        tabLayout.setViewPager(view_pager)
        // This local shadows the synthetic tabLayout, and apply is skipped if the id lookup
        // returns null.
        val tabLayout = findViewById<SlidingTabLayout>(R.id.tabLayout)

        tabLayout?.apply {

            val identify = MmkvHelper.getInstance().getString("identify")
            // Only the exact value student gets the accent indicator, and empty, missing or other
            // values fall through to common_blue. The selected text colour is the same in both
            // branches.
            if (!TextUtils.isEmpty(identify) && identify == "student") {
                this.setIndicatorColor(ActivityUtils.getTopActivity().run {
                    ContextCompat.getColor(
                        this,
                        R.color.skin_colorAccent
                    )
                })
                this.setTextSelectColor(ActivityUtils.getTopActivity().run {
                    ContextCompat.getColor(
                        this,
                        R.color.skin_text_color
                    )
                })

            } else {
                this.setIndicatorColor(ActivityUtils.getTopActivity().run {
                    ContextCompat.getColor(
                        this,
                        R.color.common_blue
                    )
                })
                this.setTextSelectColor(ActivityUtils.getTopActivity().run {
                    ContextCompat.getColor(
                        this,
                        R.color.skin_text_color
                    )
                })

            }
        }

    }

    // Backed entirely by mFragments, which initView fills before this adapter is attached.
    inner class MyPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        override fun getPageTitle(position: Int): CharSequence? {
            return mTitles[position]
        }

        override fun getItem(position: Int): Fragment {
            return mFragments!![position]
        }

        override fun getCount(): Int {
            return mFragments!!.size
        }
    }


}
