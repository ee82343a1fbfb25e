/*
 * Shows the activity_layer_techer screen and sets its toolbar title from the "titleName" intent
 * extra, using an empty string when the extra is absent.
 */
package com.sellelio.course.home.opertest.activity

import android.os.Bundle
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.views.CommonToolbar
import com.sellelio.course.R

class LayerTeacherActivity : WhiteBaseActivity() {
    var titleName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_layer_techer)


        titleName = intent.getStringExtra("titleName") ?: ""
        // The ?. skips setTitle if the layout has no toolbar view.
        findViewById<CommonToolbar>(R.id.toolbar)?.setTitle(titleName)


    }


}
