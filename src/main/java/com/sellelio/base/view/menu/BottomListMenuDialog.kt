/*
 * Shows a bottom menu dialog listing the strings passed to newInstance, which travel through
 * fragment arguments and are copied back into fields in onCreate. initView then binds those fields
 * to the views once the activity is created. When enableDel is set, a 删除 entry is appended and
 * drawn in delColor. A tap on it calls del(), and a tap on any other non-empty entry calls
 * call(position, item). Either tap then dismisses the dialog. The callback is kept on the instance
 * through setBottomCallback, not in the arguments.
 */
package com.sellelio.base.view.menu

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.base.R
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Argument keys, while delColor is stored under its own literal key.
 */
private const val MUTABLE_LIST = "MUTABLE_LIST"
private const val ENABLE_DEL = "ENABLE_DEL"

class BottomListMenuDialog : BaseBottomMenuDialog() {
    var enableDel = false
        private set
    val mutableList = mutableListOf<String>()
    var mMenuItemListAdapter: MenuItemListAdapter? = null
    var delColor: Int = Color.RED

    var mBottomCallback: BottomCallback? = null

    companion object {
        @JvmStatic
        fun newInstance(
            mutableList: MutableList<String>,
            enableDel: Boolean = false,
            delColor: Int = Color.RED,
        ): BottomListMenuDialog {
            val bottomListMenuDialog = BottomListMenuDialog()
            val args = Bundle()
            // Bundle only accepts an ArrayList, so the list is copied into one.
            args.putStringArrayList(MUTABLE_LIST, ArrayList(mutableList))
            args.putBoolean(ENABLE_DEL, enableDel)
            args.putInt("delColor", delColor)
            bottomListMenuDialog.arguments = args
            return bottomListMenuDialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments is null, the fields keep their declared defaults, so the menu is empty,
        // delete is off and the colour is red.
        arguments?.getStringArrayList(MUTABLE_LIST)?.let {
            // Appends rather than replaces, so mutableList ends up holding exactly the passed
            // items only because onCreate runs once per instance.
            mutableList.addAll(it)
        }
        arguments?.getBoolean(ENABLE_DEL)?.let {
            enableDel = it
        }
        arguments?.getInt("delColor")?.let {
            delColor = it
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.bottomlist_menu_layout, container)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cancel)?.onClick {
            dismiss()
        }
        if (enableDel) {
            // The check stops a second 删除 being added when initView runs again for a recreated
            // view, since mutableList outlives the view.
            if (!mutableList.contains("删除")) {
                mutableList.add("删除")
            }
        }
        // The adapter is kept across view recreation and wraps mutableList itself, so changes to
        // the list show up in the adapter's data.
        if (mMenuItemListAdapter == null) {
            mMenuItemListAdapter = MenuItemListAdapter(R.layout.bottomlist_menu_item_layout, mutableList)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_menu).layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_menu).adapter = mMenuItemListAdapter
        mMenuItemListAdapter?.setOnItemClickListener { _, _, position ->
            mutableList[position].let { item ->
                if (!TextUtils.isEmpty(item)) {
                    if (item == "删除") {
                        mBottomCallback?.del()
                    } else {
                        mBottomCallback?.call(position, item)
                    }
                    dismiss()
                }
            }

        }
    }


    /**
     * It is an inner class so that convert can read the dialog's delColor.
     */
    inner class MenuItemListAdapter(layoutResId: Int, data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: String) {
            if (item == "删除") {
                holder
                    .setText(R.id.tv_name, item)
                    .setTextColor(R.id.tv_name, delColor)
            } else {
                holder
                    .setText(R.id.tv_name, item)
                    .setTextColor(R.id.tv_name, Color.parseColor("#333333"))
            }
        }

    }

    /**
     * Returns this so it can be chained after newInstance.
     */
    fun setBottomCallback(mBottomCallback: BottomCallback): BottomListMenuDialog {
        this.mBottomCallback = mBottomCallback
        return this
    }

    interface BottomCallback {
        fun call(position: Int, name: String)
        fun del()
    }

}
