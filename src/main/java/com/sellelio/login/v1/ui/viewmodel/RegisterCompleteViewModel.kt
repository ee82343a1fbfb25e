/*
 * Shows the pickers used to finish a registration and hands each choice back through the caller's
 * callback. selectSex opens a DialogPlus list built only in the app. selectSubject, selectGrade
 * and selectClass each fetch a list from a server path, then show a one-column OptionsPicker of
 * names. The picked row index is turned back into a name and an id for the callback. The ViewModel
 * keeps no fields, and each call builds its own name list and name-to-id map, which only that
 * request's callbacks use.
 */
package com.sellelio.login.v1.ui.viewmodel

import android.app.Activity
import android.view.View
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.sellelio.base.view.MyDialogAdapter
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.common.views.pickerview.builder.OptionsPickerBuilder
import com.sellelio.common.views.pickerview.listener.OnOptionsSelectListener
import com.sellelio.network.bean.Arp
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.OnItemClickListener

/**
 * 注册完善信息
 */
class RegisterCompleteViewModel : ViewModel() {

    /**
     * 选择性别
     */
    fun selectSex(context: Activity, call: (String) -> Unit) {
        KeyboardUtils.hideSoftInput(context)
        val adapter = MyDialogAdapter(context, mutableListOf("男", "女", "取消"))
        DialogPlus.newDialog(context).setAdapter(adapter)
            .setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(plus: DialogPlus, item: Any?, view: View, position: Int) {
                    // Only rows 0 and 1 reach the callback; for example, tapping "女" at position 1
                    // gives call("女"). Tapping "取消" at position 2 calls nothing, and the dialog is
                    // dismissed either way.
                    when (position) {
                        0 -> call.invoke("男")
                        1 -> call.invoke("女")
                    }
                    plus.dismiss()
                }
            })
            .setExpanded(false)
            .create()
            .show()
    }

    /**
     * 选择科目
     */
    fun selectSubject(context: Activity, call: (String, Int) -> Unit) {
        // list sets the row order of the picker, so the picker index o1 points straight into it.
        // With two subjects of the same subjectName, list holds both rows but hashMap keeps only
        // the id of the later one, so both rows return that id.
        val list = mutableListOf<String>()
        val hashMap = LinkedHashMap<String, Int>()
        MyOkHttp.get("course/subject/list")
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<SubjectBean>>, BaseContentBean<SubjectBean>>() {
                override fun success(baseContextBean: BaseContentBean<SubjectBean>) {
                    // Here the keyboard is hidden on any success, even when content turns out
                    // empty. selectGrade and selectClass hide it only when rows exist.
                    KeyboardUtils.hideSoftInput(context)
                    // A null or empty content list shows no picker and never invokes call.
                    baseContextBean.content?.takeIf { it.isNotEmpty() }?.let {
                        it.forEach { it1 ->
                            list.add(it1.subjectName)
                            hashMap[it1.subjectName] = it1.id
                        }
                        // Only the first column is filled, so o2 and o3 are ignored. setCyclic
                        // wraps only that first column.
                        OptionsPickerBuilder(context, OnOptionsSelectListener { o1, o2, o3, _ ->
                            LogUtils.e(o1, o2, o3)
                            val key = list[o1]
                            // Every name in list was also put into hashMap, so the -1 fallback
                            // applies only when a name is missing from the map.
                            call.invoke(key, hashMap[key] ?: -1)
                        }).setCancelText("取消")
                            .setCyclic(true, false, false)
                            .setSubmitText("确定")
                            .build<String>().apply {
                                setPicker(list)
                                show()
                            }
                    }
                }

                // Only a toast is shown here, and call is never invoked.
                override fun empty() {
                    toast("暂无科目数据数据")
                }
            })
    }


    /**
     * 选择年级（基础数据）
     */
    fun selectGrade(context: Activity, call: (String, Int) -> Unit) {
        val list = mutableListOf<String>()
        val hashMap = LinkedHashMap<String, Int>()
        // This follows the selectSubject flow against the grade endpoint. From each ClassList it
        // takes only gradeName and id, and its nested classes list is not read.
        MyOkHttp.get("course/grade/basic/list")
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<ClassList>>, BaseContentBean<ClassList>>() {
                override fun success(baseContextBean: BaseContentBean<ClassList>) {
                    baseContextBean.content?.takeIf { it.isNotEmpty() }?.let {
                        KeyboardUtils.hideSoftInput(context)
                        it.forEach { it1 ->
                            list.add(it1.gradeName)
                            hashMap[it1.gradeName] = it1.id
                        }
                        OptionsPickerBuilder(context, OnOptionsSelectListener { o1, o2, o3, _ ->
                            LogUtils.e(o1, o2, o3)
                            val key = list[o1]
                            call.invoke(key, hashMap[key] ?: -1)
                        }).setCancelText("取消")
                            .setCyclic(true, false, false)
                            .setSubmitText("确定")
                            .build<String>().apply {
                                setPicker(list)
                                show()
                            }
                    }
                }

                override fun empty() {
                    toast("暂无年级数据")
                }
            })
    }

    /**
     * 选择班级（基础数据）
     */
    fun selectClass(context: Activity, call: (String, Int) -> Unit) {
        val list = mutableListOf<String>()
        val hashMap = LinkedHashMap<String, Int>()
        MyOkHttp.get("course/class/basic/list")
            .execute(object :
                JsonCallbackImpl<Arp<BaseContentBean<ClassChild>>, BaseContentBean<ClassChild>>() {
                override fun success(baseContextBean: BaseContentBean<ClassChild>) {
                    baseContextBean.content?.takeIf { it.isNotEmpty() }?.let {
                        KeyboardUtils.hideSoftInput(context)
                        it.forEach { it1 ->
                            list.add(it1.className)
                            // The map is keyed by className alone; the pick returns the picked
                            // row's own classId, so a className reused across grades still
                            // resolves to the right class.
                            hashMap[it1.className] = it1.classId
                        }
                        OptionsPickerBuilder(context, OnOptionsSelectListener { o1, o2, o3, _ ->
                            LogUtils.e(o1, o2, o3)
                            val key = list[o1]
                            // The id is read from the picked element it[o1], which shares its
                            // index with list, rather than from hashMap.
                            call.invoke(key, it[o1].classId)
                        }).setCancelText("取消")
                            .setCyclic(true, false, false)
                            .setSubmitText("确定")
                            .build<String>().apply {
                                setPicker(list)
                                show()
                            }
                    }
                }

                override fun empty() {
                    toast("暂无班级数据")
                }
            })
    }


    /**
     * 年级及其班级（基础数据）
     */
    data class ClassList(val classes: MutableList<ClassChild>, val gradeName: String, val id: Int)

    /**
     * Only a class row's own classId and className are read by selectClass. className is the only
     * parameter with a default value, an empty string.
     */
    data class ClassChild(
        val classId: Int,
        val className: String = "",
        val gradeId: Int,
        val gradeClassName: String
    )

    /**
     * 科目（基础数据）
     */
    data class SubjectBean(val id: Int, val subjectName: String)


}
