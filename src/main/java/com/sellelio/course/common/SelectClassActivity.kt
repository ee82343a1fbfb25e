/*
 * Lets the user pick one or more strings from a list and returns the picks through a callback.
 * jumpSelectClassActivity stores the titles, list, single-choice mode and callback in companion
 * fields, then starts the activity from the application context. onCreate reads those fields
 * instead of intent extras and closes at once if any was never set. Because the fields are static,
 * every instance shows the arguments of the latest jump call.
 */
package com.sellelio.course.common

import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.Utils
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.utils.toast
import com.sellelio.common.widget.toolbar.ComToolbar
import com.sellelio.course.R
import com.sellelio.course.common.adapter.SelectClassAdapter

class SelectClassActivity : WhiteBaseActivity() {

    private var selectClassAdapter: SelectClassAdapter? = null

    companion object {

        private var isSingeCheck = false

        /**
         * isSingeCheck is left out because it starts as false. Example: if the activity is
         * recreated in a fresh process before any jump call, all four fields are unset, so this
         * returns false and onCreate finishes.
         */
        private fun hasArgs() = this::topTitle.isInitialized && this::centerTitle.isInitialized &&
            this::dataList.isInitialized && this::listener.isInitialized

        private lateinit var topTitle: String

        private lateinit var centerTitle: String

        private lateinit var dataList: MutableList<String>

        private lateinit var listener: (List<String>) -> Unit

        fun jumpSelectClassActivity(
            isSingeCheck: Boolean,
            topTitle: String,
            centerTitle: String,
            dataList: MutableList<String>,
            listener: (List<String>) -> Unit
        ) {
            this.dataList = dataList
            this.listener = listener
            this.topTitle = topTitle
            this.isSingeCheck = isSingeCheck
            this.centerTitle = centerTitle

            // The application context is not an Activity, so the new-task flag is needed to start
            // from it.
            Intent(Utils.getApp(), SelectClassActivity::class.java)
                .apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    Utils.getApp().startActivity(this)
                }
        }


    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning here avoids reading an unset lateinit field, which would throw
        // UninitializedPropertyAccessException.
        if (!hasArgs()) {
            finish()
            return
        }
        setContentView(R.layout.activity_select_class)
        initView()
        initListener()

    }

    private fun initListener() {
        findViewById<TextView>(R.id.text).text = centerTitle
        findViewById<ComToolbar>(R.id.toolbar)?.setTextTitle(topTitle)
        findViewById<ComToolbar>(R.id.toolbar)?.setConfirmListener {
            val selectList = selectClassAdapter?.getCheckList()
            LogUtils.e(selectList)
            // A null adapter and an empty selection both count as nothing chosen. centerTitle
            // doubles as the toast prompt, and the screen stays open until something is picked.
            if (selectList.isNullOrEmpty()) {
                toast(centerTitle)
            } else {
                listener(selectList)
                finish()
            }
        }
    }

    private fun initView() {
        selectClassAdapter = SelectClassAdapter(R.layout.item_select_class_style2_layout, dataList)
        findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_list).adapter = selectClassAdapter
        // The single-choice mode is handed to the adapter after it is attached to the list.
        selectClassAdapter?.setSingle(isSingeCheck)
    }

}
