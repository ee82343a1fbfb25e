package com.sellelio.course.home.opertest.bean.job

//作业集合
data class JobListBean(
        //已批改集合
        var correctionList: List<JobListData>,
        //未提交集合
        var notCommittedList: List<JobListData>,
        //未批改集合
         var unCorrectionList: List<JobListData>,
        //已批改人数
        val correctionCount: Int=0,
        //未批改人数
        val unCorrectionCount: Int=0,
        //未提交人数
        val notCommittedCount: Int=0,
)
