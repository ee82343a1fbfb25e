/*
 * Shows the sign-in statistics for one room in a dialog, with one tab for attendees who have not
 * signed in and one for those who have. newInstance puts the room id in the arguments, and
 * onCreate reads it back. initView builds the RecyclerView over one shared list, chatUserList.
 * onResume fetches both lists from LiveTeacherMeetingModel, caches them, and copies the list for
 * the tab chosen by isLeft into chatUserList. onClick switches tabs by refilling that same list
 * from the cache, and the close icon hands control to the registered SignInListCallback.
 */
package com.sellelio.live.ui.meeting.view.custom.live

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.widget.RecyclerItemDecoration
import com.sellelio.live.R
import com.sellelio.live.bean.SignInList
import com.sellelio.live.bean.Signed
import com.sellelio.live.model.LiveTeacherMeetingModel
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer

class MeetingSignInStatisticsListDialogFragment : BaseDialogFragment(), View.OnClickListener {
    /**
     * The one list instance the adapter displays; tabs replace its contents in place instead of
     * swapping in a new list, so the adapter always sees the current rows.
     */
    private lateinit var chatUserList: MutableList<Signed>
    /**
     * Stays -1 when the fragment was created without arguments.
     */
    private var roomId = -1
    private lateinit var mUserSignAdapter: UserSignAdapter
    /**
     * signedList and usignedList cache the last successful fetch, so switching tabs needs no new
     * request.
     */
    val signedList: MutableList<Signed> = ArrayList()
    val usignedList: MutableList<Signed> = ArrayList()
    // true while the unsigned tab is selected
    var isLeft = true
    /**
     * The close icon cancels this timer.
     */
    val timer = Timer()

    companion object{
        @JvmStatic
        fun newInstance(roomId: Int): MeetingSignInStatisticsListDialogFragment {
            val fragment = MeetingSignInStatisticsListDialogFragment()
            val bundle = Bundle()
            bundle.putInt("roomId", roomId)
            fragment.arguments = bundle
            return fragment
        }

        // Invoked when the close icon is tapped; the instance is registered through
        // setDismissDialog.
        interface SignInListCallback {
            fun callback()
        }
    }

    class UserSignAdapter(layoutResId: Int, data: MutableList<Signed>) :
        BaseQuickAdapter<Signed, BaseViewHolder>(layoutResId, data) {

        /**
         * Gender 2 gets the girl icon, and 1 or any other value gets the boy icon. For example,
         * gender 0 shows skin_boy.
         */
        override fun convert(helper: BaseViewHolder, item: Signed) {
            val gender = item.gender
            val name = item.name
            when (gender) {
                1 -> helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
                2 -> helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
                else->helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
            }

            helper.setText(R.id.tv_user_name, name)
        }
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
            .setModel(250f, 300f)
    }

    override fun initLayout(): Int {
        return R.layout.item_qcard_statistics_list_layout
    }

