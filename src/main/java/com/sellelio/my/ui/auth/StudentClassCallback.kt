/*
 * Receives the grade and class picked in ChoicesClassActivity and shows the grade name followed by
 * the class name in tv_class. It then stores both ids on the activity and re-runs verify.
 */
package com.sellelio.my.ui.auth

import android.widget.TextView
import com.sellelio.common.activity.ChoicesClassActivity
import com.sellelio.common.bean.auth.school.Classe
import com.sellelio.common.bean.auth.school.GradeContent
import com.sellelio.my.R

class StudentClassCallback(val activity: StudentAuthActivity) :
    ChoicesClassActivity.Companion.ChoicesClassCallback {
    override fun call(gradeContent: GradeContent?, classe: Classe?) {
        activity.runOnUiThread {
            activity.findViewById<TextView>(R.id.tv_class)?.text =
                gradeContent?.gradeName + classe?.className
            activity.classId = classe?.classId!!
            activity.gradeId = gradeContent?.id!!
        }
        // verify reads tv_class. When this is called on the UI thread, runOnUiThread runs the
        // block at once, so verify sees the new text.
        activity.verify()
    }
}
