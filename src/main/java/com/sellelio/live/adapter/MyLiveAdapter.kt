/*
 * Binds each Content row of a live-session list into a card: title, description and teacher text,
 * a room-type badge chosen from roomType, a status line chosen from the living code, a price
 * label, and a rounded cover image loaded through Glide. Upcoming sessions (living 0) created by
 * the current user get a more-button that opens a BottomMenuDialog. Its delete callback asks for
 * confirmation in a MessageDialog, then sends an HTTP DELETE to a path that depends on roomType.
 * On a 200 reply the item is removed from the adapter's data, and both dialogs are dismissed. The
 * FragmentManager passed in is used only to show that bottom menu.
 */
package com.sellelio.live.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.view.menu.BottomMenuDialog
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.live.R
import com.sellelio.live.bean.Content
import com.sellelio.network.bean.AppResponseBody

/**
 * layoutResId and data go straight to BaseQuickAdapter, which calls convert with the item at each
 * bound position.
 */
class MyLiveAdapter(val fragmentManager: FragmentManager, layoutResId: Int, data: MutableList<Content>) : BaseQuickAdapter<Content, BaseViewHolder>(layoutResId, data){
    /**
     * Row views are reused, so a view that no branch below sets keeps what an earlier row bound
     * into it; for example, a living value other than 0, 1 or 2 sets no status text.
     */
    override fun convert(helper: BaseViewHolder, item: Content) {
        helper.setText(R.id.tv_title, item.courseTitle)
            .setText(R.id.tv_course_intro_body, item.courseDescription)
            .setText(R.id.tv_teacher, item.teacherName)
        val roomType = item.roomType
        var fieldName = item.fieldName
        // fieldName falls back to a fixed label when it is null or empty; it is shown only in the
        // meeting branch as the speaker heading, so fieldName "嘉宾" gives "嘉宾：".
        if (TextUtils.isEmpty(fieldName)) {
            fieldName = "主讲专家"
        }
        //类型，课堂直播:alive,会议直播:meeting
        if (!TextUtils.isEmpty(roomType) && roomType == "alive") {
            // alive gets the first badge background and the course-style headings, while meeting
            // gets the second background and uses fieldName as the speaker heading.
            helper.setText(R.id.tv_room_type, "课堂直播")
                .setBackgroundResource(R.id.tv_room_type, R.drawable.bg_live_shap_lab1)
            helper.setText(R.id.tv_course_intro_title, "课程介绍：").setText(R.id.tv_teacher_title, "主讲老师：")
        } else if (!TextUtils.isEmpty(roomType) && roomType == "meeting") {
            helper.setText(R.id.tv_room_type, "会议直播")
                .setBackgroundResource(R.id.tv_room_type, R.drawable.bg_live_shap_lab2)
            helper.setText(R.id.tv_course_intro_title, "会议介绍：").setText(R.id.tv_teacher_title, "${fieldName}：")
        } else {
            // Any other or empty roomType changes only the badge text, so the badge background and
            // both headings keep whatever the reused view already had.
            helper.setText(R.id.tv_room_type, "未知直播")
        }
        //直播状态
        when (item.living) {
            // Upcoming: shows the scheduled start from startTime (epoch millis) as month-day
            // hour:minute, hides the live icon, and decides whether the more-button appears.
            0 -> {
                // If formatting throws, the label is shown without a time instead of failing the
                // whole bind.
                try {
                    helper.setText(
                        R.id.tv_viewer,
                        "开播时间：" + TimeUtils.millis2String(item.startTime, "MM-dd HH:mm")
                    )
                }catch (e:Exception){
                    helper.setText(
                        R.id.tv_viewer,
                        "开播时间："
                    )
                }

                helper.setText(R.id.tv_is_liveing, "预告")
                    .setGone(R.id.iv2, true)
                // createUser is turned into a string and compared with the USER_ID stored in MMKV,
                // so only the session's creator sees the more-button.
                if ("${item.createUser}" == MmkvHelper.getInstance().getString("USER_ID")) {
                    helper.setVisible(R.id.iv_more, true)
                } else {
                    helper.setGone(R.id.iv_more, true)
                }

                // The listener is set again on every bind and replaces the one left by the view's
                // previous item, so the closure always captures this row's item.
                helper.getView<ImageView>(R.id.iv_more).setOnClickListener {
                    val sheetDialog = BottomMenuDialog.newInstance()
                    sheetDialog.show(fragmentManager, "menuDialog")
                    sheetDialog.setCancelable(true)
                    sheetDialog.setCallback(object : BottomMenuDialog.Callback {
                        override fun cancel() {
                            sheetDialog.dismiss()
                        }

                        override fun delete() {
                            // The confirmation is shown on the current top activity, which must be
                            // an AppCompatActivity or the cast throws.
                            val activity = ActivityUtils.getTopActivity()
                            val dialog = MessageDialog.show(
                                activity as AppCompatActivity,
                                "提示",
                                "确认删除吗？"
                            ).setCancelButton("取消").setOnCancelButtonClickListener(object :
                                OnDialogButtonClickListener {
                                // Cancel dismisses only the confirmation; the bottom menu stays
                                // open.
                                override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                                    baseDialog?.doDismiss()
                                    return false
                                }
                            })

                            dialog.setOnOkButtonClickListener(object :
                                OnDialogButtonClickListener {
                                // The OK handler only starts the request, so both dialogs stay
                                // open until a reply with a body arrives.
                                override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
                                    val id = item.id
                                    // Meetings and all other rooms are deleted through different
                                    // endpoints, both keyed by item.id.
                                    if (item.roomType == "meeting") {
                                        MyOkHttp.delete("alive/meeting/delete/${id}")
                                            .execute(object :
                                                JsonCallback<AppResponseBody<Any>>() {
                                                // Only a non-null response with a body is handled:
                                                // code 200 removes the row, any other code shows the
                                                // server's msg, and both dialogs are dismissed
                                                // either way.
                                                override fun onSuccess(p0: Response<AppResponseBody<Any>>?) {
                                                    if (p0 != null) {
                                                        p0.body()?.let {
                                                            if (it.code == 200) {
                                                                ToastUtils.showShort("删除成功")
                                                                // The item's position is looked up in data when the
                                                                // response arrives, so the row removed is the one
                                                                // that was deleted.
                                                                val pos = data.indexOf(item)
                                                                if (pos >= 0) removeAt(pos)
                                                                notifyDataSetChanged()
                                                            } else {
                                                                ToastUtils.showShort(it.msg)
                                                            }
                                                            baseDialog?.doDismiss()
                                                            sheetDialog?.dismiss()
                                                        }

                                                    }
                                                }
                                            })
                                    } else {
                                        // This branch covers alive and any other or empty
                                        // roomType, all sent to the room endpoint.
                                        MyOkHttp.delete("alive/room/delete/${id}")
                                            .execute(object :
                                                JsonCallback<AppResponseBody<Any>>() {
                                                override fun onSuccess(p0: Response<AppResponseBody<Any>>?) {
                                                    if (p0 != null) {
                                                        p0.body()?.let {
                                                            if (it.code == 200) {
                                                                ToastUtils.showShort("删除成功")
                                                                // Same lookup-then-remove step as in the meeting
                                                                // branch, guarding against an item that is already
                                                                // gone.
                                                                val pos = data.indexOf(item)
                                                                if (pos >= 0) removeAt(pos)
                                                                notifyDataSetChanged()
                                                            } else {
                                                                ToastUtils.showShort(it.msg)
                                                            }
                                                            baseDialog?.doDismiss()
                                                            sheetDialog?.dismiss()
                                                        }

                                                    }
                                                }
                                            })
                                    }
                                    return false
                                }
                            })
                        }
                    })

                }
            }
            // Live: shows the current watching count and the live icon, and hides the more-button,
            // so sessions in this state can't be deleted from the list.
            1 -> {
                helper.setText(R.id.tv_viewer, "${item.watching}人正在观看")
                    .setText(R.id.tv_is_liveing, "直播中").setVisible(R.id.iv2, true)
                    .setGone(R.id.iv_more, true)

            }
            // Recorded: shows the total watched count and hides both the live icon and the
            // more-button.
            2 -> {
                helper.setText(R.id.tv_viewer, "${item.watched}人已观看")
                    .setText(R.id.tv_is_liveing, "录播").setGone(R.id.iv2, true)
                    .setGone(R.id.iv_more, true)
            }
        }
        if (!item.isFree) {
            helper.setText(R.id.tv_is_free, "免费")
        } else {
            helper.setText(R.id.tv_is_free, "￥" + item.price)
        }

        // RoundedCorners(15) runs after CenterCrop, so the image first fills the view's shape and
        // is then rounded with a 15-pixel radius.
        var requestOptions =  RequestOptions()
            .placeholder(R.mipmap.skin_livelist_default) //图片加载出来前，显示的图片
            .error(R.mipmap.skin_livelist_default) //图片加载失败后，显示的图片
            .transform(CenterCrop(), RoundedCorners(15))
        // Glide is tied to the adapter's context and loads into this row's ImageView, which
        // replaces any earlier request on that reused view.
        Glide.with(context).load(item.cover).apply(requestOptions).into(helper.getView<ImageView>(R.id.iv_image))


    }
}