    private var callback: SignInListCallback? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are absent, roomId keeps its default of -1 and that value is passed to the
        // model.
        if (arguments != null) {
            roomId = requireArguments().getInt("roomId")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the counts and the list refresh each time the dialog returns to
        // the foreground.
        LiveTeacherMeetingModel.get().init(roomId).signInUserList(object : JsonCallback<AppResponseBody<SignInList>>() {
            override fun onSuccess(response: Response<AppResponseBody<SignInList>>) {
                // Views and the adapter are touched here, so the work is posted to the UI thread.
                // If the fragment has no activity, the result is dropped.
                activity?.runOnUiThread {
                    response.body()?.let {
                        try {
                            // Any code other than 200 shows the server message instead of updating
                            // the lists.
                            if (it.code == 200) {
                                // The caches are cleared before adding, so repeated resumes
                                // replace entries rather than append duplicates.
                                signedList.clear()
                                usignedList.clear()
                                signedList.addAll(it.data.signedList)
                                usignedList.addAll(it.data.unSignedList)
                                // The displayed list is refilled for whichever tab is selected, so
                                // new data never shows under the wrong tab.
                                if (isLeft) {
                                    chatUserList.clear()
                                    chatUserList.addAll(usignedList)
                                    mUserSignAdapter.notifyDataSetChanged()
                                } else {
                                    chatUserList.clear()
                                    chatUserList.addAll(signedList)
                                    mUserSignAdapter.notifyDataSetChanged()
                                }
                                // The tab labels carry the counts. For example, 3 unsigned and 5
                                // signed attendees give "未签(3)" and "已签(5)".
                                requireView().findViewById<TextView>(R.id.tv_left).text = "未签("+usignedList.size+")"
                                requireView().findViewById<TextView>(R.id.tv_right).text = "已签("+signedList.size+")"

                            } else {
                                DialogUtils.TipDialogOther(it.msg)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }


            }

        })
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_left)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_right)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_dialog_title).text = "签到详情"
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
        // The list is created before the adapter on purpose, because the adapter keeps this exact
        // instance and later clear/addAll calls mutate it.
        chatUserList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            RecyclerItemDecoration(
                space = 0,
                spanCount = 0,
                includeEdge = 0,
                itemPaddingBtEdge = 0,
                color = Color.parseColor("#F2F2F2"),
                width = 1,
                decoration = 0
            )
        )
        mUserSignAdapter = UserSignAdapter(R.layout.item_chat_layout_white_bg, chatUserList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mUserSignAdapter
    }


    override fun onClick(v: View?) {
        // A null view gives a null id, which matches no branch, so nothing happens.
        val viewId = v?.id
        when (viewId) {
            // The left tab darkens its own label, greys the right one, shows the left indicator
            // and fills the list from the cached unsigned entries.
            R.id.tv_left -> {
                isLeft = true
                requireView().findViewById<TextView>(R.id.tv_left).setTextColor(
                    resources.getColor(
                        R.color.black
                    )
                )
                requireView().findViewById<TextView>(R.id.tv_right).setTextColor(
                    resources.getColor(
                        R.color.common_gray
                    )
                )
                requireView().findViewById<View>(R.id.l_left).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.l_right).visibility = View.INVISIBLE
                chatUserList.clear()
                chatUserList.addAll(usignedList)
                // The counts are rewritten from the cache, so they match the last fetch even if no
                // fetch has succeeded yet (both 0).
                requireView().findViewById<TextView>(R.id.tv_left).text = "未签("+usignedList.size+")"
                requireView().findViewById<TextView>(R.id.tv_right).text = "已签("+signedList.size+")"
                mUserSignAdapter.notifyDataSetChanged()
            }
            // This mirrors the left tab but selects the signed entries and sets isLeft to false,
            // so the next onResume refreshes this tab.
            R.id.tv_right -> {
                isLeft = false
                requireView().findViewById<TextView>(R.id.tv_left).setTextColor(
                    resources.getColor(
                        R.color.common_gray
                    )
                )
                requireView().findViewById<TextView>(R.id.tv_right).setTextColor(
                    resources.getColor(
                        R.color.black
                    )
                )
                requireView().findViewById<View>(R.id.l_left).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.l_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_left).text = "未签("+usignedList.size+")"
                requireView().findViewById<TextView>(R.id.tv_right).text = "已签("+signedList.size+")"
                chatUserList.clear()
                chatUserList.addAll(signedList)
                mUserSignAdapter.notifyDataSetChanged()
            }
            R.id.iv_close -> {
                // A cancelled java.util.Timer cannot schedule new tasks afterwards.
                timer.cancel()

                // Closing is left to the registered callback. With none set, the tap only cancels
                // the timer.
                callback?.callback()
            }
        }
    }

    /**
     * Replaces any previously registered callback; only the latest one is notified on close.
     */
    fun setDismissDialog(callback: SignInListCallback) {
        this.callback = callback
    }

    override fun onStop() {
        super.onStop()

    }

}
