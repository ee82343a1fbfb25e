/*
 * Shows a dialog listing the teacher and school entries passed in through its arguments, and lets
 * the user toggle the rows that are not already authenticated. newInstance packs the list, its
 * size and the isFirst flag into a Bundle, and onCreate reads them back into list, len and
 * isFirst. Each row tap flips that position in selectMap, redraws every row and recomputes the
 * confirm button's state. Confirm gathers the ids of tapped rows only and passes them, joined by
 * commas, to the registered callback, then dismisses.
 */
package com.sellelio.my.ui.auth.view

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sellelio.common.bean.auth.AuthTeacherQueryContent
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.common.views.base.MyBaseDialogFragment
import com.sellelio.common.views.button.ButtonRadius20
import com.sellelio.my.R

class ChoicesSchoolDialogFragment : MyBaseDialogFragment(), OnItemClickListener {

    private var list: MutableList<AuthTeacherQueryContent> = mutableListOf()
    /**
     * Keys are positions in list, not ids; a missing key means the row was never tapped, and a
     * false value means it was tapped an even number of times.
     */
    private var selectMap: MutableMap<Int, Boolean> = mutableMapOf()
    private var mAdapter: MyAdapter? = null

    private var isFirst: Boolean = false //是不是第一个进来的

    /**
     * Defaults to 1 when no arguments are set; its only use here is choosing the dialog height in
     * initBuilder.
     */
    private var len: Int = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            val childSchoolBeans =
                bundle.getParcelableArrayList<AuthTeacherQueryContent>("choicesSchoolBean")
            if (!childSchoolBeans.isNullOrEmpty()) {
                this.list.addAll(childSchoolBeans)
            }
            // Bundle.getInt returns 0 when the key is absent, which gives the taller dialog
            // height.
            this.len = bundle.getInt("len")
            this.isFirst = bundle.getBoolean("isFirst")
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(
            isFirst: Boolean,
            choicesSchoolBeanList: ArrayList<AuthTeacherQueryContent>
        ): ChoicesSchoolDialogFragment {
            val fragment = ChoicesSchoolDialogFragment()
            fragment.arguments = Bundle()
            fragment.arguments?.putParcelableArrayList(
                "choicesSchoolBean",
                choicesSchoolBeanList
            )
            // This always equals the list size, so len mirrors choicesSchoolBeanList.size rather
            // than carrying separate data.
            fragment.arguments?.putInt("len", choicesSchoolBeanList.size)
            fragment.arguments?.putBoolean("isFirst", isFirst)
            return fragment
        }
    }


    override fun initView() {
        // The adapter gets the same list instance, so positions in list, selectMap and the adapter
        // line up.
        mAdapter = MyAdapter(R.layout.item_school_dialog_layout, this.list)
        view?.findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = LinearLayoutManager(activity)
        view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter = mAdapter
        mAdapter?.notifyDataSetChanged()
        mAdapter?.setOnItemClickListener(this)
        view?.findViewById<ButtonRadius20>(R.id.btn_left)
            ?.setChecked(false, MyMMkvUtils.isTeacher())
        view?.findViewById<ButtonRadius20>(R.id.btn_left)?.setVisible(isFirst)
        view?.findViewById<ButtonRadius20>(R.id.btn_left)?.setText("取消", object :
            ButtonRadius20.OnClickCall {
            override fun callback() {
                dismiss()
            }

        })
        view?.findViewById<ButtonRadius20>(R.id.btn_right)?.setText("确认", object :
            ButtonRadius20.OnClickCall {
            override fun callback() {
                // Only tapped rows are included, so authenticated rows never reach the callback;
                // ids 3 and 7 yield "3,7," with a trailing comma, and an empty selection still
                // sends "".
                val list: MutableList<Int> = checkedData()
                val builder: StringBuilder = StringBuilder()
                if (list.isNotEmpty()) {
                    for (i in list) {
                        val id: Int = i
                        builder.append(id.toString())
                        builder.append(",")
                        LogUtils.e("ids", id)
                    }
                }
                choicesSchoolDialogCallback?.callbackTeachers(builder.toString())
                dismiss()
            }
        })
        // Runs once the adapter is populated, so authenticated rows already count toward enabling
        // confirm.
        checkState()
    }

    override fun initBuilder(): Builder {
        return BuilderImpl.build()
            .setModel(
                345F,
                if (len == 2) {
                    374F
                } else {
                    474F
                }
            )
    }

    override fun initLayout(): Int {
        return R.layout.item_choices_school_dialog_layout
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Authenticated rows ignore taps, so their selectMap entry is never set; a null
        // authenticate throws here.
        if (list[position].authenticate!!) {
            return
        }
        // Toggle: no entry becomes true, true becomes false, and false becomes true.
        val s = selectMap[position]
        if (s == null) {
            selectMap[position] = true
        } else {
            selectMap[position] = !s
        }
        // A full refresh makes convert reread selectMap for every row's background.
        adapter.notifyDataSetChanged()
        checkState()
    }


    /**
     * Returns ids of authenticated rows plus tapped rows; for authenticated id 5 and a tapped row
     * with id 9 it returns [5, 9]. Rows with a null id are skipped.
     */
    fun getCheckedData(): MutableList<Int> {
        val checkData: MutableList<Int> = ArrayList()
        for (i in list.indices) {
            val b = selectMap[i]
            val content = list[i]
            if (content.authenticate != null && content.authenticate!!) {
                if (content.id != null) {
                    checkData.add(content.id!!.toInt())
                }
            }
            if (b != null && b) {
                if (content.id != null) {
                    checkData.add(content.id!!.toInt())
                }
            }
        }
        return checkData
    }


    /**
     * Same walk as getCheckedData but without the authenticated rows; the confirm button uses this
     * one.
     */
    fun checkedData(): MutableList<Int> {
        val checkData: MutableList<Int> = ArrayList()
        for (i in list.indices) {
            val b = selectMap[i]
            val content = list[i]
            if (b != null && b) {
                if (content.id != null) {
                    checkData.add(content.id!!.toInt())
                }
            }
        }
        return checkData
    }


    inner class MyAdapter(layoutResId: Int, data: MutableList<AuthTeacherQueryContent>?) :
        BaseQuickAdapter<AuthTeacherQueryContent, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: AuthTeacherQueryContent) {
            // Each bound item must have a non-null authenticate, or binding throws.
            val b = item.authenticate!!
            // Reads the same position keys that onItemClick writes.
            val p = selectMap[helper.adapterPosition] ?: false

            helper.setText(R.id.tv_name, item.teacherName)
            helper.setText(R.id.tv_phone, item.phone)
            helper.setText(R.id.tv_address, item.schoolName)

            // With no map entry the row counts as unselected and gets the plain border.
            if (p != null) {
                if (!b) {
                    if (p) {
                        helper.setBackgroundResource(R.id.ll_bg, R.drawable.item_shape_border_checked)
                    } else {
                        helper.setBackgroundResource(R.id.ll_bg, R.drawable.item_shape_border)
                    }
                }
            }

            // Authenticated rows get the checked border whatever selectMap holds.
            if (b) {
                helper.setBackgroundResource(R.id.ll_bg, R.drawable.item_shape_border_checked)
            }
        }
    }


    interface ChoicesSchoolDialogCallback {
        fun callbackTeachers(ids: String)
    }

    /**
     * When no callback is set, confirm only dismisses the dialog.
     */
    private var choicesSchoolDialogCallback: ChoicesSchoolDialogCallback? = null
    fun setChoicesSchoolDialogCallback(choicesSchoolDialogCallback: ChoicesSchoolDialogCallback) {
        this.choicesSchoolDialogCallback = choicesSchoolDialogCallback
    }


    // The confirm button is disabled only on first entry while nothing is selected
    private fun checkState() {
        // Because getCheckedData counts authenticated rows, one authenticated entry keeps confirm
        // enabled even with no taps.
        val checkedData = getCheckedData()
        if (checkedData.isEmpty() && isFirst) {
            view?.findViewById<ButtonRadius20>(R.id.btn_right)
                ?.setChecked(false, true, MyMMkvUtils.isTeacher())
        } else {
            view?.findViewById<ButtonRadius20>(R.id.btn_right)
                ?.setChecked(true, true, MyMMkvUtils.isTeacher())
        }
    }


}
