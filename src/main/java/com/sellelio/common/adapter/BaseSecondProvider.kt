/*
 * Base provider for second-level tree rows, fixed at view type 2.
 */
package com.sellelio.common.adapter

import com.chad.library.adapter.base.provider.BaseNodeProvider

abstract class BaseSecondProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 2
}
