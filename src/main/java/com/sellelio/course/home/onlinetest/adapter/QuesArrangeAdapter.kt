/*
 * Fills a simple card with the title, icon, name and description of each QuesArrange item, in the
 * order they appear in the list. It has no state and no branching.
 */
package com.sellelio.course.home.onlinetest.adapter

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.adapter.BaseRvAdapter
import com.sellelio.course.R

class QuesArrangeAdapter(layoutResId: Int, data: MutableList<QuesArrange>?, listener: () -> Unit) : BaseRvAdapter<QuesArrange>(layoutResId, data,listener) {
    /**
     * The icon field is passed to setImageResource, so it must be a drawable resource id.
     */
    override fun convert(helper: BaseViewHolder, item: QuesArrange) {
        helper.setText(R.id.tv_title, item.title)
                .setImageResource(R.id.iv_icon, item.icon)
                .setText(R.id.tv_name, item.name)
                .setText(R.id.tv_desc, item.desc)
    }
}
