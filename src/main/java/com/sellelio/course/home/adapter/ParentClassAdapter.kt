/*
 * Shows a list of HomeModel.ParentClassBean items as rows and picks one of three row layouts for
 * each item from its coverType. RecyclerView first calls getItemViewType, which returns coverType
 * unchanged. It then passes that number to onCreateViewHolder to inflate a layout and its matching
 * holder. Finally onBindViewHolder switches on the same coverType and casts the holder to that
 * type, so the three methods must keep the same number-to-holder mapping. Each holder finds its
 * views once and sends clicks to the shared onItemclickListener with the row's layout position.
 */
package com.sellelio.course.home.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.sellelio.course.R
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import java.text.SimpleDateFormat

/**
 * dataList is read by position on every count, type and bind call, so replacing it needs a
 * matching RecyclerView notify call before rows are measured again.
 */
class ParentClassAdapter(
    var dataList: List<HomeModel.ParentClassBean>,
    var onItemclickListener: OnItemClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * One formatter serves every row. The pattern gives a 24-hour hour and minute, so a createTime
     * at 1:05 PM shows as "13:05".
     */
    var simpleDateFormat = SimpleDateFormat("HH:mm")

    // coverType picks the layout: 1 single cover, 2 three covers, 3 no cover
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each branch returns straight away, so the inflate below runs only for a viewType other
        // than 1, 2 or 3.
        var item_view: View
        when (viewType) {
            1 -> {
                item_view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_parent_class, parent, false)
                return Parent1Holder(item_view)
            }
            2 -> {
                item_view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_parent_class2, parent, false)
                return Parent2Holder(item_view)
            }
            3 -> {
                item_view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_parent_class0, parent, false)
                return Parent0Holder(item_view)
            }
        }
        // An unknown viewType, such as 5, falls back to the single-cover layout and a
        // Parent1Holder. onBindViewHolder has no branch for that value, so it sets none of that
        // row's views.
        item_view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_parent_class, parent, false)
        return Parent1Holder(item_view)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * The holder cast in each branch works only because getItemViewType returned this same
     * coverType when the holder was created. If the two disagree, the cast throws a
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        var item: HomeModel.ParentClassBean = dataList[position]
        when (item.coverType) {
            1 -> {
                var parent1Holder = holder as Parent1Holder
                parent1Holder.tv_title.setText(item.title)
                // Holders are reused across positions, so visibility is set to VISIBLE first.
                // Otherwise a row that was hidden for an earlier item would stay hidden.
                parent1Holder.tv_price.setVisibility(View.VISIBLE)
                if (TextUtils.isEmpty(item.tollPrice.toString())) {
                    parent1Holder.tv_price.setVisibility(View.INVISIBLE)
                } else {
                    // A price of 0 shows "免费", and any other value gets the "￥" prefix, so 199
                    // shows as "￥199".
                    if (item.tollPrice == 0) {
                        parent1Holder.tv_price.setText("免费")
                    } else {
                        parent1Holder.tv_price.setText("￥" + item.tollPrice)
                    }
                }

                // Both branches set the icon's visibility. A reused row then never keeps the icon
                // state of the item it showed before.
                if (item.classroomType == 1) {
                    parent1Holder.iv_video_icon.setVisibility(View.GONE)
                } else {
                    parent1Holder.iv_video_icon.setVisibility(View.VISIBLE)
                }
                // The view count goes straight before the fixed "观看" suffix with no space, so 12
                // views shows "12观看".
                parent1Holder.tv_watch_num.setText(item.views.toString() + "观看")
                // SimpleDateFormat.format accepts either a Date or a Number taken as epoch
                // milliseconds. createTime must be one of these, or format throws
                // IllegalArgumentException.
                parent1Holder.tv_time.setText(simpleDateFormat.format(item.createTime))
                parent1Holder.iv_cover.setVisibility(View.VISIBLE)

                // With an empty coverFullPath no load is started, and iv_cover keeps whatever
                // image the reused view held before.
                if (!item.coverFullPath.isEmpty()) {
                    GlideEngine.loadCornerImage(
                        parent1Holder.iv_cover,
                        item.coverFullPath.get(0),
                        null,
                        5f, R.mipmap.skin_livelist_default
                    )
                }
            }
            2 -> {
                var parent2Holder = holder as Parent2Holder
                parent2Holder.tv_title.setText(item.title)
                parent2Holder.tv_price.setVisibility(View.VISIBLE)
                parent2Holder.tv_watch_num.setText(item.views.toString() + "观看")
                parent2Holder.tv_time.setText(simpleDateFormat.format(item.createTime))
                // A three-cover row reads indexes 0, 1 and 2. Each index is loaded only when
                // the list holds it.
                if (!item.coverFullPath.isEmpty()) {
                    // Each cover is loaded through GlideEngine.loadCornerImage with a null third
                    // argument, 5f, and skin_livelist_default as the last argument, the same call
                    // the single-cover row uses.
                    GlideEngine.loadCornerImage(
                        parent2Holder.iv_cover1,
                        item.coverFullPath.get(0),
                        null,
                        5f, R.mipmap.skin_livelist_default
                    )
                    // The second and third covers are loaded only when the list is long
                    // enough to hold them.
                    if (item.coverFullPath.size > 1) {
                        GlideEngine.loadCornerImage(
                            parent2Holder.iv_cover2,
                            item.coverFullPath.get(1),
                            null,
                            5f, R.mipmap.skin_livelist_default
                        )
                    }
                    // This check is separate from the size > 1 check. A two-item list loads
                    // iv_cover2 but leaves iv_cover3 unloaded.
                    if (item.coverFullPath.size > 2) {
                        GlideEngine.loadCornerImage(
                            parent2Holder.iv_cover3,
                            item.coverFullPath.get(2),
                            null,
                            5f, R.mipmap.skin_livelist_default
                        )
                    }
                }

                if (TextUtils.isEmpty(item.tollPrice.toString())) {
                    parent2Holder.tv_price.setVisibility(View.INVISIBLE)
                } else {
                    if (item.tollPrice == 0) {
                        parent2Holder.tv_price.setText("免费")
                    } else {
                        parent2Holder.tv_price.setText("￥" + item.tollPrice)
                    }
                }
            }
            3 -> {
                // The no-cover row binds only text fields, and Parent0Holder holds no image views.
                var parent0Holder = holder as Parent0Holder
                parent0Holder.tv_title.setText(item.title)
                // Visibility is reset for the same reuse reason as in the single-cover branch,
                // before the price check may hide it again.
                parent0Holder.tv_price.setVisibility(View.VISIBLE)
                parent0Holder.tv_watch_num.setText(item.views.toString() + "观看")
                parent0Holder.tv_time.setText(simpleDateFormat.format(item.createTime))
                if (TextUtils.isEmpty(item.tollPrice.toString())) {
                    parent0Holder.tv_price.setVisibility(View.INVISIBLE)
                } else {
                    if (item.tollPrice == 0) {
                        parent0Holder.tv_price.setText("免费")
                    } else {
                        parent0Holder.tv_price.setText("￥" + item.tollPrice)
                    }
                }
            }

        }
    }

    /**
     * Returning coverType unchanged makes the view-type numbers the same as the case numbers in
     * both onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        var item: HomeModel.ParentClassBean = dataList[position]
        return item.coverType
    }


    /**
     * Holder for coverType 1 and for any unknown type. As an inner class it reaches the adapter's
     * onItemclickListener.
     */
    inner class Parent1Holder(item_view: View) : RecyclerView.ViewHolder(item_view) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // getLayoutPosition is read when the click happens, not when the row is bound,
                    // so it gives the row's current place in the layout. The !! assumes the
                    // framework passes the clicked view.
                    onItemclickListener.onItemClick(v!!, getLayoutPosition())
                }
            })
        }

        lateinit var tv_title: TextView
        lateinit var tv_time: TextView
        lateinit var tv_price: TextView
        lateinit var tv_watch_num: TextView
        lateinit var iv_cover: ImageView
        lateinit var iv_video_icon: ImageView

        /**
         * Kotlin runs init blocks in the order they are written, so the click listener is set
         * first and these fields are set next. All of this happens in the constructor, before any
         * bind touches the fields.
         */
        init {
            tv_title = item_view.findViewById(R.id.tv_title)
            tv_time = item_view.findViewById(R.id.tv_time)
            tv_price = item_view.findViewById(R.id.tv_price)
            tv_watch_num = item_view.findViewById(R.id.tv_watch_num)
            iv_cover = item_view.findViewById(R.id.iv_cover)
            iv_video_icon = item_view.findViewById(R.id.iv_video_icon)
        }
    }

    /**
     * Holder for coverType 3. It finds only the four text views that the no-cover layout binds.
     */
    inner class Parent0Holder(item_view: View) : RecyclerView.ViewHolder(item_view) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemclickListener.onItemClick(v!!, getLayoutPosition())
                }
            })
        }

        lateinit var tv_title: TextView
        lateinit var tv_time: TextView
        lateinit var tv_price: TextView
        lateinit var tv_watch_num: TextView

        init {
            tv_title = item_view.findViewById(R.id.tv_title)
            tv_time = item_view.findViewById(R.id.tv_time)
            tv_price = item_view.findViewById(R.id.tv_price)
            tv_watch_num = item_view.findViewById(R.id.tv_watch_num)
        }
    }

    /**
     * Holder for coverType 2. It expects the item_parent_class2 layout to contain iv_cover1,
     * iv_cover2 and iv_cover3 along with the shared text ids.
     */
    inner class Parent2Holder(item_view: View) : RecyclerView.ViewHolder(item_view) {
        init {
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onItemclickListener.onItemClick(v!!, getLayoutPosition())
                }
            })
        }

        lateinit var tv_title: TextView
        lateinit var tv_time: TextView
        lateinit var tv_price: TextView
        lateinit var tv_watch_num: TextView
        lateinit var iv_cover1: ImageView
        lateinit var iv_cover2: ImageView
        lateinit var iv_cover3: ImageView

        init {
            tv_title = item_view.findViewById(R.id.tv_title)
            tv_time = item_view.findViewById(R.id.tv_time)
            tv_price = item_view.findViewById(R.id.tv_price)
            tv_watch_num = item_view.findViewById(R.id.tv_watch_num)
            iv_cover1 = item_view.findViewById(R.id.iv_cover1)
            iv_cover2 = item_view.findViewById(R.id.iv_cover2)
            iv_cover3 = item_view.findViewById(R.id.iv_cover3)
        }
    }
}
