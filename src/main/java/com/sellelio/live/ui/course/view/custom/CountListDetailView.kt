/*
 * Shows a two-tab list of sample users. The view inflates its layout, fills one shared mutable
 * list with 20 generated UserSign entries, and binds that list to a RecyclerView through
 * UserSignAdapter. Tapping lay1 or lay2 moves the visible underline to that tab and refills the
 * same list, so the adapter only needs notifyDataSetChanged. Because the view and the adapter
 * share one list instance, it must be changed in place rather than replaced.
 */
package com.sellelio.live.ui.course.view.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.network.utils.GenerateChineseWords
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R

class CountListDetailView : LinearLayout, View.OnClickListener {

    private var mUserSignAdapter: UserSignAdapter? = null
    /**
     * Created in initView, which every constructor calls, so it is set before any click listener
     * exists; the adapter keeps a reference to this same instance.
     */
    private lateinit var chatUserList: MutableList<UserSign>
    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        initView(context)
    }


    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.item_count_list_layout, this)
        // Inside run the receiver is the Context, which has no findViewById, so those calls
        // resolve to this view's own method, and the click listener has to be named with
        // this@CountListDetailView.
        context.run {
            findViewById<LinearLayout>(R.id.lay1).setOnClickListener(this@CountListDetailView)
            findViewById<LinearLayout>(R.id.lay2).setOnClickListener(this@CountListDetailView)
            chatUserList = mutableListOf()
            // Entry i gets sex 1 when i is even and 0 when it is odd, a random display name stored
            // in the name field, and userId "ui" followed by i; for example, i = 3 gives
            // UserSign(0, <random name>, "ui3").
            for (i in 1..20) {
                val sex: Int = if (i %2 ==0) 1 else 0
                val icon = GenerateChineseWords.getRandomName()
                val name = 'u' + "i$i"
                chatUserList?.add(UserSign(sex, icon, name))
            }

            findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
            findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(RecyclerItemDecoration(0, 0, 0, 0, Color.parseColor("#F2F2F2"), 1, 0))
            // The adapter holds chatUserList itself, so later clear/addAll calls change its data
            // directly; it is attached to the RecyclerView here.
            mUserSignAdapter = UserSignAdapter(R.layout.item_chat_layout, chatUserList)
            findViewById<RecyclerView>(R.id.recyclerView).adapter = mUserSignAdapter


        }
    }

    /**
     * Both branches swap which underline is visible, then rebuild the list in place and notify
     * the adapter of the change.
     */
    override fun onClick(v: View?) {
        // A null view matches neither id, so nothing changes.
        when (v?.id) {
            R.id.lay1 -> {
                findViewById<View>(R.id.v_left_line).visibility = VISIBLE
                findViewById<View>(R.id.v_right_line).visibility = INVISIBLE
                // Emptying and refilling chatUserList keeps the adapter on the same instance;
                // assigning a new list to the field would leave the adapter showing the old one.
                chatUserList?.clear()
                val list = mutableListOf<UserSign>()
                for (i in 1..20) {
                    val sex: Int = if (i %2 ==0) 1 else 0
                    val icon = GenerateChineseWords.getRandomName()
                    val name = 'u' + "i$i"
                    list.add(UserSign(sex, icon, name))
                }
                chatUserList.addAll(list)
                mUserSignAdapter?.notifyDataSetChanged()
            }

            // Mirrors the lay1 branch with the underlines swapped, and rebuilds entries with the
            // same sex and userId pattern.
            R.id.lay2 -> {
                findViewById<View>(R.id.v_left_line).visibility = INVISIBLE
                findViewById<View>(R.id.v_right_line).visibility = VISIBLE
                chatUserList?.clear()
                val list = mutableListOf<UserSign>()
                for (i in 1..20) {
                    val sex: Int = if (i %2 ==0) 1 else 0
                    val icon = GenerateChineseWords.getRandomName()
                    val name = 'u' + "i$i"
                    list.add(UserSign(sex, icon, name))
                }
                chatUserList.addAll(list)
                mUserSignAdapter?.notifyDataSetChanged()
            }
        }
    }
    /**
     * Positional construction is (sex, name, userId); initView and onClick pass the random name
     * second and the "ui" id third.
     */
    data class UserSign(
        var sex: Int = 0,
        var name: String = "访客",
        var userId: String = ""
    )

    class UserSignAdapter(layoutResId: Int, data: MutableList<UserSign>) : BaseQuickAdapter<UserSign, BaseViewHolder>(layoutResId, data) {
        private var selectedPosition = -5

        fun setSelectedPosition(position: Int) {
            selectedPosition = position
        }

        /**
         * Picks the avatar by sex: 2 maps to skin_girl, while 1 and every other value map to
         * skin_boy, so the 0 and 1 entries built above both show skin_boy; the text shows the name
         * field.
         */
        override fun convert(helper: BaseViewHolder, item: UserSign) {
            val sex = item.sex
            val icon = item.name
            if (sex == 2) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
            } else if (sex == 1) {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            } else {
                helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            }
            helper.setText(R.id.tv_user_name, icon)
        }
    }

}
