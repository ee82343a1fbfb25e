/*
 * Shows a two-pane picker: grades fill the left list, and the selected grade's classes fill the
 * right list. When the user confirms, it reports the checked pair through a callback and closes. A
 * companion starter launches it, puts the extras that onCreate reads and keeps the callback in the
 * companion. onCreate builds the adapters, loads the data, then wires the listeners. setData fills
 * a map from grade id to classes and seeds both lists, and each left click swaps the right list
 * from that map. Data comes either from a per-school class request or from generated placeholder
 * grades.
 */
package com.sellelio.common.activity

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ThreadUtils
import com.blankj.utilcode.util.Utils
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.R
import com.sellelio.common.adapter.ChoicesLeftAdapter
import com.sellelio.common.adapter.ChoicesRightAdapter
import com.sellelio.common.bean.auth.school.Classe
import com.sellelio.common.bean.auth.school.GradeContent
import com.sellelio.common.bean.auth.school.SchoolClassBean
import com.sellelio.common.network.CommonUserHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.views.button.CommonConfirmButton
import com.sellelio.network.bean.AppResponseBody

class ChoicesClassActivity : WhiteBaseActivity() {

     companion object {
         /**
          * Shared across all instances: each starter overwrites it, and the confirm button reads
          * it only when clicked.
          */
         private var choicesClassCallback: ChoicesClassCallback? = null
         /**
          * Sends no schoolId, so onCreate falls back to 0 and the class request is made with 0.
          */
         fun startChoices(
             choicesClassCallback1: ChoicesClassCallback
         ) {
             val intent = Intent(Utils.getApp(), ChoicesClassActivity::class.java)
             // The application context is not an activity, so Android needs the new-task flag to
             // start an activity from it.
             intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
             Utils.getApp().startActivity(intent)
             intent.putExtra("isVirtualData", false)
             choicesClassCallback = choicesClassCallback1
         }

         fun startChoices(schoolId: Int, choicesClassCallback1: ChoicesClassCallback) {
             val intent = Intent(Utils.getApp(), ChoicesClassActivity::class.java)
             intent.putExtra("schoolId", schoolId)
             intent.putExtra("isVirtualData", false)
             intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
             Utils.getApp().startActivity(intent)
             choicesClassCallback = choicesClassCallback1
         }

         /**
          * themeType becomes 0 for blue and 1 otherwise; the other starters omit it, so onCreate
          * reads -1.
          */
         fun startChoicesVirtualClass(
             isBlue:Boolean,
             choicesClassCallback1: ChoicesClassCallback,

         ) {
             val intent = Intent(Utils.getApp(), ChoicesClassActivity::class.java)
             intent.putExtra("themeType", if (isBlue) 0 else 1)
             intent.putExtra("isVirtualData", true)
             intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
             Utils.getApp().startActivity(intent)
             choicesClassCallback = choicesClassCallback1
         }

         /**
          * Receives the adapters' checked grade and class, and either may be null.
          */
         interface ChoicesClassCallback {
             fun call(gradeContent: GradeContent?,classe: Classe?)
         }
     }

