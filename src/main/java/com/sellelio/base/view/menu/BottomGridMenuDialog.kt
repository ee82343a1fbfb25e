/*
 * Shows a bottom dialog that lists icon-and-label items in a grid and has a cancel button.
 * newInstance packs the items and the column count into the fragment arguments, and onCreate
 * unpacks them into mutableList and raw. Once the view exists, initView binds both to the
 * RecyclerView. Tapping an item passes its position and bean to the callback set through
 * setBottomCallback, then dismisses the dialog.
 */
package com.sellelio.base.view.menu

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.base.R
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Argument keys shared by newInstance and onCreate.
 */
private const val MUTABLE_LIST = "MUTABLE_LIST"
private const val GRID_RAW = "GRID_RAW"

class BottomGridMenuDialog : BaseBottomMenuDialog() {

    /**
     * Created in initView only while still null, so a recreated view reuses the same adapter.
     */
    var mMenuItemListAdapter: MenuItemGridAdapter? = null

    //构造数据源
    val mutableList = mutableListOf<GridBean>()

    //每行显示数量
    var raw = 4

    /**
     * May stay null, in which case an item tap only dismisses the dialog.
     */
    var mBottomCallback: BottomGridCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, mutableList stays empty and raw keeps its default of 4.
        arguments?.also {
            it.getParcelableArrayList<GridBean>(MUTABLE_LIST)?.also {
                mutableList.addAll(it)
            }
            raw = it.getInt(GRID_RAW, 4)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bottomgrid_menu_layout, container)
    }

    /**
     * initView runs here because its requireView() calls need the view returned by onCreateView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    private fun initView() {
        requireView().findViewById<TextView>(R.id.tv_cancel)?.onClick { dismiss() }
        mMenuItemListAdapter ?: let {
            mMenuItemListAdapter = MenuItemGridAdapter(R.layout.bottomgrid_menu_item_layout, mutableList)
        }
        // raw is the span count; for example, 8 items with raw 4 give two rows of four.
        requireView().findViewById<RecyclerView>(R.id.rv_menu).layoutManager = GridLayoutManager(context, raw)
        requireView().findViewById<RecyclerView>(R.id.rv_menu).adapter = mMenuItemListAdapter
        mMenuItemListAdapter?.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // Looks up the bean in mutableList by the clicked position, since the adapter was
                // built from this list.
                val bean = mutableList[position]
                mBottomCallback?.call(position, bean)
                dismiss()
            }

        })
    }

    /**
     * Returns this so the call can be chained, e.g. newInstance(items, 4).setBottomCallback(cb).
     */
    fun setBottomCallback(mBottomCallback: BottomGridCallback): BottomGridMenuDialog {
        this.mBottomCallback = mBottomCallback
        return this
    }

    data class GridBean(val source: Int, val name: String) : Parcelable {

        /**
         * Reads the fields in the same order that writeToParcel writes them; a null name is
         * replaced with an empty string.
         */
        constructor(parcel: Parcel) : this(parcel.readInt(), parcel.readString() ?: "")

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(source)
            parcel.writeString(name)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<GridBean> {
            override fun createFromParcel(parcel: Parcel): GridBean {
                return GridBean(parcel)
            }

            override fun newArray(size: Int): Array<GridBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    inner class MenuItemGridAdapter(layoutResId: Int, data: MutableList<GridBean>) : BaseQuickAdapter<GridBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(holder: BaseViewHolder, item: GridBean) {
            // source is used as a drawable resource id for the icon.
            holder.setImageResource(R.id.iv_ic, item.source)
            holder.setText(R.id.tv_name, item.name)
        }

    }

    interface BottomGridCallback {
        fun call(position: Int, name: GridBean)
    }

    companion object {
        @JvmStatic
        fun newInstance(mutableList: List<GridBean>, raw: Int) = BottomGridMenuDialog().apply {
            arguments = Bundle().apply {
                // The list is copied into an ArrayList because Bundle stores parcelable lists only
                // as ArrayList.
                putParcelableArrayList(MUTABLE_LIST, ArrayList(mutableList))
                putInt(GRID_RAW, raw)
            }
        }
    }
}
