/*
 * Tree adapter with two levels. BaseFirstNode rows go to the first provider as type 1, and
 * BaseSecondNode rows go to the second as type 2.
 */
package com.sellelio.common.adapter

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.sellelio.common.bean.node.BaseFirstNode
import com.sellelio.common.bean.node.BaseSecondNode

class BaseNodeTreeAdapter(
    nodeList: MutableList<BaseNode>,
    first: BaseNodeProvider,
    second: BaseNodeProvider
) : BaseNodeAdapter(nodeList) {

    /**
     * Returns -1 for any other node class, and no provider is registered for that type.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val node = data[position]
        if (node is BaseFirstNode) {
            return 1
        } else if (node is BaseSecondNode) {
            return 2
        }
        return -1
    }

    init {
        addNodeProvider(first)
        addNodeProvider(second)
    }

    companion object {
        /**
         * The payload value BaseFirstProvider checks to run its animated arrow rotation.
         */
        const val EXPAND_COLLAPSE_PAYLOAD = 110
    }
}
