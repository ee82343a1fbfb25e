/*
 * Shows the group tab of an evaluation screen. It loads the groups and their students for the
 * current class, course and grade, lists them through TeamAdapter, filters them by name as the
 * search box changes, and opens screens that create or administer a group. refresh() reads class
 * and grade from the hosting EvaluateActivity's first fragment, so fragments[0] must be an
 * EvaluateStudentFragment. dataList holds the fetched groups and searchList holds the filtered
 * subset. The adapter shows one of the two lists, and item clicks index into whichever list the
 * search text implies.
 */
package com.sellelio.course.timetable.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzy.okgo.model.Response
import com.sellelio.base.fragment.BaseFragment
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.AddStudentActivity
import com.sellelio.course.timetable.activity.AdminGroupActivity
import com.sellelio.course.timetable.activity.EvaluateActivity
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.adapter.TeamAdapter
import com.sellelio.course.timetable.dialog.AddEvaTeamDialog
import com.sellelio.course.timetable.model.EvaluateTeamModel
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

class EvaluateTeamFragment : BaseFragment(), AddEvaTeamDialog.OnSaveAddTeamListener,
    OnItemClickListener, TextWatcher {

    /**
     * These ids come from the fragment arguments in initData; refresh() later overwrites classId
     * and gradeId with the student tab's values.
     */
    var unitId = 0
    var classId = 0
    var gradeId = 0
    var courseId = 0

    var chapterId = 0

    /**
     * This is the same list instance that is handed to TeamAdapter, so refresh() clears and
     * refills it in place rather than replacing it.
     */
    var dataList: MutableList<EvaluateTeamModel.AllGroup> = mutableListOf()

    /**
     * Reused on every keystroke: it is cleared and rebuilt from dataList in afterTextChanged.
     */
    var searchList: MutableList<EvaluateTeamModel.AllGroup> = mutableListOf()

    lateinit var evaluateTeamModel: EvaluateTeamModel
    override fun getContentViewId(): Int {
        return R.layout.fragment_evaluate_team
    }

    lateinit var recycler_view: RecyclerView
    lateinit var ll_add_team: LinearLayout
    lateinit var edt_search: EditText
    lateinit var teamAdapter: TeamAdapter

    /**
     * This can be called before initData has run; the isInitialized check skips refresh() until
     * the ViewModel exists, avoiding a lateinit access error.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && activity != null && ::evaluateTeamModel.isInitialized) {
            refresh()
        }
    }

    override fun initView(view: View) {
        recycler_view = view.findViewById(R.id.recycler_view)
        ll_add_team = view.findViewById(R.id.ll_add_team)
        edt_search = view.findViewById(R.id.edt_search)
    }

    override fun initListener() {
        ll_add_team.setOnClickListener(this)
        edt_search.addTextChangedListener(this)
    }

    override fun initData() {
        // arguments!! throws if the fragment was created without an arguments bundle; each id
        // defaults to 0 when its key is absent.
        unitId = arguments!!.getInt("UNIT_ID", unitId)
        classId = arguments!!.getInt("CLASS_ID", 0)
        gradeId = arguments!!.getInt("GRADE_ID", 0)
        courseId = arguments!!.getInt("COURSE_ID", 0)
        chapterId = arguments!!.getInt("CHAPTER_ID", 0)

        // The ViewModel is scoped to this fragment, so it lives as long as the fragment does.
        evaluateTeamModel = ViewModelProviders.of(this@EvaluateTeamFragment)
            .get(EvaluateTeamModel::class.java)

        recycler_view.layoutManager = LinearLayoutManager(activity)
        teamAdapter = TeamAdapter(dataList, this)
        recycler_view.addItemDecoration(DividerItemDecoration(activity, LinearLayoutManager.VERTICAL, 15))
        recycler_view.adapter = teamAdapter

        refresh()
    }

    /**
     * Shows the loading view, then shows the normal view when the response is HTTP 200, the empty
     * view on any other response, and the error view when the request fails. The cast throws if
     * the host is not an EvaluateActivity.
     */
    private fun refresh() {
        showLoadingView()
        val activity = activity as EvaluateActivity
        // Class and grade come from the student tab of the hosting activity
        val fragment = activity.fragments[0] as EvaluateStudentFragment
        classId = fragment.classId
        gradeId = fragment.gradeId
        evaluateTeamModel.allGroupAndStudent(
            classId, courseId, gradeId,
            object : JsonCallback<AppResponseBody<EvaluateTeamModel.AllGroupBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<EvaluateTeamModel.AllGroupBean>>?) {
                    // Only HTTP 200 counts as success, and body().data.content is then
                    // dereferenced without null checks.
                    if (response != null && response.code() == 200) {
                        showNormalView()
                        dataList.clear()
                        dataList.addAll(response.body().data.content)
                        teamAdapter.notifyDataSetChanged()
                    } else {
                        showEmptyView()
                    }
                }

                override fun onError(response: Response<AppResponseBody<EvaluateTeamModel.AllGroupBean>>?) {
                    super.onError(response)
                    showErrorView()
                }
            })

    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(i: Int) {
        when (i) {
            R.id.ll_add_team -> {
                // Adding a group needs the class and grade that refresh() copies from the student
                // tab; a 0 means they are not known yet, so the tap is ignored.
                if (classId == 0 || gradeId == 0) return
                AddEvaTeamDialog(activity!!, this).show()
            }
        }
    }

    /**
     * Called back by AddEvaTeamDialog. Empty names are ignored. On HTTP 200 it opens
     * AddStudentActivity with the ids returned by the server, and it dismisses the wait dialog on
     * every path.
     */
    override fun onSaveAddTeam(groupName: String) {

        if (TextUtils.isEmpty(groupName)) return

        val showWait = DialogUtils.showWait("请稍候")
        showWait.setCancelable(true)
        evaluateTeamModel.addClassRoomGroup(
            classId, courseId, gradeId, groupName,
            object : JsonCallback<AppResponseBody<EvaluateTeamModel.GroupBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<EvaluateTeamModel.GroupBean>>?) {
                    if (response != null && response.code() == 200) {
                        val intent = Intent(activity, AddStudentActivity::class.java)
                        intent.putExtra("CLASS_ID", response.body()?.data?.classId)
                        intent.putExtra("GRADE_ID", response.body()?.data?.gradeId)
                        intent.putExtra("GROUP_ID", response.body()?.data?.groupId)
                        intent.putExtra("COURSE_ID", courseId)
                        // Request code 7 is matched in onActivityResult, which reloads the groups.
                        startActivityForResult(intent, 7)
                    }
                    showWait.doDismiss()
                }

                override fun onError(response: Response<AppResponseBody<EvaluateTeamModel.GroupBean>>?) {
                    super.onError(response)
                    showWait.doDismiss()
                }
            })
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

    }

    /**
     * Clearing the search text first fires afterTextChanged, which points the adapter back at
     * dataList before the reload. Codes 7 and 8 both reload whatever the resultCode, and other
     * codes only clear the search.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        edt_search.setText("")
        when (requestCode) {
            7 -> {
                refresh()
            }
            8 -> {
                refresh()
            }
        }
    }

    /**
     * When the search box is non-empty the adapter is showing searchList, so position is read from
     * that list. For example, if dataList holds "Red" and "Blue" and the search is "Bl",
     * searchList is ["Blue"] and position 0 opens "Blue".
     */
    override fun onItemClick(view: View, position: Int) {
        val intent = Intent(activity, AdminGroupActivity::class.java)
        if (TextUtils.isEmpty(edt_search.text.toString())) {
            intent.putExtra(
                "GROUP_BEAN_LIST",
                dataList[position].students as Serializable
            )
            intent.putExtra(
                "GROUP_ID",
                dataList[position].groupId
            )
            intent.putExtra(
                "TITLE_Center",
                dataList[position].groupName
            )
        } else {
            intent.putExtra(
                "GROUP_BEAN_LIST",
                searchList[position].students as Serializable
            )
            intent.putExtra(
                "GROUP_ID",
                searchList[position].groupId
            )
            intent.putExtra(
                "TITLE_Center",
                searchList[position].groupName
            )
        }
        intent.putExtra("CLASS_ID", classId)
        intent.putExtra("COURSE_ID", courseId)
        intent.putExtra("GRADE_ID", gradeId)

        intent.putExtra("UNIT_ID", unitId)

        intent.putExtra("CHAPTER_ID", chapterId)

        // Request code 8 triggers a reload in onActivityResult when AdminGroupActivity returns.
        startActivityForResult(intent, 8)
    }

    /**
     * Empty text restores the full dataList. Otherwise it keeps the groups whose name contains the
     * text as a case-sensitive substring; "Bl" matches "Blue" but not "blue".
     */
    override fun afterTextChanged(s: Editable?) {
        if (TextUtils.isEmpty(s)) {
            teamAdapter.dataList = dataList
            teamAdapter.notifyDataSetChanged()
        } else {
            searchList.clear()
            for (item in dataList) {
                when {
                    item.groupName.contains(s.toString()) -> {
                        searchList.add(item)
                    }
                }
            }
            teamAdapter.dataList = searchList
            teamAdapter.notifyDataSetChanged()
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {


    }

    /**
     * Label used for this tab.
     */
    override fun getTitle(): String {
        return "小组"
    }
}
