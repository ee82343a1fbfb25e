/*
 * Lists evaluation groups by name and reports row clicks through the listener supplied at
 * construction.
 */
package com.sellelio.course.timetable.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.timetable.model.EvaluateTeamModel

class TeamAdapter(var dataList: List<EvaluateTeamModel.AllGroup>, onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<TeamAdapter.ViewHolder>() {
    /**
     * This field is declared lateinit but assigned in init from the constructor argument, so it is
     * set before any holder can be created or clicked.
     */
    lateinit var onItemClickListener: OnItemClickListener

    init {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_eva_team, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Only the group name is bound. Clicks carry just the position, so the receiver has to
        // look the group up in dataList itself.
        holder.tv_team_name.text = dataList[position].groupName

    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tv_team_name: TextView

        init {
            tv_team_name = itemView.findViewById(R.id.tv_team_name)
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }

        }
    }
}
