/*
 * Fetches a course's classes from the getCourseClass endpoint, and either publishes them through
 * LiveData or shows them in a picker screen whose chosen names are turned back into grade and
 * class id pairs for a caller's listener. Each class method builds its display names, a
 * name-to-ClassesBean map and a bean list from the same response. The picker callback then uses
 * that map to resolve the chosen names. selectGrade uses the same flow with grades from
 * CommonUserHttp and returns comma-joined names and ids.
 */
package com.sellelio.course.home.common

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.ThreadUtils
import com.sellelio.common.bean.register.SchoolClassContent
import com.sellelio.common.network.CommonUserHttp
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.course.common.SelectClassActivity
import com.sellelio.course.home.opertest.activity.ChoiceClassActivity
import com.sellelio.course.timetable.model.FeedBackListModel.GradeClass
import com.sellelio.course.timetable.model.FeedBackListModel.GradeClassList
import com.sellelio.network.bean.Arp

class CommonCourseViewModel : ViewModel() {
    /**
     * One instance is shared by every loadClassData call and returned from it, so each response
     * replaces the value seen by all observers.
     */
    var classListLiveData = MutableLiveData<List<GradeClass>>()

    /**
     * 根据courseId加载班级数据
     */
    fun loadClassData(courseId: Any) : MutableLiveData<List<GradeClass>> {
        val itemList = mutableListOf("全部")
        // The request runs asynchronously and the method returns the LiveData at once; the value
        // arrives later through postValue.
        MyOkHttp.get("course/classroom/feedback/getCourseClass/$courseId")
            .tag(this)
            .execute(object : JsonCallbackImpl<Arp<GradeClassList>, GradeClassList>() {
            override fun success(data: GradeClassList) {
                val content = data.content
                val tempClassesBeanList = mutableListOf<ClassesBean>()
                val tempClassesBeanMap = mutableMapOf<String, ClassesBean>()
                if (!content.isNullOrEmpty()) {
                    content.forEach {
                        val gradeClassName = it.gradeClassName ?: ""
                        ClassesBean(
                            it.gradeId,
                            it.classId
                        ).apply {
                            tempClassesBeanMap[gradeClassName] =
                                this
                            tempClassesBeanList.add(this)
                        }
                        itemList.add(gradeClassName)
                    }
                } else {
                    ThreadUtils.runOnUiThread { "暂无班级数据".toast() }
                }
                // postValue may be called from any thread. Content is posted even when it is null
                // or empty, so observers also receive that value alongside the toast.
                classListLiveData.postValue(content)
            }

            // empty() is a separate path from a success with empty content; here nothing is posted
            // and the LiveData keeps its previous value.
            override fun empty() {
                ThreadUtils.runOnUiThread { "暂无班级数据".toast() }
            }
        })
        return classListLiveData
    }

