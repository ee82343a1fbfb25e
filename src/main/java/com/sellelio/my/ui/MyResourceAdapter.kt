/*
 * Shows a RecyclerView list of resource rows, with one row per element of dataList, each inflated
 * from item_myresource.
 */
package com.sellelio.my.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.my.R

class MyResourceAdapter : RecyclerView.Adapter<MyResourceAdapter.MyResourceHolder> {

    /**
     * getItemCount reads this list on every call, so the row count follows whatever list is
     * assigned here.
     */
    var dataList: List<MyResourceActivity.ResourceListBean>

    constructor(dataList: List<MyResourceActivity.ResourceListBean>) {
        this.dataList = dataList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyResourceHolder {
        // Passing false leaves attaching the row to RecyclerView, while parent still supplies the
        // layout params.
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_myresource, parent, false);
        return MyResourceHolder(view);
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: MyResourceHolder, position: Int) {
    }

    inner class MyResourceHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
