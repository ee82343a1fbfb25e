/*
 * Binds SettledShare items to the rows of a BaseQuickAdapter. Each row loads item.url into
 * ivImageView through Glide, with center crop, a placeholder drawable and a 2f corner transform. A
 * click on iv_close passes that row's item to the DelCallBack given to setDelCallBack. The
 * callback is read when the click happens, not when the row is bound, so a listener set after
 * binding still receives clicks. While no listener is set, those clicks do nothing.
 */
package com.sellelio.my.ui.adapter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.my.R
import com.sellelio.my.ui.bean.SettledShare
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.CornerTransform
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettledShareAdapter(layoutResId: Int, data: MutableList<SettledShare>?) :
    BaseQuickAdapter<SettledShare, BaseViewHolder>(layoutResId, data) {

    interface DelCallBack {
        fun callback(item: SettledShare)
    }

    /**
     * This is null until setDelCallBack is called.
     */
    private var delCallBack: DelCallBack? = null

    override fun convert(holder: BaseViewHolder, item: SettledShare) {
        addChildClickViewIds(R.id.iv_close)//添加监听id
        val ivImageView = holder.getView<ImageView>(R.id.ivImageView)
        val ivClose = holder.getView<ImageView>(R.id.iv_close)
        val cornerTransform = CornerTransform(TUIKit.getAppContext(), 2f)
        val options = RequestOptions().centerCrop().placeholder(R.drawable.course_head)
            .transform(cornerTransform)

        Glide.with(TUIKit.getAppContext()).load(item.url).apply(options).into(ivImageView)
        ivClose.onClick {
            delCallBack?.callback(item)
        }
    }

    fun setDelCallBack(delCallBack: DelCallBack) {
        this.delCallBack = delCallBack
    }
}
