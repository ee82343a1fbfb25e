/*
 * Binds image and video thumbnails. The item's cosUrl decides whether it is a video, while the
 * picture itself is always loaded from item.url. For videos, the play overlay is shown and the
 * first frame is used when getFirstFrame returns one.
 */
package com.sellelio.course.home.opertest.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.file.MultiMediaBean
import com.sellelio.common.utils.extend.getFirstFrame
import com.sellelio.common.utils.extend.isVideo
import com.sellelio.common.utils.extend.setImageByUrl
import com.sellelio.course.R

/**
 * 图片列表
 */
class MultiMediaAdapter : BaseQuickAdapter<MultiMediaBean, BaseViewHolder>{
    constructor(layoutResId: Int, data: MutableList<MultiMediaBean>?) : super(layoutResId, data)

    override fun convert(holder: BaseViewHolder, item: MultiMediaBean) {
        val cosUrl = item.cosUrl
        val view = holder.getView<ImageView>(R.id.iv_video)
        if (cosUrl.isVideo()) {
            // Visibility is set in both branches because holders are reused, so a recycled row
            // must not keep the other type's play icon.
            holder.setVisible(R.id.iv_play, true);

            val bitmap = item.url.getFirstFrame()

            // A null frame falls back to loading item.url directly into the same ImageView.
            if(bitmap != null){
                LogUtils.e("bitmap显示")
                view.setImageByUrl(bitmap)
            }else{
                view.setImageByUrl(item.url)
            }
        } else {
            holder.setVisible(R.id.iv_play, false);
            view.setImageByUrl(item.url)
        }
    }
}
