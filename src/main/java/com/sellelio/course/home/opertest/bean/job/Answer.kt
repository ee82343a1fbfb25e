package com.sellelio.course.home.opertest.bean.job

//作业下的某个学生答案
data class Answer(
        //学生答案内容
        val answerContent: String,
        //学生答案图片地址
        val answerPhoto: String,
        //回复内容
        val appriseContent: String,
        //填空信息
        val blankList: List<Blank>,
        //是否提交
        val committed: Boolean,
        //批改结果
        val correctionResult: Int,
        //批改状态
        val correctionStatus: Boolean
)
