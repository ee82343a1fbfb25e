/*
 * Shows a list of group files as recycler rows: BaseQuickAdapter calls convert with each row's
 * GroupFileBody, and convert fills the cover image, size, title and creation time.
 */
package com.tencent.kotlin.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.blankj.utilcode.util.TimeUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.contact.group.GroupFileBody
import com.tencent.qcloud.tim.uikit.R

/**
 *Comment:群文件
 *
 */
class GroupFileAdapter(layoutResId: Int, data: MutableList<GroupFileBody>) : BaseQuickAdapter<GroupFileBody, BaseViewHolder>(layoutResId, data) {

    /**
     * Binds one group file row. A field that is empty or not positive resets its view,
     * so nothing from the previously bound file remains.
     */
    override fun convert(holder: BaseViewHolder, groupFile: GroupFileBody) {
        val name = groupFile.name
        val size = groupFile.size
        val createTime = groupFile.createTime
        val coverUrl = groupFile.coverUrl
        val imageView = holder.getView<ImageView>(R.id.iv_image)
        if (!TextUtils.isEmpty(coverUrl)) {

            // CenterCrop runs before RoundedCorners(15), so the corners are cut from the already
            // cropped bitmap; the default image appears both while loading and on failure.
            val mRequestOptions = RequestOptions()
                    .placeholder(R.mipmap.skin_livelist_default)
                    .error(R.mipmap.skin_livelist_default)
                    .transform(CenterCrop(), RoundedCorners(15))

            Glide.with(context).load(coverUrl).apply(mRequestOptions).into(imageView)
        } else {
            // Clearing cancels any pending load on this recycled view, so a late image from an
            // earlier row cannot replace the default.
            Glide.with(context).clear(imageView)
            imageView.setImageResource(R.mipmap.skin_livelist_default)
        }
        if (size > 0) {
            // Size is taken as bytes: 1572864 / 1024 / 1024 = 1.5, shown as "1.50 M".
            val size_temp = String.format("%.2f", size / 1024f / 1024f)
            holder.setText(R.id.tv_size, "$size_temp M")
        } else {
            holder.setText(R.id.tv_size, "")
        }
        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.title, name)
        } else {
            holder.setText(R.id.title, "")
        }
        // createTime is read as epoch milliseconds and formatted with the utility's default
        // pattern.
        holder.setText(R.id.tv_time, TimeUtils.millis2String(createTime))
    }


}
