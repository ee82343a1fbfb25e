/*
 * Backs a list-style view with plain strings: each row shows one string in tv_val, and getItem,
 * getCount and getItemId all read the same list the constructor received. The adapter keeps the
 * caller's list itself rather than a copy, so changes the caller makes to that list are what later
 * calls see.
 */
package com.sellelio.my.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.sellelio.my.R

class DialogAdapter(context: Context, mutableList: MutableList<String>) : BaseAdapter() {

    private val context: Context
    /**
     * The empty default is always replaced in init by the caller's list reference.
     */
    private var list: MutableList<String> = mutableListOf()

    init {
        this.context = context
        this.list = mutableList
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        //实例化视图
        val view = LayoutInflater.from(this.context).inflate(R.layout.item_dialog_listitem_layout, null)
        val tvVal = view.findViewById<TextView>(R.id.tv_val)
        val line1 = view.findViewById<View>(R.id.line1)
        tvVal.text = list[position]
        // only the last item shows the divider line
        if (position == list.size - 1) {
            line1.visibility = View.VISIBLE
        } else {
            line1.visibility = View.GONE
        }
        return view
    }

    override fun getItem(position: Int): String {
        return this.list[position]
    }

    override fun getCount(): Int {
        return this.list.size
    }

    override fun getItemId(position: Int): Long {
        // Item ids equal positions, so row 3 gets id 3, and an id follows the row's position
        // rather than its string.
        return (position * 1).toLong()
    }

    class ViewHolder {
        lateinit var value: TextView
    }
}
