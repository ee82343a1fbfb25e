/*
 * Feeds a two-level node list to BaseNodeAdapter: FirstNode rows go to FirstProvider, and
 * SecondNode rows go to SecondProvider, which alone receives the click callback.
 */
package com.sellelio.course.home.opertest.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.sellelio.course.home.opertest.bean.FirstNode
import com.sellelio.course.home.opertest.bean.SecondNode

class NodeTreeAdapter(listener: (SecondNode, position: Int, dealBtn: Boolean) -> Unit) : BaseNodeAdapter() {

    init {
        addNodeProvider(FirstProvider())
        addNodeProvider(SecondProvider(listener))
    }

    /**
     * The numbers returned here pick the provider, and 2 matches SecondProvider's itemViewType;
     * any other node class yields -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        return when (data[position]) {
            is FirstNode -> 1
            is SecondNode -> 2
            else -> -1
        }
    }

    companion object {
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }
}
