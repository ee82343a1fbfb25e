/*
 * Expandable tree node whose children are the list passed to setChildNode; getChildNode returns
 * null until one is set.
 */
package com.sellelio.common.bean.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class BaseFirstNode extends BaseExpandNode {
    protected List<BaseNode> childNode;

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }

    /**
     * Returns this so calls can be chained.
     */
    public BaseFirstNode setChildNode(List<BaseNode> childNode) {
        this.childNode = childNode;
        return this;
    }
}