    private var isVirtualData: Boolean = false
    var key1: GradeContent? = null
    private var key2: Classe? = null
    var leftAdapter: ChoicesLeftAdapter? = null
    var rightAdapter: ChoicesRightAdapter? = null
    private var schoolId = 0
    var leftList: MutableList<GradeContent> = ArrayList()
    var rightList: MutableList<Classe> = ArrayList()
    /**
     * Maps grade id to that grade's classes; setData fills it and left clicks read it. Entries are
     * never removed, so a later grade with the same id replaces the earlier classes.
     */
    val map = LinkedHashMap<Int, List<Classe>>()
    private var virtualData = mutableListOf<GradeContent>()
    private var themeType = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choices_class)
        schoolId = intent.getIntExtra("schoolId", 0)
        themeType = intent.getIntExtra("themeType", -1)
        isVirtualData = intent.getBooleanExtra("isVirtualData", false)
        // The adapters must exist before initData's setData fills them and before initListener
        // attaches click handlers to them.
        initView()
        initData()
        initListener()
    }

    private fun initListener() {
        leftAdapter?.setOnItemClickListener { adapter, view, i ->
            runOnUiThread{
                leftAdapter?.setChoicesLocation(i)
                // Looks up the clicked grade's classes by id, replaces the right list with them
                // and resets the right selection to its first row.
                val list = map.get(leftList[i].id)
                rightList.clear()
                rightList.addAll(list!!)
                rightAdapter?.setNewInstance(rightList)
                key1 = leftList[i]
                rightAdapter?.notifyDataSetChanged()
                rightAdapter?.setChoicesLocation(0)
            }
        }
        rightAdapter?.setOnItemClickListener { adapter, view, i ->
            rightAdapter?.setChoicesLocation(i)
            key2 = rightList[i]
        }
        // The default theme (-1) lets the student flag decide the second argument; otherwise that
        // argument is true only for theme 1, the non-blue one.
        if (themeType==-1){
            findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(
                true,
                MyMMkvUtils.isStudent()
            )
        }else{
            findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setCanClickable(
                true,
                themeType==1
            )
        }

        findViewById<CommonConfirmButton>(R.id.btn_confirm)?.setConfirmButtonCallback(
                object : CommonConfirmButton.ConfirmButtonCallback {
                    override fun callback() {
                        // The callback fires before finish and is skipped if no starter stored
                        // one.
                        choicesClassCallback?.call(leftAdapter?.getCheckedItem(),rightAdapter?.getCheckedItem())
                        finish()
                    }
                })
    }

    private fun initView() {
        // -1 means a non-virtual start, which uses the adapters' default constructors; otherwise
        // theme 0 is passed as true (blue).
        if (themeType==-1){
            leftAdapter = ChoicesLeftAdapter(R.layout.item_class_left_layout, leftList)
            rightAdapter = ChoicesRightAdapter(R.layout.item_class_right_layout, rightList)
        }else{
            leftAdapter = ChoicesLeftAdapter(themeType==0,R.layout.item_class_left_layout, leftList)
            rightAdapter = ChoicesRightAdapter(themeType==0,R.layout.item_class_right_layout, rightList)
        }
        findViewById<RecyclerView>(R.id.rv_left).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_left).adapter = leftAdapter

        findViewById<RecyclerView>(R.id.rv_right).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_right).adapter = rightAdapter
    }

    private fun initData() {
        if (!isVirtualData) {
            CommonUserHttp.bySchoolClass(
                schoolId, object : JsonCallback<AppResponseBody<SchoolClassBean>>() {
                    override fun onSuccess(response: Response<AppResponseBody<SchoolClassBean>>?) {
                        // A code other than 200, null content or an empty list leaves both panes
                        // empty. The empty check also keeps setData's index-0 read from failing.
                        if (response?.body()?.code == 200) {
                            val data = response.body()?.data?.content?.toMutableList() ?: return
                            if (data.isEmpty()) {
                                return
                            }
                            // setData updates adapters, so it is posted to the UI thread.
                            ThreadUtils.runOnUiThread {
                                setData(data)
                            }
                        }
                    }
                }
            )
        } else {
            // Placeholder data: nine grades with nine classes each
            val list =
                mutableListOf<GradeContent>()
            // Grades 1 to 9 each get classes 1 to 9, 81 classes in all. A grade's three integer
            // arguments all equal g, so grade 3 is named from getChineseNum(3) plus the grade
            // suffix.
            for (g in 1..9) {
                val classes = mutableListOf<Classe>()
                for (c in 1..9) {
                    classes.add(Classe(c, "$c" + "班", "${getChineseNum(g)}年级${c}班", g, "${getChineseNum(g)}年级", 10))
                }
                list.add(GradeContent(classes, "${getChineseNum(g)}年级", g, g, g, 0))
            }
            runOnUiThread {
                // Clearing first stops a repeated call from appending a second set of grades.
                virtualData.clear()
                virtualData.addAll(list)
                setData(virtualData)
            }
        }
    }

    /**
     * Copies the grades into leftList, records each grade's classes in map and preselects the
     * first grade's classes on the right. dt must hold at least one grade, because index 0 is
     * read.
     */
    fun setData(dt: List<GradeContent>) {
        val listGrade = mutableListOf<GradeContent>()
        for (gradeContent in dt) {
            listGrade.add(gradeContent)
            map[gradeContent.id] = gradeContent.classes
        }
        leftList.clear()
        leftList.addAll(listGrade)
        leftAdapter?.setNewInstance(leftList)
        // With the placeholder data this yields grade 1's nine classes.
        val list = map[listGrade[0].id]
        rightList.clear()
        if (list != null) {
            rightList.addAll(list)
        }
        rightAdapter?.setNewInstance(rightList)
        leftAdapter?.notifyDataSetChanged()
        rightAdapter?.notifyDataSetChanged()
    }

    /**
     * Maps 1 to 9 to Chinese numeral characters; any other number gives the zero character.
     */
    private fun getChineseNum(num: Int): String {
        return when (num) {
            1 -> "一"
            2 -> "二"
            3 -> "三"
            4 -> "四"
            5 -> "五"
            6 -> "六"
            7 -> "七"
            8 -> "八"
            9 -> "九"
            else -> {
                "零"
            }
        }
    }
}
