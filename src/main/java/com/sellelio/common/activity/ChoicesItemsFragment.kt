/*
 * A full-screen dialog lists strings for the user to pick from, in single or multiple choice mode.
 * A newInstance factory packs the list, title and flags into arguments and stores the callback in
 * a companion field. onCreate reads the arguments back, and onActivityCreated builds the adapter
 * and then loads the data. Each item click updates the adapter's checks and enables confirm while
 * something is checked. Single mode reports the checked list at once and dismisses, while multiple
 * mode waits for the confirm button's callback.
 */
package com.sellelio.common.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sellelio.common.R
import com.sellelio.common.adapter.ChoicesItemsAdapter
import com.sellelio.common.utils.extend.setVisible
import com.sellelio.common.views.button.CommonConfirmButton
import kotlinx.android.synthetic.main.activity_choices_items.*
import kotlin.jvm.JvmStatic

class ChoicesItemsFragment : DialogFragment(), OnItemClickListener, CommonConfirmButton.ConfirmButtonCallback {
    private lateinit var subjectAdapter: ChoicesItemsAdapter

    /**
     * Read from the "subjectList" argument; when it is null or empty, listSubject keeps its
     * current contents.
     */
    private var subjectList: List<String>? = null
    private var title: String? = null
    private var isSingle = false
    private var isStudent = false
    /**
     * Backing list handed to the adapter in initView and refilled in initData.
     */
    private val listSubject: MutableList<String> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NO_TITLE,
            R.style.MyDialogFullScreen
        )
        arguments?.apply {
            subjectList = getStringArrayList("subjectList")
            title = getString("title")
            isStudent = getBoolean("isStudent", false)
            isSingle = getBoolean("isSingle", false)
        }
    }

    /**
     * Done in onStart because the dialog's window exists by then; dimAmount 0 keeps the dim flag
     * set but darkens nothing behind the dialog.
     */
    override fun onStart() {
        super.onStart()
        val window = dialog!!.window
        val params = window!!.attributes
        params!!.dimAmount = 0.0f
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = params
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.activity_choices_items,
            container,
            false
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView must run first, since initData uses the lateinit subjectAdapter that initView
        // assigns.
        initView()
        initData()
    }

    private fun initView() {
        subjectAdapter = ChoicesItemsAdapter(
            R.layout.item_select_items_layout,
            listSubject
        )
        rv_subject?.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = subjectAdapter
        }
        subjectAdapter.isSingle(isSingle)
        // Starts disabled; onItemClick enables it once the adapter reports a checked item.
        btn_confirm.setCanClickable(false)
        subjectAdapter.setOnItemClickListener(this)
        btn_confirm.setConfirmButtonCallback(this)
        toolbar?.setLeftCallback {
            dismiss()
        }
        // Single choice confirms on click, so the confirm button is only shown for multiple choice
        btn_confirm.setVisible(!isSingle)
    }

    private fun initData() {
        if (!TextUtils.isEmpty(title)) {
            toolbar?.title = title
        }
        if (!subjectList.isNullOrEmpty()) {
            listSubject.clear()
            listSubject.addAll(subjectList!!)
        }
        subjectAdapter.setNewInstance(listSubject)
        subjectAdapter.notifyDataSetChanged()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Confirm stays usable only while isExitChecked is true, so a click that leaves nothing
        // checked disables it again.
        subjectAdapter.setCheckPosition(position)
        btn_confirm?.setCanClickable(subjectAdapter.isExitChecked())
        // In single mode the first click delivers the checked list and closes, so the hidden
        // confirm button is never needed.
        if (isSingle) {
            choicesClassCallback?.call(subjectAdapter.getCheckList())
            dismiss()
        }
    }

    /**
     * Reached only from the confirm button, which is visible only in multiple choice mode.
     */
    override fun callback() {
        choicesClassCallback?.call(subjectAdapter.getCheckList())
        dismiss()
    }

    companion object {

        /**
         * Held statically rather than in the arguments, so the last newInstance call sets the
         * callback for any instance; the safe calls skip delivery when it is null.
         */
        private var choicesClassCallback: ChoicesItemsCallback? = null

        @JvmStatic
        fun newInstance(choicesClassCallback: ChoicesItemsCallback): ChoicesItemsFragment =
            ChoicesItemsFragment().also {
                // Empty arguments leave the title unset, the list empty and isSingle false.
                it.arguments = Bundle()
                Companion.choicesClassCallback = choicesClassCallback
            }


        @JvmStatic
        fun newInstance(
            title: String,
            subjectList: ArrayList<String>,
            choicesClassCallback: ChoicesItemsCallback
        ): ChoicesItemsFragment =
            ChoicesItemsFragment().also {
                it.arguments = Bundle().apply {
                    putStringArrayList("subjectList", subjectList)
                    putString("title", title)
                    // it.isStudent is still the new instance's default, so this always stores
                    // false.
                    putBoolean("isStudent", it.isStudent)
                }
                Companion.choicesClassCallback = choicesClassCallback
            }


        @JvmStatic
        fun newInstance(
            title: String,
            subjectList: ArrayList<String>,
            isStudent: Boolean,
            choicesClassCallback: ChoicesItemsCallback
        ): ChoicesItemsFragment =
            ChoicesItemsFragment().also {
                it.arguments = Bundle().apply {
                    putStringArrayList("subjectList", subjectList)
                    putString("title", title)
                    putBoolean("isStudent", isStudent)
                }
                Companion.choicesClassCallback = choicesClassCallback
            }

        @JvmStatic
        fun newInstance(
            title: String,
            subjectList: ArrayList<String>,
            isStudent: Boolean, isSingle: Boolean,
            choicesClassCallback: ChoicesItemsCallback
        ): ChoicesItemsFragment =
            ChoicesItemsFragment().also {
                it.arguments = Bundle().apply {
                    putStringArrayList("subjectList", subjectList)
                    putString("title", title)
                    putBoolean("isStudent", isStudent)
                    // Only this overload sets isSingle; every other factory leaves it false,
                    // giving multiple choice.
                    putBoolean("isSingle", isSingle)
                }
                Companion.choicesClassCallback = choicesClassCallback
            }

        interface ChoicesItemsCallback {
            /**
             * Receives the adapter's getCheckList result, either on a single-mode click or on
             * confirm.
             */
            fun call(subjectList: List<String>)
        }
    }
}
