/*
 * Shows a room's sign-in statistics in a dialog with two tabs, unsigned and signed, that share one
 * recycler list. onCreate reads the room id that newInstance stored in the arguments, and initView
 * wires the tab and close clicks and builds the adapter over chatUserList. Each onResume requests
 * both lists through LiveTeacherModel, stores them, and copies the list chosen by isLeft into
 * chatUserList. Tab clicks only re-copy the stored lists and restyle the tabs without a new
 * request. The close button cancels the timer and hands dismissal to the registered callback.
 */
package com.sellelio.live.ui.course.view.dialog.live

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
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody
import java.util.Timer

class SignInStatisticsListDialogFragment : BaseDialogFragment(), View.OnClickListener {
    private lateinit var mUserSignAdapter: UserSignAdapter
    /**
     * Backing list of mUserSignAdapter: the same instance is passed to the adapter in initView, so
     * its contents are cleared and refilled in place, never reassigned, and each change is
     * followed by notifyDataSetChanged.
     */
    private lateinit var chatUserList: MutableList<Signed>
    /**
     * Stays -1 until onCreate reads the argument.
     */
    private var roomId = -1
    /**
     * The last server results for each tab, kept so switching tabs can redisplay them without
     * another request.
     */
    private val signedList = mutableListOf<Signed>()
    private val usignedList = mutableListOf<Signed>()
    /**
     * Invoked only by the close button in onClick; the fragment does not dismiss itself there.
     */
    private var dismissDialog: SignInListCallback? = null
    // true while the "unsigned" tab is selected
    private var isLeft = true
    /**
     * getTimer returns this same instance, and the close button cancels it.
     */
    private val timer = Timer()
    fun getTimer():Timer{
        return timer
    }
    fun setDismissDialog(callback: SignInListCallback?) {
        dismissDialog = callback
    }

    companion object {
        @JvmStatic
        fun newInstance(roomId:Int): SignInStatisticsListDialogFragment =
            SignInStatisticsListDialogFragment().apply {
                arguments = Bundle().apply {
                    // The key must match the one read back in onCreate.
                    putInt("roomId", roomId)
                }
            }


        interface SignInListCallback{
            fun callback()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bundle.getInt returns 0, not -1, when arguments exist but lack the key, so -1 means only
        // that there were no arguments at all.
        roomId =  arguments?.getInt("roomId") ?: -1
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_left)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_right)?.setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_dialog_title).text = "签到详情"
        requireView().findViewById<ImageView>(R.id.iv_close)?.setOnClickListener(this)
        // Created before the adapter below because the adapter is built on this exact list.
        chatUserList = ArrayList()
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.addItemDecoration(
            RecyclerItemDecoration(
                0,
                0,
                0,
                0,
                Color.parseColor("#F2F2F2"),
                1,
                0
            )
        )
        mUserSignAdapter =
            UserSignAdapter(R.layout.item_chat_layout_white_bg, chatUserList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mUserSignAdapter
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
            .setModel(250f, 300f)
    }

    override fun initLayout(): Int {
        return R.layout.item_qcard_statistics_list_layout
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning to the dialog refreshes both lists and the tab
        // counts.
        LiveTeacherModel.get().init(roomId).signInUserList(object : JsonCallback<AppResponseBody<SignInList>>() {

            override fun onSuccess(response: Response<AppResponseBody<SignInList>>?) {
                // Results are applied on the UI thread; if the fragment has no activity by then,
                // the response is dropped.
                activity?.runOnUiThread {
                    val body = response?.body()
                    if(body != null){
                        try {
                            // Only code 200 updates the lists; any other code shows the body's msg
                            // in a tip dialog and leaves the previous data on screen.
                            if (body?.code == 200) {
                                signedList.clear()
                                usignedList.clear()
                                signedList.addAll(body.data.signedList)
                                usignedList.addAll(body.data.unSignedList)
                                // Example: 3 unsigned and 5 signed users with the left tab active
                                // gives 3 rows, a left label ending "(3)" and a right label ending
                                // "(5)".
                                if (isLeft) {
                                    chatUserList.clear()
                                    chatUserList.addAll(usignedList)
                                    mUserSignAdapter.notifyDataSetChanged()
                                } else {
                                    chatUserList.clear()
                                    chatUserList.addAll(signedList)
                                    mUserSignAdapter.notifyDataSetChanged()
                                }
                                requireView().findViewById<TextView>(R.id.tv_left).text = "未签(${usignedList.size})"
                                requireView().findViewById<TextView>(R.id.tv_right).text = "已签(${signedList.size})"
                            } else {
                                DialogUtils.TipDialogOther(body?.msg)
                            }
                        }catch (e:Exception){}
                    }
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_left -> {
                // Recording the tab here makes the next onResume refresh fill the list from the
                // unsigned data.
                isLeft = true
                requireView().findViewById<TextView>(R.id.tv_left)
                    .setTextColor(resources.getColor(R.color.black))
                requireView().findViewById<TextView>(R.id.tv_right)
                    .setTextColor(resources.getColor(R.color.common_gray))
                requireView().findViewById<View>(R.id.l_left).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.l_right).visibility = View.INVISIBLE
                // Refills from the stored lists, so the rows come from the latest successful
                // response, or stay empty if none has arrived yet.
                chatUserList?.clear()
                chatUserList?.addAll(usignedList)
                requireView().findViewById<TextView>(R.id.tv_left).text = "未签(${usignedList.size})"
                requireView().findViewById<TextView>(R.id.tv_right).text = "已签(${signedList.size})"
                mUserSignAdapter?.notifyDataSetChanged()
            }
            R.id.tv_right -> {
                // Mirrors the left tab: the colours and underline views swap, and the list is
                // refilled from signedList.
                isLeft = false
                requireView().findViewById<TextView>(R.id.tv_left)
                    .setTextColor(resources.getColor(R.color.common_gray))
                requireView().findViewById<TextView>(R.id.tv_right)
                    .setTextColor(resources.getColor(R.color.black))
                requireView().findViewById<View>(R.id.l_left).visibility = View.INVISIBLE
                requireView().findViewById<View>(R.id.l_right).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.tv_left).text = "未签(${usignedList.size})"
                requireView().findViewById<TextView>(R.id.tv_right).text = "已签(${signedList.size})"
                chatUserList?.clear()
                chatUserList?.addAll(signedList)
                mUserSignAdapter?.notifyDataSetChanged()
            }
            R.id.iv_close -> {
                // Cancels the timer before the callback, so nothing scheduled on it keeps running
                // after close.
                timer?.cancel()
                dismissDialog?.callback()
            }
        }
    }

    /**
     * Binds each Signed entry to an avatar and name in the given row layout.
     */
    class UserSignAdapter(layoutResId: Int, data: MutableList<Signed>?) :
        BaseQuickAdapter<Signed, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: Signed) {
            val gender = item.gender
            val name = item.name
            // Gender 2 picks the girl icon; 1 and any other value, including unknown codes, fall
            // back to the boy icon.
            when (gender) {
                1 -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
                }
                2 -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_girl)
                }
                else -> {
                    helper.setImageResource(R.id.iv_user_icon, R.mipmap.skin_boy)
                }
            }
            helper.setText(R.id.tv_user_name, name)
        }
    }
}
