package com.sellelio.course.home.opertest.bean.job

//作业答案填空
data class Blank(
        val correctionResult: Int,//批改结果
        val optionContent: String,//答案内容
        val optionName: String,//序号
)
