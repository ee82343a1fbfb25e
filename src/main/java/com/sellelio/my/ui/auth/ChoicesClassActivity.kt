/*
 * Lets the user pick a grade and then one of its classes for a school, and returns both through a
 * static callback. A companion startChoices stores the callback and launches the screen, with an
 * optional schoolId. onCreate builds two lists, requests the school's classes and wires up taps.
 * The response fills the left list with grades, fills map with each grade's classes and shows the
 * first grade's classes on the right. Tapping a grade swaps the right list from map, and confirm
 * reports the selected grade and class, then closes the screen.
 */
package com.sellelio.my.ui.auth

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.bean.auth.school.Classe
import com.sellelio.common.bean.auth.school.GradeContent
import com.sellelio.common.bean.auth.school.SchoolClassBean
import com.sellelio.common.network.CommonUserHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.my.R
import com.sellelio.my.ui.adapter.auth.ChoicesLeftAdapter
import com.sellelio.my.ui.adapter.auth.ChoicesRightAdapter
import com.sellelio.network.bean.AppResponseBody

class ChoicesClassActivity : WhiteBaseActivity() {

    private var leftAdapter: ChoicesLeftAdapter? = null
    private var rightAdapter: ChoicesRightAdapter? = null
    private var leftList: MutableList<GradeContent> = mutableListOf()
    private var rightList: MutableList<Classe> = mutableListOf()
    /**
     * Keyed by GradeContent.id and filled in initData; the left click handler looks up the tapped
     * grade's classes here.
     */
    private val map: MutableMap<Int, List<Classe>> = mutableMapOf()
    private var schoolId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choices_class)
        // Stays 0 when the screen is opened through the overload that puts no schoolId extra, and
        // that 0 is what bySchoolClass then receives.
        schoolId = intent.getIntExtra("schoolId",0)
        // initView must come first because initListener registers on the adapters it creates; with
        // null adapters the safe calls would skip registration.
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        leftAdapter?.setOnItemClickListener { _adapter, _view, _position ->
            runOnUiThread {
                leftAdapter?.choicesLocation = _position
                val content = leftList[_position]
                // The !! on the next lines relies on initData having stored a map entry for every
                // grade it put in leftList.
                val classes = map[content.id]
                rightList.clear()
                rightList.addAll(classes!!)
                rightAdapter?.setNewInstance(rightList)
                key1 = content
                rightAdapter?.let {
                    it.notifyDataSetChanged()
                    // Resets the selection to the new grade's first class, which redraws the right
                    // list again.
                    it.choicesLocation = 0
                }
            }
        }
        rightAdapter?.setOnItemClickListener { _adapter, _view, _position ->
            rightAdapter?.choicesLocation = _position
            key2 = rightList[_position]
        }
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(true, true)
        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback(object :
            CommonConfirmButton.ConfirmButtonCallback {
            // Both getCheckedItem calls index their lists, so confirming before data arrives, or
            // with an empty class list, finds no item at position 0. With no taps, the first grade
            // and its first class are reported.
            override fun callback() {
                choicesClassCallback?.call(
                    leftAdapter?.getCheckedItem(), rightAdapter?.getCheckedItem()
                )
                finish()
            }
        })

    }

    private fun initView() {
        leftAdapter = ChoicesLeftAdapter(R.layout.item_class_left_layout, leftList)
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter

        rightAdapter = ChoicesRightAdapter(R.layout.item_class_right_layout, rightList)
        findViewById<RecyclerView>(R.id.rv_right).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_right).adapter = rightAdapter

    }

    private var key1: GradeContent? = null
    private var key2: Classe? = null

    /**
     * Acts only on a non-null response whose body code is 200 and whose content is non-empty;
     * otherwise both lists stay empty. For grades A (id 1, classes x, y) and B (id 2, class z),
     * the left list shows A and B, map becomes {1: [x, y], 2: [z]}, and the right list shows x and
     * y.
     */
    private fun initData() {
        CommonUserHttp.bySchoolClass(schoolId, object :
            JsonCallback<AppResponseBody<SchoolClassBean>>() {
            override fun onSuccess(response: Response<AppResponseBody<SchoolClassBean>>?) {
                if (response != null) {
                    val body: AppResponseBody<SchoolClassBean>? = response.body()
                    if (body != null) {
                        if (body.code == 200) {
                            if (!body.data.content.isNullOrEmpty()) {
                                // The lists are bound to the adapters, so they are replaced on the
                                // UI thread.
                                ThreadUtils.runOnUiThread {
                                    val content = body.data.content
                                    val list = mutableListOf<GradeContent>()
                                    for (gradeContent in content) {
                                        list.add(gradeContent)
                                        map[gradeContent.id] = gradeContent.classes
                                    }
                                    leftList.clear()
                                    leftList.addAll(list)
                                    leftAdapter?.setNewInstance(leftList)
                                    // list[0] exists because content was checked non-empty above.
                                    val list1 = map[list[0].id]
                                    rightList.clear()
                                    rightList.addAll(list1!!)
                                    rightAdapter?.setNewInstance(rightList)
                                    leftAdapter?.notifyDataSetChanged()
                                    rightAdapter?.notifyDataSetChanged()
                                }

                            }

                        }
                    }
                }
            }
        })

    }

    companion object {
        /**
         * Held statically, so a later startChoices replaces it; it is read only when confirm is
         * pressed, after it has been set.
         */
        private var choicesClassCallback: ChoicesClassCallback? = null

        fun startChoices(choicesClassCallback: ChoicesClassCallback) {
            val intent = Intent(Utils.getApp(), ChoicesClassActivity::class.java)
            // Needed because the activity is started from the application context rather than from
            // an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Utils.getApp().startActivity(intent)
            this.choicesClassCallback = choicesClassCallback
        }

        fun startChoices(schoolId: Int, choicesClassCallback: ChoicesClassCallback) {
            val intent = Intent(Utils.getApp(), ChoicesClassActivity::class.java)
            intent.putExtra("schoolId",schoolId)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            Utils.getApp().startActivity(intent)
            this.choicesClassCallback = choicesClassCallback
        }

        interface ChoicesClassCallback {
            fun call(gradeContent: GradeContent?, classe: Classe?)
        }
    }
}
