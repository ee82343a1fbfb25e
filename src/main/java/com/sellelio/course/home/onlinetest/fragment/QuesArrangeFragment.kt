/*
 * Shows the fixed list of assignment kinds from QuesArrangeViewModel and reacts to taps on it.
 * onCreate fetches the view model first. onActivityCreated then runs initData, which builds the
 * adapter and attaches it to the RecyclerView. After that, initListener hooks the click handler
 * onto that same adapter. Reversing those two calls would leave adapter null, and the listener
 * would silently never attach. Only position 0 opens QueBankActivity; every other row shows a
 * toast.
 */
package com.sellelio.course.home.onlinetest.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sellelio.common.utils.toast
import com.sellelio.course.R
import com.sellelio.course.home.onlinetest.activity.QueBankActivity
import com.sellelio.course.home.onlinetest.adapter.QuesArrange
import com.sellelio.course.home.onlinetest.adapter.QuesArrangeAdapter
import com.sellelio.course.home.onlinetest.viewmodel.QuesArrangeViewModel

import org.jetbrains.anko.startActivity

class QuesArrangeFragment : Fragment() {

    var quesListData: MutableList<QuesArrange>? = null
    /**
     * Stays null until initData runs; initListener reaches it through a safe call, so it depends
     * on that order.
     */
    var adapter: QuesArrangeAdapter? = null
    lateinit var quesArrangeViewModel: QuesArrangeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it is kept across
        // configuration changes.
        quesArrangeViewModel = ViewModelProviders.of(this).get(QuesArrangeViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        return inflater.inflate(R.layout.fragment_ques_arrange, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
        initListener()
    }

    private fun initListener() {
        // position is the adapter index. With loadData's order, index 0 is the first entry added
        // there.
        adapter?.setOnItemClickListener { _, _, position ->
            if (position == 0) {
                requireActivity().startActivity<QueBankActivity>()
            } else {
                toast("开发中..")
            }
        }

    }

    private fun initData() {
        if (quesListData == null) {
            quesListData = mutableListOf()
        }
        adapter = QuesArrangeAdapter(
            R.layout.item_ques_arrange_layout,
            quesArrangeViewModel.loadData()
        ) {

        }
        // onActivityCreated runs after onCreateView, so view is already set when this lookup
        // happens.
        view!!.findViewById<RecyclerView>(R.id.rvArrange)?.layoutManager =
            LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id.rvArrange)?.adapter = adapter
    }

    companion object {
        @JvmStatic
        fun newInstance() =
            QuesArrangeFragment().apply {
                arguments = Bundle()
            }
    }
}
