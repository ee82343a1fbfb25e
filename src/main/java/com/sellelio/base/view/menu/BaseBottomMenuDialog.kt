/*
 * Provides a base dialog fragment that, each time it starts, pins its window to the bottom edge,
 * stretches it to full screen width and makes the window background transparent, so only the
 * subclass's own layout is visible.
 */
package com.sellelio.base.view.menu

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseBottomMenuDialog : DialogFragment() {


    override fun onStart() {
        super.onStart()
        // Runs after super.onStart() so that the dialog and its window are available when their
        // layout attributes are changed.
        setGravityBottom()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    private fun setGravityBottom() {
        dialog?.also {
            it.window?.also {
                val params = it.attributes
                params.gravity = Gravity.BOTTOM
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                // The edited attributes are assigned back so that the window applies the new
                // gravity and width.
                it.attributes = params
                // An alpha of zero gives a fully transparent background behind the content.
                it.setBackgroundDrawable(ColorDrawable(0x00000000))
            }
        }
    }

    data class MenuItemBean(val name: String, val color: Int = 0xFF000000.toInt())

    class MenuItemListAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data.toMutableList()) {
        override fun convert(holder: BaseViewHolder, item: String) {
            TODO("Not yet implemented")
        }

    }
}
