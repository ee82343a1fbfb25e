/*
 * Quick-adapter base with a lazily created empty view. The shared getEmptyView shows a loading
 * block for 3 seconds, then a no-data text. Tapping that text shows the loading block again and
 * calls the supplied listener.
 */
package com.sellelio.common.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.R
import com.sellelio.common.utils.extend.setVisible

abstract class BaseRvAdapter<T>(layoutResId: Int, data:MutableList<T>?, val listener:()->Unit) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId, data) {
    private var emptyV: View?=null
    /**
     * The empty view is built on the first call and reused on later calls.
     */
    fun enableEmpty(){
        if (emptyV==null){
            emptyV = getEmptyView(context,listener)
        }
         emptyV?.also {
             setEmptyView(it)
         }
    }
}

/**
 * The view opens in the loading state, so a fresh empty list first shows the spinner.
 */
internal fun getEmptyView(context: Context, listener: () -> Unit):View{
    val view = LayoutInflater.from(context).inflate(R.layout.loading_view, null)
    val tvNotData = view.findViewById<TextView>(R.id.tv_not_data)
    val llLoading = view.findViewById<LinearLayout>(R.id.ll_loading)
    showLoading(llLoading,tvNotData)
    tvNotData.setOnClickListener(object :View.OnClickListener{
        override fun onClick(v: View) {
            showLoading(llLoading,tvNotData)
            listener.invoke()
        }
    })
    return view
}

/**
 * Each call posts its own 3000 ms reset and none is cancelled. Two taps one second apart therefore
 * end loading after 2 seconds, when the first timer fires.
 */
private fun showLoading(llLoading: LinearLayout?, tvNotData: TextView?) {
    llLoading?.setVisible(true)
    tvNotData?.setVisible(false)
    Handler(Looper.getMainLooper()).postDelayed(
        Runnable {
            llLoading?.setVisible(false)
            tvNotData?.setVisible(true)
        },3000)
}
