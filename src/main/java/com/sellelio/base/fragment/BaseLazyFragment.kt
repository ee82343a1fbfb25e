package com.sellelio.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

/**
 * Inflates getLayoutId(), runs initView(view) and initData() once per created view, and runs
 * loadData() the first time that view is visible to the user (setUserVisibleHint, as pager
 * adapters set it).
 */
abstract class BaseLazyFragment : Fragment() {

    private var isViewCreated = false
    private var isDataLoaded = false

    abstract fun getLayoutId(): Int
    abstract fun initView(view: View)
    abstract fun initData()
    abstract fun loadData()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData()
        isViewCreated = true
        lazyLoad()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoad()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A view created again loads again.
        isViewCreated = false
        isDataLoaded = false
    }

    private fun lazyLoad() {
        if (isViewCreated && userVisibleHint && !isDataLoaded) {
            isDataLoaded = true
            loadData()
        }
    }
}
