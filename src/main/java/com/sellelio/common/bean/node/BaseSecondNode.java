/*
 * Expandable node whose getChildNode always returns null, which makes it a leaf level of the tree.
 */
package com.sellelio.common.bean.node;

import com.chad.library.adapter.base.entity.node.BaseExpandNode;
import com.chad.library.adapter.base.entity.node.BaseNode;

import java.util.List;

public class BaseSecondNode extends BaseExpandNode {
    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
