/*
 * Shows a list of strings as selectable rows and hands the chosen item or items back to whoever
 * opened the screen. A launch function in the companion object stores the list, the title, the
 * mode and a callback in static fields, then starts the activity in a new task from the
 * application context. The screen reads those fields in initView and confirm. So one of the launch
 * functions must run before the screen is created, because dataList has no value until then.
 */
package com.sellelio.course.home.opertest.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.sellelio.common.adapter.MultipleChoicesItemsAdapter
import com.sellelio.common.utils.toast
import com.sellelio.course.R

class ChoiceClassActivity : AppCompatActivity() {
    var adapter: MultipleChoicesItemsAdapter? = null
    var checkText = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_choice_class)
        initView()
    }

    private fun initView() {
        // The adapter gets its own mutable copy of dataList. A tap stores the string at that
        // position in checkText; the adapter's own checked state is what confirm reads.
        adapter = MultipleChoicesItemsAdapter(R.layout.item_select_items_layout, dataList.toMutableList())
            .apply {
                setOnItemClickListener { _, view, position ->
                    checkText = dataList[position]
                }
            }
        findViewById<RecyclerView>(R.id.rv_class).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_class).adapter = adapter
        // When textTitle is empty, the title keeps the layout's own text.
        if (!TextUtils.isEmpty(textTitle)) {
            findViewById<TextView>(R.id.tv_title)?.text = textTitle
        }
        // Sets the selection mode on the adapter, which is already attached to the list.
        adapter?.setSinge(isSinge)
    }

    fun back(view: View) {
        finish()
    }

    fun confirm(view: View) {
        // In single mode an empty checked list does nothing and the screen stays open. Otherwise
        // only the first checked string goes to call.
        if (isSinge) {
            adapter?.getCheckList()?.takeIf {
                it.isNotEmpty()
            }?.let {
                call.invoke(it[0])
                finish()
            }
        } else if (adapter?.getPosition() == -1) {
            toast("尚未选择")
        } else {
            // The whole checked list is logged, passed to listener, and then the screen closes.
            adapter?.getCheckList()
                ?.let {
                    LogUtils.e(it)
                    listener.invoke(it)
                    finish()
                }
        }

    }


    /**
     * The companion's fields hold the state shared between the static launchers and the running
     * screen.
     */
    companion object {
        // true: single selection reported through call; false: multiple selection through listener
        private var isSinge: Boolean = false
        private var textTitle: String = ""
        private lateinit var dataList: List<String>
        private lateinit var listener: (List<String>) -> Unit
        private lateinit var call: (String) -> Unit

        /**
         * Opens the screen in multiple mode; for example, choices ["A","B"] with both ticked give
         * listener ["A","B"].
         */
        fun jumpChoiceClassActivity(dataList: List<String>, listener: (List<String>) -> Unit) {
            this.dataList = dataList
            this.listener = listener
            this.isSinge = false
            Intent(Utils.getApp(), ChoiceClassActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                Utils.getApp().startActivity(it)
            }
        }

        fun jumpChoiceClassOtherActivity(
            textTitle: String,
            dataList: List<String>, listener: (List<String>) -> Unit
        ) {
            this.dataList = dataList
            this.listener = listener
            this.textTitle = textTitle
            this.isSinge = false
            Intent(Utils.getApp(), ChoiceClassActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                Utils.getApp().startActivity(it)
            }
        }
        /**
         * Opens the screen in single mode; a confirmed choice reaches call as one string.
         */
        fun jumpSingleActivity(textTitle: String,
                                 dataList: List<String>, call: (String) -> Unit){
            this.dataList = dataList
            this.call = call
            this.textTitle = textTitle
            isSinge = true
            Intent(Utils.getApp(), ChoiceClassActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }.also {
                Utils.getApp().startActivity(it)
            }
        }
    }
}
