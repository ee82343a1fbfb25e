/*
 * List adapter that shows each string as a menu row. The row at index redpo is drawn in red and
 * the rest in dark grey. The default -1 leaves every row grey.
 */
package com.sellelio.common.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.sellelio.common.R

class BottomMenuAdapter(val context: Context, val  list:List<String>,val redpo: Int=-1) :BaseAdapter() {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A new row is inflated on every call and convertView is not reused.
        val itemView = LayoutInflater.from(context).inflate(R.layout.item_bottom_menu_layput, null, false)
        val menu = itemView.findViewById<TextView>(R.id.menu)
        val name = list[position]
        menu.text = name
        if (redpo==position){
            menu.setTextColor(Color.parseColor("#FF0000"))
        }else{
            menu.setTextColor(Color.parseColor("#333333"))
        }
        return itemView
    }

    override fun getItem(position: Int): Any {
        return list[position]
    }

    /**
     * The position serves as the id, so ids follow the list order.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return  list.size
    }

}
