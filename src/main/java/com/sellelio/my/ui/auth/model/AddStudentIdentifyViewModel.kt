/*
 * Offers four pickers that fill in a student's sex, class, grade and subject, and hands the picked
 * label back through the caller's callback. The class, grade and subject pickers also return a
 * numeric id. Sex uses a fixed list in a bottom dialog. Class, grade and subject each fetch their
 * list with MyOkHttp, build a single-column options picker from the names and show it only when
 * the list is non-empty. Each call builds fresh local lists, so the ViewModel keeps no state
 * between calls.
 */
package com.sellelio.my.ui.auth.model

import android.app.Activity
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.LogUtils
import com.sellelio.base.view.MyDialogAdapter
import com.sellelio.common.bean.BaseContentBean
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.common.views.pickerview.builder.OptionsPickerBuilder
import com.sellelio.network.bean.Arp
import com.orhanobut.dialogplus.DialogPlus

class AddStudentIdentifyViewModel : ViewModel() {
    /**
     * 性别
     */
    fun selectSex(context:Activity,call:(String)->Unit){
        KeyboardUtils.hideSoftInput(context)
        // Only the first two items set a value: positions 0 and 1 pass their label to call,
        // position 2 matches no branch, and every tap reaches dismiss.
        val dialogPlus = DialogPlus.newDialog(context)
            .setAdapter(
                MyDialogAdapter(
                    context, mutableListOf<String>().apply {
                        add("男")
                        add("女")
                        add("取消")
                    }
                )
            )
            .setOnItemClickListener { dialog, item, view, position ->
                when (position) {
                    0 -> {
                        call("男")
                    }
                    1 -> {
                        call("女")
                    }
                }
                dialog.dismiss()
            }
            .setExpanded(false).create()
        dialogPlus.show()
    }
    /**
     * 班级
     */
    fun selectClass(context:Activity,call:(String,Int)->Unit){
        val classList = ArrayList<String>()
        // Keyed by display name, so two entries sharing a name keep only the last id; the pick
        // itself returns the picked row's own id.
        val classListMap=LinkedHashMap<String,Int>()
        MyOkHttp.get("course/class/basic/list").execute(object :
            JsonCallbackImpl<Arp<BaseContentBean<ClassChild>>, BaseContentBean<ClassChild>>() {
            override fun success(baseContextBean: BaseContentBean<ClassChild>) {
                val content = baseContextBean.content
                // A null or empty list shows nothing and never invokes call.
                if (!content.isNullOrEmpty()){
                    KeyboardUtils.hideSoftInput(context)
                    content.forEach {
                        // A null entry in content throws here through the !! operator.
                        classList.add(it!!.className)
                        classListMap[it.className]=it.classId
                    }
                    val options = OptionsPickerBuilder(context
                    ) { options1, option2, options3, _ -> //返回的分别是三个级别的选中位置
                        LogUtils.e(options1, option2, options3)
                        val s = classList[options1]
                        // classList was filled in content's order, so options1 indexes both lists
                        // alike.
                        val id = content[options1].classId
                        call(s,id)
                    }.setCancelText("取消").setCyclic(true,false,false).setSubmitText("确定").build<String>()
                    options.setPicker(classList)
                    options.show()
                }
            }
            override fun empty() {
                toast("暂无班级数据")
            }
        })
    }
    /**
     * 年级
     */
    fun selectGrade(context:Activity,call:(String,Int)->Unit){
        val gradeList = ArrayList<String>()
        val gradeListMap=LinkedHashMap<String,Int>()
        MyOkHttp.get("course/grade/basic/list").execute(object :
            JsonCallbackImpl<Arp<BaseContentBean<ClassList>>, BaseContentBean<ClassList>>() {
            override fun success(baseContextBean: BaseContentBean<ClassList>) {
                val content = baseContextBean.content
                if (!content.isNullOrEmpty()){
                    KeyboardUtils.hideSoftInput(context)
                    content.forEach {
                        gradeList.add(it!!.gradeName)
                        gradeListMap[it.gradeName]=it.id
                    }
                    val options = OptionsPickerBuilder(context
                    ) { options1, option2, options3, _ -> //返回的分别是三个级别的选中位置
                        LogUtils.e(options1, option2, options3)
                        val s = gradeList[options1]
                        // Unlike selectClass, the id is looked up by name. If two grades share a
                        // name, say ids 4 then 9, picking either row returns 9, the last one
                        // stored; -1 is the fallback when the name is absent.
                        val id = gradeListMap[s] ?: -1
                        call(s,id)
                    }.setCancelText("取消").setCyclic(true,false,false).setSubmitText("确定").build<String>()

                    options.setPicker(gradeList)
                    options.show()
                }
            }
            override fun empty() {
                toast("暂无年级数据")
            }
        })
    }
    /**
     * 科目
     */
    fun selectSubject(context:Activity,call:(String,Int)->Unit){
        val subjectList = ArrayList<String>()
        val subjectListMap=LinkedHashMap<String,Int>()
        MyOkHttp.get("course/subject/list").execute(object : JsonCallbackImpl<Arp<BaseContentBean<SubjectBean>>, BaseContentBean<SubjectBean>>() {
            override fun success(baseContextBean: BaseContentBean<SubjectBean>) {
                // The keyboard is hidden before the content check, so it closes even when the list
                // turns out empty.
                KeyboardUtils.hideSoftInput(context)
                val content = baseContextBean.content
                if (!content.isNullOrEmpty()){
                    content.forEach {
                        subjectList.add(it!!.subjectName)
                        subjectListMap[it.subjectName]=it.id
                    }
                    val options = OptionsPickerBuilder(context
                    ) { options1, option2, options3, _ -> //返回的分别是三个级别的选中位置
                        LogUtils.e(options1, option2, options3)
                        val s = subjectList[options1]
                        // This uses the same name-keyed lookup as selectGrade, so duplicate
                        // subject names resolve to the last id stored.
                        val id = subjectListMap[s] ?: -1
                        call(s,id)
                    }.setCancelText("取消").setCyclic(true,false,false).setSubmitText("确定").build<String>()

                    options.setPicker(subjectList)
                    options.show()
                }
            }
            override fun empty() {
                toast("暂无科目数据数据")
            }
        })
    }

    /**
     * A grade row from the grade list response; selectGrade reads only gradeName and id and leaves
     * classes untouched.
     */
    internal data class ClassList(
        val classes: List<ClassChild>,
        val gradeName: String,
        val id: Int
    )

    /**
     * A class row; className defaults to an empty string when omitted, and selectClass shows
     * className and returns classId.
     */
    internal data class ClassChild(
        val classId: Int,
        val className: String = "",
        val gradeId: Int,
        val gradeClassName: String
    )



    /**
     * A subject row that supplies the display name and the id returned by selectSubject.
     */
    internal data class SubjectBean(
        val id: Int,
        val subjectName: String
    )
}
