/*
 * Shows the answer options of a single-choice question, each as a name label plus HTML content.
 * The adapter reads isChecked from each bean to style the label. Taps only report the position to
 * onItemClickListener, so the highlight moves only after isChecked is changed in optionList and
 * the adapter is notified. Each bind starts a background thread that parses the option HTML and
 * posts the result to the UI thread. The holder's boundBean links each result to the bind that
 * started it.
 */
package com.sellelio.course.home.adapter

import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.utils.extend.activityContext
import com.sellelio.common.utils.imageload.ItemImageGetter
import com.sellelio.common.widget.htmltextview.HtmlHttpImageGetter
import com.sellelio.common.widget.htmltextview.MyTagHandler
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.DoHomeworkActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener

import org.jetbrains.anko.runOnUiThread

class SingleQusAdapter(var optionList: List<DoHomeworkActivity.OptionBean>, var onItemClickListener: OnItemClickListener) : RecyclerView.Adapter<SingleQusAdapter.SingleHolder>() {

    lateinit var mDrawable: Drawable

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleQusAdapter.SingleHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_single_qus, parent, false)
        return SingleHolder(view)
    }

    override fun getItemCount(): Int {
        return optionList.size
    }

    /**
     * Both branches set the text colour and the background, so a recycled holder never keeps the
     * previous option's look. For example, binding an option with isChecked true gives a blue
     * background with white text, and a later rebind of that holder to an unchecked option resets
     * both.
     */
    override fun onBindViewHolder(holder: SingleHolder, position: Int) {
        val bean = optionList[position]
        if (bean.isChecked) {
            holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back_blue)
            holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.white))
        } else {
            holder.tv_option_name.setTextColor(holder.tv_option_name.resources.getColor(R.color.black666))
            holder.tv_option_name.setBackgroundResource(R.drawable.tv_option_back)
        }
        holder.tv_option_name.text = bean.optionName
        // This is set before the thread starts so that the UI-thread callback can compare against
        // it. It is set on every bind, so a parse started for an earlier bind cannot overwrite
        // newer content.
        holder.boundBean = bean
        // Parse the option HTML off the main thread, then show it on the UI thread
        Thread {
            val spanned = try {
                val imgGetter = ItemImageGetter(holder.tv_option_content)

                // API 24 and above use the overload that takes flags, in compact mode. Older
                // versions fall back to the three-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(bean.optionContent, Html.FROM_HTML_MODE_COMPACT, imgGetter, MyTagHandler(holder.tv_option_content.activityContext))
                } else {
                    Html.fromHtml(bean.optionContent, imgGetter, MyTagHandler(holder.tv_option_content.activityContext))
                }
            } catch (e: Exception) {
                Html.fromHtml(bean.optionContent, HtmlHttpImageGetter(holder.tv_option_content), MyTagHandler(holder.tv_option_content.activityContext))
            }
            // TextView setters must run on the UI thread, so the parsed result is posted through
            // the view's context.
            holder.tv_option_content.context.runOnUiThread {
                // The holder may have been rebound to another option while parsing; drop stale results.
                if (holder.boundBean !== bean) return@runOnUiThread
                // LinkMovementMethod lets the user tap link spans in the parsed HTML.
                holder.tv_option_content.movementMethod = LinkMovementMethod.getInstance()
                holder.tv_option_content.text = spanned
            }
        }.start()
    }

    inner class SingleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var tv_option_name: TextView
        lateinit var tv_option_content: TextView
        var boundBean: DoHomeworkActivity.OptionBean? = null

        init {
            // layoutPosition is read when the click happens, so it gives the holder's current
            // position rather than its position when it was created.
            itemView.setOnClickListener {
                onItemClickListener.onItemClick(it, layoutPosition)
            }
            tv_option_name = itemView.findViewById(R.id.tv_option_name)
            tv_option_content = itemView.findViewById(R.id.tv_option_content)
        }

    }
}
