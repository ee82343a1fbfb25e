/*
 * Shows one group's students in a list and lets the user delete a student, delete or rename the
 * group, add students, or send the checked students on to scoring. The IDs and the starting
 * student list come from the launching intent in initData. studentList is the one list shared by
 * the adapter, the add-student round trip and the delete callbacks. Added students come back
 * through onActivityResult. Group and student changes go through GroupModel calls whose callbacks
 * update the screen and close a wait dialog. initListener and initData use the views bound in
 * initView, so initView must run first.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.we.swipe.helper.WeSwipe

import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.views.DividerItemDecoration
import com.sellelio.course.R
import com.sellelio.course.timetable.adapter.AttendanceListAdapter
import com.sellelio.course.timetable.adapter.GroupStudentAdapter
import com.sellelio.course.timetable.dialog.AdminGroupDialog
import com.sellelio.course.timetable.dialog.DeleteGroupDialog
import com.sellelio.course.timetable.dialog.ReNameEvaTeamDialog
import com.sellelio.course.timetable.model.EvaluateTeamModel
import com.sellelio.course.timetable.model.GroupModel
import com.sellelio.network.bean.AppResponseBody

import java.io.Serializable

/**
 * Implements the per-row delete callback declared by AttendanceListAdapter, plus the admin
 * dialog's delete and rename choices and the rename dialog's save, so each dialog and the adapter
 * is built with this as its listener.
 */
