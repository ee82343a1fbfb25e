/*
 * Supplies a RecyclerView with rows inflated from item_commite_mission. The holder keeps no view
 * references and binding sets nothing, so each row shows the layout exactly as inflated, whatever
 * dataList contains.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.MissionCommitModel

class CommitMissionAdapter(var dataList : MutableList<MissionCommitModel.CommitedBean>):RecyclerView.Adapter<CommitMissionAdapter.MissionHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MissionHolder {
        // Inflating with attachToRoot false is required here, because RecyclerView attaches the
        // returned view itself and would fail on a view that already has a parent.
        return MissionHolder( LayoutInflater.from(parent.context).inflate(R.layout.item_commite_mission,parent,false))
    }

    override fun getItemCount(): Int {
        // fixed row count, independent of dataList; rows are not bound to data
        return 10
    }

    override fun onBindViewHolder(holder: MissionHolder, position: Int) {

    }

    inner class  MissionHolder(itemView: View):RecyclerView.ViewHolder(itemView){

    }
}
