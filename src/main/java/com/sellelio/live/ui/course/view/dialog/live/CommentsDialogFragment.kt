package com.sellelio.live.ui.course.view.dialog.live

import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.pingjia.PingjiaData
import com.sellelio.live.model.LiveTeacherModel
import com.sellelio.live.utils.ToastUtils
import com.sellelio.live.view.base.BaseDialogFragment
import com.sellelio.network.bean.AppResponseBody

/**
 * "点评": the teacher scores one student of the room on each appraisal dimension (one option each)
 * and submits the scores.
 */
class CommentsDialogFragment : BaseDialogFragment() {
    private var userId = 0
    private var name: String? = null
    private var roomId = 0
    private val chosen = linkedMapOf<Int, Int>()

    companion object {
        @JvmStatic
        fun newInstance(userId: Int, name: String?, roomId: Int) = CommentsDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("userId", userId)
                putString("name", name)
                putInt("roomId", roomId)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getInt("userId")
            name = it.getString("name")
            roomId = it.getInt("roomId")
        }
    }

    override fun initLayout(): Int = R.layout.fragment_comments_dialog

    override fun initBuilder(): Builder = BuilderImpl.build().setModel()

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_dialog_title).text = "点评 $name"
        requireView().findViewById<TextView>(R.id.iv_close).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.btn_ok).setOnClickListener { submit() }
        LiveTeacherModel.get().init(roomId).coursePingList(object : JsonCallback<AppResponseBody<PingjiaData>>() {
            override fun onSuccess(response: Response<AppResponseBody<PingjiaData>>?) {
                val dimensions = response?.body()?.data?.content ?: return
                val box = view?.findViewById<LinearLayout>(R.id.l_dimensions) ?: return
                for (dimension in dimensions) {
                    box.addView(TextView(context).apply { text = dimension.name })
                    val group = RadioGroup(context)
                    for (score in dimension.scoreList) {
                        group.addView(RadioButton(context).apply {
                            text = score.name
                            setOnClickListener { chosen[dimension.id] = score.id }
                        })
                    }
                    box.addView(group)
                }
            }
        })
    }

    private fun submit() {
        if (chosen.isEmpty()) {
            ToastUtils.showToast("请选择评分")
            return
        }
        val body = mapOf(
            "roomId" to roomId,
            "userId" to userId,
            "scoreList" to chosen.map { mapOf("dimensionId" to it.key, "scoreId" to it.value) }
        )
        LiveTeacherModel.get().init(roomId).coursePingjiaSubmit(GsonUtils.toJson(body), object : JsonCallback<AppResponseBody<Any>>() {
            override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                if (response?.body()?.code == 200) {
                    ToastUtils.showToast("点评成功")
                    dismiss()
                } else {
                    ToastUtils.showToast(response?.body()?.msg)
                }
            }
        })
    }
}
