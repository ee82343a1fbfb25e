package com.sellelio.course.home.opertest.bean.job

//年级下的班级
class JobListData(
        //班级id
        val classId: Int,
        //班级名称
        val className: String,
        //年级班级名称
        val gradeClassName: String,
        //年级id
        val gradeId: Int,
        //年级名字
        val gradeName: String,
        //班级人数
        val studentCount: Int,
        //对应的学生集合
        var studentList: List<Student>
)