class AdminGroupActivity : BaseLoadingActivity(), AttendanceListAdapter.OnDeleteListener, AdminGroupDialog.OnAdminListener,
    ReNameEvaTeamDialog.OnSaveAddTeamListener {

    lateinit var tv_admin_group: TextView
    lateinit var tv_center: TextView
    lateinit var tv_add_student: TextView
    lateinit var recycler_view: RecyclerView
    lateinit var btn_group_eva: Button

    lateinit var groupModel: GroupModel
    lateinit var groupStudentAdapter: GroupStudentAdapter

    /**
     * The adapter gets this same list object, so every change here needs a notifyDataSetChanged
     * call for the rows to match.
     */
    var studentList: MutableList<EvaluateTeamModel.AddStudent> = mutableListOf()

    var groupId: Int = 0

    var gradeId: Int = 0
    var courseId: Int = 0
    var chapterId: Int = 0
    var unitId: Int = 0
    var classId: Int = 0

    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text
    }


    override fun setBodyLayoutId(): Int {
        return R.layout.activity_admin_group
    }

    override fun initView() {
        tv_admin_group = findViewById(R.id.tv_admin_group)
        tv_center = findViewById(R.id.tv_center)
        tv_add_student = findViewById(R.id.tv_add_student)
        recycler_view = findViewById(R.id.recycler_view)
        btn_group_eva = findViewById(R.id.btn_group_eva)
    }

    override fun initListener() {

        tv_admin_group.setOnClickListener(this)
        tv_add_student.setOnClickListener(this)
        btn_group_eva.setOnClickListener(this)

    }

    override fun initData() {
        // Each ID keeps its default of 0 when the intent has no matching extra.
        groupId = intent.getIntExtra("GROUP_ID", groupId)

        unitId = intent.getIntExtra("UNIT_ID", unitId)
        classId = intent.getIntExtra("CLASS_ID", classId)
        chapterId = intent.getIntExtra("CHAPTER_ID", chapterId)
        gradeId = intent.getIntExtra("GRADE_ID", gradeId)
        courseId = intent.getIntExtra("COURSE_ID", courseId)

        groupModel = ViewModelProviders.of(this).get(GroupModel::class.java)



        // The adapter holds studentList by reference, so the clear and addAll below change what it
        // shows without building a new adapter.
        groupStudentAdapter = GroupStudentAdapter(studentList, this)

        recycler_view.layoutManager = LinearLayoutManager(this)
        recycler_view.addItemDecoration(DividerItemDecoration(
            this,
            1,
            15
        ))

        recycler_view.adapter = groupStudentAdapter
        WeSwipe.attach(recycler_view)


        val groupName = intent.getStringExtra("TITLE_Center")

        val list =
            intent.getSerializableExtra("GROUP_BEAN_LIST") as List<EvaluateTeamModel.AddStudent>
        // An empty incoming list leaves studentList untouched and skips the refresh.
        if (list.isNotEmpty()) {
            studentList.clear()
            studentList.addAll(list)
            groupStudentAdapter.notifyDataSetChanged()
        }

        tv_center.text = groupName


    }

    /**
     * Receives a view id rather than a View, and branches on the three ids registered in
     * initListener.
     */
    override fun onClick(viewId: Int) {
        when (viewId) {
            R.id.btn_group_eva -> {
                // Gathers the studentId of every checked row in order. For example, checks on rows
                // 0 and 2 of three give a two-element array of those rows' ids.
                var studentIdList = intArrayOf()

                for (i in 0 until studentList.size) {
                    if (studentList[i].isCheck) {
                        studentIdList += studentList[i].studentId
                    }
                }

                // With nothing checked, a toast is shown and no screen is started.
                if (studentIdList.isEmpty()) {
                    ToastUtil.showToast(this, "请选择学生进行点评")
                    return
                }

                val intent =
                    Intent(this, AppraiseGroupScoreActivity::class.java)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("GRADE_ID", gradeId)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("CHAPTER_ID", chapterId)
                intent.putExtra("UNIT_ID", unitId)
                intent.putExtra("STUDENT_ID_LIST", studentIdList)


                startActivityForResult(intent, 9)
            }

            R.id.tv_admin_group -> {

                AdminGroupDialog(this, this).show()
            }

            R.id.tv_add_student -> {

                val intent = Intent(this, AddStudentActivity::class.java)
                intent.putExtra("CLASS_ID", classId)
                intent.putExtra("GRADE_ID", gradeId)
                intent.putExtra("COURSE_ID", courseId)
                intent.putExtra("GROUP_ID", groupId)
                // Sends the current list under the same key that initData reads.
                intent.putExtra("GROUP_BEAN_LIST", studentList as Serializable)


                startActivityForResult(intent, 7)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only the result for request code 7, and only when it is RESULT_OK. Other results
        // are ignored.
        if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return
            }
            try {

                val list =
                    data.getSerializableExtra("GROUP_BEAN_LIST") as List<EvaluateTeamModel.AddStudent>?
                if (list != null) {
                    // Returned students are appended after the existing rows rather than replacing
                    // them.
                    studentList.addAll(list)
                    groupStudentAdapter.notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onErrorClick(v: View) {

    }


    /**
     * position indexes studentList as it is when the delete starts, and that index is reused when
     * the response arrives.
     */
    override fun onDelete(v: View, position: Int) {
        val loadingDialog = DialogUtils.showWait("请稍候")
        loadingDialog.setCancelable(true)
        groupModel.deleteGroupStudent(groupId, studentList[position].studentId,
            object : JsonCallback<AppResponseBody<String>>() {
                override fun onSuccess(response: Response<AppResponseBody<String>>?) {

                    // The row is removed only on HTTP 200. Any other code keeps the list unchanged
                    // but still resets lastId and closes the dialog.
                    if (response != null && response.code() == 200) {
                        studentList.removeAt(position)
                        groupStudentAdapter.notifyDataSetChanged()
                    }
                    // lastId is set to -1 on both the success and the error path, so the adapter's
                    // value is reset whatever the outcome.
                    groupStudentAdapter.lastId = -1
                    loadingDialog.doDismiss()
                }

                override fun onError(response: Response<AppResponseBody<String>>?) {
                    super.onError(response)
                    groupStudentAdapter.lastId = -1
                    loadingDialog.doDismiss()

                }
            })

    }

    /**
     * Called from the admin dialog. It asks for confirmation first, and the group is deleted only
     * when the confirm click fires.
     */
    override fun onDelete() {


        DeleteGroupDialog(this, object : View.OnClickListener {
            override fun onClick(p0: View?) {
                val loadingDialog = DialogUtils.showWait("正在删除")
                loadingDialog.setCancelable(true)
                loadingDialog.show()
                groupModel.deleteGroup(groupId, object : JsonCallback<AppResponseBody<String>>() {
                    override fun onSuccess(response: Response<AppResponseBody<String>>?) {

                        if (response != null && response.code() == 200) {
                            // After a 200 response the screen is left through onBackPressed, and
                            // the dialog is still dismissed after that.
                            onBackPressed()
                        }
                        loadingDialog.doDismiss()
                    }

                    override fun onError(response: Response<AppResponseBody<String>>?) {
                        super.onError(response)
                        loadingDialog.doDismiss()

                    }
                })
            }
        }).show()

    }

    override fun onRename() {
        ReNameEvaTeamDialog(this, this).show()
    }

    /**
     * The title changes only after a 200 response, and it uses the name typed locally rather than
     * anything in the RenameBean body.
     */
    override fun onSaveAddTeam(groupName: String) {
        val loadingDialog = DialogUtils.showWait("请稍候")
        loadingDialog.setCancelable(true)
        groupModel.renameGroup(
            groupId,
            groupName,
            object : JsonCallback<AppResponseBody<GroupModel.RenameBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<GroupModel.RenameBean>>?) {

                    if (response != null && response.code() == 200) {
                        tv_center.text = groupName
                    }
                    loadingDialog.doDismiss()
                }

                override fun onError(response: Response<AppResponseBody<GroupModel.RenameBean>>?) {
                    super.onError(response)
                    loadingDialog.doDismiss()

                }
            })
    }
}