    /**
     * 选择班级数据
     */
    fun selectClass(courseId: Any,listener: (className: String, classesBeans: List<ClassesBean>) -> Unit) {
        // "全部" is placed first so the picker offers an all-classes option ahead of the class
        // names; it has no entry in the name map.
        val itemList = mutableListOf("全部") //用于班级选择器展示
        val listAllNameBuf = StringBuilder()
            MyOkHttp.get("course/classroom/feedback/getCourseClass/$courseId")
                .tag(this)
                .execute(object : JsonCallbackImpl<Arp<GradeClassList>, GradeClassList>() {
                override fun success(data: GradeClassList) {
                    val content = data.content
                    val tempClassesBeanList = mutableListOf<ClassesBean>()
                    val tempClassesBeanMap = mutableMapOf<String, ClassesBean>()
                    // Classes are keyed by name, with null names stored as "". If two classes
                    // share a name, both stay in tempClassesBeanList but the map keeps only the
                    // later bean.
                    if (!content.isNullOrEmpty()) {
                        content.forEach {
                            val gradeClassName = it.gradeClassName ?: ""
                            ClassesBean(
                                it.gradeId,
                                it.classId
                            ).apply {
                                tempClassesBeanMap[gradeClassName] =
                                    this
                                tempClassesBeanList.add(this)
                            }
                            itemList.add(gradeClassName)
                        }

                        // The picker is opened inside runOnUiThread, and its result callback
                        // receives the list of chosen names.
                        ThreadUtils.runOnUiThread {
                            ChoiceClassActivity.jumpChoiceClassActivity(
                                itemList
                            ) {
                                if (!it.isNullOrEmpty()) { //选中班级
                                    // Any selection that contains "全部" returns every bean from the
                                    // response and ignores the other picks; the reported name is
                                    // just "全部".
                                    if (it.contains("全部")) {
                                        listAllNameBuf.append("全部")
                                        listener(
                                            listAllNameBuf.toString(),
                                            tempClassesBeanList
                                        )
                                    } else {
                                        val tempList = mutableListOf<ClassesBean>()
                                        // A chosen name with no map entry still appears in the
                                        // name string but adds no bean to tempList.
                                        it.forEach { s ->
                                            val classesBean = tempClassesBeanMap[s]
                                            listAllNameBuf.append(s).append(",")
                                            classesBean?.let {
                                                tempList.add(classesBean)
                                            }
                                        }
                                        // Drops the trailing comma: choosing "A" and "B" builds
                                        // "A,B," of length 4, and substring(0, 3) gives "A,B". The
                                        // non-empty check above guarantees at least one comma.
                                        listener(listAllNameBuf.toString().substring(0, listAllNameBuf.length - 1),tempList)
                                    }
                                } else {
                                    // A null or empty selection only shows a toast; the listener
                                    // is not called.
                                    ThreadUtils.runOnUiThread {
                                        "请选择班级".toast()
                                    }
                                }

                            }
                        }
                    } else {
                        ThreadUtils.runOnUiThread { "暂无班级数据".toast() }
                    }
                }

                override fun empty() {
                    ThreadUtils.runOnUiThread {
                        "暂无班级数据".toast()
                    }
                }
            })
    }

    /**
     * 选择班级数据
     */
    fun selectClassStyle2(courseId: Any, isSinge:Boolean = false,topTitle:String, centerTitle:String, listener: (className: String, classesBeans: List<ClassesBean>) -> Unit) {
        // Unlike selectClass, no "全部" entry is added here, so the all-classes branch below is
        // taken only if the returned selection itself contains that string.
        val itemList = ArrayList<String>() //用于班级选择器展示
        val listAllNameBuf = StringBuilder()
        MyOkHttp.get("course/classroom/feedback/getCourseClass/$courseId")
            .tag(this)
            .execute(object : JsonCallbackImpl<Arp<GradeClassList>, GradeClassList>() {
            override fun success(data: GradeClassList) {
                val content = data.content
                val tempClassesBeanList = mutableListOf<ClassesBean>()
                val tempClassesBeanMap = mutableMapOf<String, ClassesBean>()
                // Builds the name list, name map and bean list the same way as selectClass,
                // including the duplicate-name rule.
                if (!content.isNullOrEmpty()) {
                    content.forEach {
                        val gradeClassName = it.gradeClassName ?: ""
                        ClassesBean(
                            it.gradeId,
                            it.classId
                        ).apply {
                            tempClassesBeanMap[gradeClassName] =
                                this
                            tempClassesBeanList.add(this)
                        }
                        itemList.add(gradeClassName)
                    }

                    ThreadUtils.runOnUiThread {
                        // isSinge, topTitle and centerTitle are passed straight to
                        // SelectClassActivity along with the class names.
                        SelectClassActivity.jumpSelectClassActivity(
                            isSinge,
                            topTitle,
                            centerTitle,
                            itemList
                        ) {
                            if (!it.isNullOrEmpty()) { //选中班级
                                if (it.contains("全部")) {
                                    listAllNameBuf.append("全部")
                                    listener(
                                        listAllNameBuf.toString(),
                                        tempClassesBeanList
                                    )
                                } else {
                                    val tempList = mutableListOf<ClassesBean>()
                                    it.forEach { s ->
                                        val classesBean = tempClassesBeanMap[s]
                                        listAllNameBuf.append(s).append(",")
                                        classesBean?.let {
                                            tempList.add(classesBean)
                                        }
                                    }
                                    // Removes the trailing comma in the same way as selectClass,
                                    // for example "A,B," becomes "A,B".
                                    listener(listAllNameBuf.toString().substring(0, listAllNameBuf.length - 1),tempList)
                                }
                            } else {
                                ThreadUtils.runOnUiThread {
                                    "请选择班级".toast()
                                }
                            }

                        }
                    }
                } else {
                    ThreadUtils.runOnUiThread { "暂无班级数据".toast() }
                }
            }

            // Shows the same toast as the success path with no content, and the listener is not
            // called.
            override fun empty() {
                ThreadUtils.runOnUiThread {
                    "暂无班级数据".toast()
                }
            }
        })
    }

