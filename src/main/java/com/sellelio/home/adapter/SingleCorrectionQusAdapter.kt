/*
 * Shows the options of a graded question in a RecyclerView, marking each with a correct or wrong
 * icon or with its plain letter. Each bind picks the icon from topicType, optionName and
 * rightAnswer, which the caller sets on the adapter. It then parses the option's HTML on a
 * background thread and posts the result to the UI thread, using the view tag to tie that work to
 * its option. Row clicks send the row position to the OnItemClickListener.
 */
package com.sellelio.home.adapter

import android.graphics.drawable.Drawable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellelio.common.network.utils.NetworkUtil
import com.sellelio.course.R
import com.sellelio.course.activity.CorrectionHomeworkActivity
import com.sellelio.course.adapter.OnItemClickListener
import org.jetbrains.anko.runOnUiThread

class SingleCorrectionQusAdapter(var optionList:List<CorrectionHomeworkActivity.OptionBean>, var onItemClickListener: OnItemClickListener): RecyclerView.Adapter<SingleCorrectionQusAdapter.SingleHolder>() {
    /**
     * Selects the marking mode: 2 judges the whole multi-answer response at once, and any other
     * value, the default 1 included, judges each option on its own flags.
     */
    var topicType:Int = 1
    /**
     * This and rightAnswer hold comma-separated option names, the chosen ones and the correct
     * ones, and are read only when topicType is 2.
     */
    var optionName:String = ""
    var rightAnswer:String = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleHolder {
        return SingleHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_single_correction_qus,parent,false))
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    override fun onBindViewHolder(holder: SingleHolder, position: Int) {
        val optionBean = optionList.get(position)
        if (topicType==2){
            val optionNames = optionName.split(",")// 选中的选项
            val rightAnswers = rightAnswer.split(",")// 正确答案
            // Order does not matter: the sizes must match and every chosen name must be in the
            // answer, so "A,C" against "C,A" gives 2 == 2 with both found, which is true, while
            // "A" against "A,C" fails on size.
            val isEquals = optionNames.size==rightAnswers.size && optionNames.all { rightAnswers.contains(it) }
            // The verdict covers the whole answer, so every checked option gets the same icon
            // whatever its own correctAnswer flag says.
            if (isEquals){
                if (optionBean.isChecked) {
                    holder.iv_judge.visibility = View.VISIBLE
                    holder.iv_judge.setImageResource(R.mipmap.option_checked)
                    holder.tv_option_name.visibility = View.INVISIBLE
                } else {
                    holder.iv_judge.visibility = View.GONE
                    holder.tv_option_name.visibility = View.VISIBLE
                    holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
                    holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
                }
            }else{
                if (optionBean.isChecked) {
                    holder.iv_judge.visibility = View.VISIBLE
                    holder.iv_judge.setImageResource(R.mipmap.option_checked_error)
                    holder.tv_option_name.visibility = View.INVISIBLE
                } else {
                    holder.iv_judge.visibility = View.GONE
                    holder.tv_option_name.visibility = View.VISIBLE
                    holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
                    holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
                }
            }
        }else{
            // Per-option mode: a checked option is marked correct only if its own correctAnswer
            // flag is set, and an unchecked option shows its letter whatever that flag says.
            if (optionBean.isChecked && optionBean.correctAnswer) {
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked)
                holder.tv_option_name.visibility = View.INVISIBLE
            } else if (optionBean.isChecked) {
                holder.iv_judge.visibility = View.VISIBLE
                holder.iv_judge.setImageResource(R.mipmap.option_checked_error)
                holder.tv_option_name.visibility = View.INVISIBLE
            } else {
                holder.iv_judge.visibility = View.GONE
                holder.tv_option_name.visibility = View.VISIBLE
                holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
                holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
            }
        }
        holder.tv_option_name.text = optionBean.optionName
        // This is tagged before the thread starts, so the identity check on the UI thread can tell
        // whether this holder still shows this option.
        holder.tv_option_content.tag = optionBean
        // A new thread per bind, because the image getter fetches pictures over the network while
        // fromHtml parses.
        Thread(Runnable {
            val imgGetter = Html.ImageGetter { source ->
                val drawable: Drawable = NetworkUtil.getImageNetwork(source)
                drawable?.setBounds(0,0,drawable.minimumWidth,drawable.minimumHeight)
                drawable
            }
            val spannedText = Html.fromHtml(optionBean.optionContent,imgGetter,null)
            // The thread holds the holder it was started with; if the holder has been rebound to
            // another option before this runs, the text from the earlier option is dropped.
            holder.tv_option_content.context.runOnUiThread {
                if (holder.tv_option_content.tag === optionBean) {
                    holder.tv_option_content.text = spannedText
                }
            }
        }).start()
    }

    inner class SingleHolder(itemView: View): RecyclerView.ViewHolder(itemView){
        var tv_option_name: TextView = itemView.findViewById(R.id.tv_option_name)
        var iv_judge: ImageView = itemView.findViewById(R.id.iv_judge)
        var tv_option_content: TextView = itemView.findViewById(R.id.tv_option_content)
        init {
            // This is set once per holder and reads layoutPosition at click time, so the listener
            // gets the row's current position.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it,layoutPosition)
            }
        }
    }
}
