/*
 * Shows the options of an unanswered question in a RecyclerView and highlights the checked ones in
 * blue. Each bind styles the option letter, then parses the option's HTML on a background thread
 * and posts it back to the UI thread. Clicks report the row position to the OnItemClickListener,
 * and the adapter itself never changes isChecked.
 */
package com.sellelio.home.adapter

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.course.R
import com.sellelio.course.activity.DoHomeworkActivity
import com.sellelio.course.adapter.OnItemClickListener
import org.jetbrains.anko.runOnUiThread

class SingleQusAdapter(var optionList:List<DoHomeworkActivity.OptionBean>, var onItemClickListener: OnItemClickListener): RecyclerView.Adapter<SingleQusAdapter.SingleHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleHolder {
        return SingleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_single_qus,parent,false))
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: SingleHolder, position: Int) {
        val optionBean = optionList.get(position)
        // Both branches set the color and the background, because a recycled holder may still
        // carry the blue style from an earlier checked option.
        if (optionBean.isChecked) {
            holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back_blue)
            holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.white))
        } else {
            holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
            holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
        }
        holder.tv_option_name.text = optionBean.optionName
        // This is set before the thread starts, and the UI-thread check compares this tag by
        // identity.
        holder.tv_option_content.tag = optionBean
        // Fetching network images inside fromHtml has to happen off the UI thread, so each bind
        // starts its own thread.
        Thread(Runnable {
            val imgGetter = Html.ImageGetter { source ->
                val drawable: Drawable = NetworkUtil.getImageNetwork(source)
                // Without bounds the image would take no space in the text, so the drawable's
                // minimum size is used.
                drawable?.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                drawable
            }
            val spannedText = Html.fromHtml(optionBean.optionContent,imgGetter,null)
            // A recycled holder only takes the text if it is still bound to this option.
            holder.tv_option_content.context.runOnUiThread {
                if (holder.tv_option_content.tag === optionBean) {
                    holder.tv_option_content.text = spannedText
                }
            }
        }).start()
    }

    inner class SingleHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tv_option_name: TextView = itemView.findViewById(R.id.tv_option_name)
        var tv_option_content: TextView = itemView.findViewById(R.id.tv_option_content)
        init {
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it,layoutPosition)
            }
        }
    }
}