    /**
     * 选择年级
     */
    fun selectGrade(courseId: Any, listener: (gradeNames: String, gradeIds: String) -> Unit) {
        val gradeClass = ArrayList<String>()
        val allGradeBuff = StringBuilder()

        // Grades come from CommonUserHttp.getSchoolClass instead of the course endpoint, so
        // courseId plays no part in this request.
        CommonUserHttp.getSchoolClass(object : CommonUserHttp.DataCallback<List<SchoolClassContent>> {
            override fun callback(list: List<SchoolClassContent>) {
                // The map is seeded with "全部" to 0, but "全部" is handled before any map lookup
                // below.
                val gradeIdMap = mutableMapOf("全部" to 0)
                if (list.isNotEmpty()) {
                    for (schoolClassContent in list) {
                        gradeClass.add(schoolClassContent.gradeName)
                        gradeIdMap[schoolClassContent.gradeName] = schoolClassContent.id
                        // Collects every grade id, each followed by a comma. For example, ids 3
                        // and 5 give "3,5,", and this trailing comma is kept.
                        allGradeBuff.append(schoolClassContent.id).append(",")
                    }
                    // Unlike the class methods, the picker is launched directly inside the
                    // callback without runOnUiThread. The list holds only grade names, with no
                    // "全部" entry added.
                    ChoiceClassActivity.jumpChoiceClassActivity(gradeClass) { selected ->
                        val nameBuf = StringBuilder()
                        val idBuf = StringBuilder()
                        // Only null is checked here; an empty selection reaches the else branch
                        // and calls the listener with two empty strings.
                        if (selected != null) {
                            if (selected.contains("全部")) {
                                listener("全部", allGradeBuff.toString())
                            } else {
                                selected.forEach { name ->
                                    nameBuf.append(name).append(",")
                                    gradeIdMap[name]?.let { id ->
                                        idBuf.append(id).append(",")
                                    }
                                }
                                // Both strings keep their trailing comma. For example, choosing
                                // "G1" and "G2" with ids 3 and 5 sends "G1,G2," and "3,5,". A name
                                // missing from the map is added to the names but not to the ids.
                                listener(nameBuf.toString(), idBuf.toString())
                            }
                        } else {
                            ThreadUtils.runOnUiThread { "请选择班级".toast() }
                        }
                    }
                } else {
                    ThreadUtils.runOnUiThread { "暂无班级数据".toast() }
                }
            }
        })
    }


    /**
     * Holds only the two ids, since class names live as map keys in the callers. As a data class
     * it compares equal when both gradeId and classId match.
     */
    data class ClassesBean(
        val gradeId: Int,
        val classId: Int,
    )


}
