/*
 * Builds five semester labels stepping back from now in half-year intervals, checks the one equal
 * to the "TOPIC_BEAN" extra, and returns a tapped label as the OK result. initView must run before
 * initData, because initData configures the RecyclerView that initView looks up and hands dataList
 * to the adapter. refresh then refills that same list in place, and onItemClick rewrites its check
 * flags.
 */
package com.sellelio.my.ui

import android.app.Activity
import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.my.R

import java.text.SimpleDateFormat

/**
 * 描述：学期选择页面
 */
class SemesterChooseActivity : BaseLoadingActivity(), SchoolAdapter.OnItemClickListener {

    var dataList: MutableList<SemesterCheckBean> = mutableListOf()

    lateinit var recycler_view: RecyclerView
    lateinit var semesterChooseAdapter: SemesterChooseAdapter
    var currentSemester: String = ""

    var simpleDateFormat = SimpleDateFormat("yyyy-MM-dd hh:mm:ss")
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_semester_choose
    }

    override fun initView() {
        recycler_view = findViewById(R.id.recycler_view)
    }

    override fun initData() {
        // The non-null assertion throws if the caller sent no extra.
        currentSemester = intent.getStringExtra("TOPIC_BEAN")!!
        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(this, 1, 15))
        semesterChooseAdapter = SemesterChooseAdapter(dataList, this)
        recycler_view.adapter = semesterChooseAdapter
        refresh()
    }

    private fun refresh() {
        dataList.clear()
        for (i in 0..4) {
            // Multiplying by i before halving gives steps of about 182.5 days; i = 1 subtracts
            // 15,768,000,000 ms.
            var date = System.currentTimeMillis() - (365L * 24 * 60 * 60 * 1000 * i/2)
            var s = simpleDateFormat.format(date).subSequence(0, 4).toString()
            // 当前年份
            var currentYear = s
            // 上学期区间，8月14号至转年2月15号
            var last_semester_month = currentYear + "-02-15 24:00:00"
            // 下学期区间，2月至8月14号
            var next_semester_month = currentYear + "-08-14 24:00:00"

            var unixTime = simpleDateFormat.parse(last_semester_month).time
            var nextSemesterUnixTime = simpleDateFormat.parse(next_semester_month).time

            var semesterYear = ""
            // Example: 2024-05-01 falls between the February and August boundaries, giving
            // 2023~2024下学期. One step back, near 2023-10-31, comes after 2023's August boundary and
            // gives 2023~2024上学期. A date exactly on a boundary matches no branch and yields an
            // empty label.
            if (date < unixTime) {
                // 上学期
                semesterYear = (s.toInt() - 1).toString() + "~" + s.toInt() + "上学期"
            } else if (date > unixTime && date < nextSemesterUnixTime) {
                // 下学期
                semesterYear = (s.toInt() - 1).toString() + "~" + s.toInt() + "下学期"
            } else if (date > nextSemesterUnixTime) {
                // 上学期
                semesterYear = s.toInt().toString() + "~" + (s.toInt() + 1) + "上学期"
            }


            if (currentSemester.equals(semesterYear)) {
                // Inserting at index 0 puts the oldest semester first and the current one last.
                dataList.add(0, SemesterCheckBean(semesterYear, true))
            } else {
                dataList.add(0, SemesterCheckBean(semesterYear, false))
            }
        }


        // The adapter shares this list, so it must be told to redraw after the refill.
        semesterChooseAdapter.notifyDataSetChanged()

    }


    data class SemesterCheckBean(var semesterYear: String, var isCheck: Boolean)
    /**
     * Only the tapped row stays checked. The activity stays open, so a later tap replaces the
     * result.
     */
    override fun onItemClick(view: View, position: Int) {
        for (i in 0 until dataList.size) {
            if (i == position) {
                dataList[i].isCheck = true
                var intent = Intent()
                intent.putExtra("TOPIC_BEAN", dataList[i].semesterYear)
                setResult(Activity.RESULT_OK, intent)
            } else {
                dataList[i].isCheck = false
            }
        }
        semesterChooseAdapter.notifyDataSetChanged()
    }

    override fun initListener() {
    }

    override fun onClick(v: Int) {
    }

    override fun onErrorClick(v: View) {
    }

}
