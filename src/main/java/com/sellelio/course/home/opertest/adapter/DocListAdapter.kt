/*
 * Binds each document row by taking the file name after the last slash of cosUrl as the title and
 * choosing the row icon from that same URL through getOfficeIcon.
 */
package com.sellelio.course.home.opertest.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.file.DocListBean
import com.sellelio.common.utils.extend.getOfficeIcon
import com.sellelio.course.R

/**
 * 文档列表
 */
class DocListAdapter : BaseQuickAdapter<DocListBean, BaseViewHolder>{
    constructor(layoutResId: Int, data: MutableList<DocListBean>?) : super(layoutResId, data)

    override fun convert(holder: BaseViewHolder, item: DocListBean) {
        val cosUrl = item.cosUrl

        // If there is no slash, lastIndexOf gives -1 and the index becomes 0, so the whole URL is
        // used; "a/b/report.docx" gives index 4 and the name "report.docx".
        val index = cosUrl.lastIndexOf("/") + 1

        //截取字符串
        val name: String = cosUrl.substring(index)

        holder.setImageResource(R.id.iv_head,cosUrl.getOfficeIcon())

        // A URL ending in a slash gives an empty name, and tv_name then keeps whatever text it
        // already had.
        if (!TextUtils.isEmpty(name)) {
            holder.setText(R.id.tv_name,name)
        }

    }

}
