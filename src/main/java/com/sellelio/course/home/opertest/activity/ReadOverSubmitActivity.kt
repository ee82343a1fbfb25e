/*
 * Reads missionId and a comma-separated studentIds extra, shows how many students are named, and
 * on toolbar confirm posts one JSON correction for all of them. On success it shows the server's
 * message and closes.
 */
package com.sellelio.course.home.opertest.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.alibaba.android.arouter.facade.annotation.Route
import com.sellelio.base.utils.GsonUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallbackImpl
import com.sellelio.common.utils.toast
import com.sellelio.common.widget.toolbar.ComToolbar
import com.sellelio.course.R
import com.sellelio.network.bean.Arp

/**
 * One-key correction of a normal homework (ListOfCommonJobsActivity's "一键批改"): one score and comment given
 * to every pending student it names.
 */
@Route(path = "/correctHomeWork/activity")
class ReadOverSubmitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_read_over_submit)
        // the extras the route's caller gives
        val missionId = intent.getIntExtra("missionId", 0)
        // Splitting keeps empty pieces, which the filter drops: "12,,34," becomes [12, 34] and a
        // missing extra becomes []. A non-numeric piece makes toInt throw.
        val ids = intent.getStringExtra("studentIds").orEmpty().split(",").filter { it.isNotEmpty() }.map { it.toInt() }
        findViewById<TextView>(R.id.tv_name).text = getString(R.string.homework_detail_one_key_students, ids.size)
        findViewById<ComToolbar>(R.id.toolbar).setConfirmListener {
            val score = findViewById<EditText>(R.id.et_code).text.toString()
            // Only an empty field is stopped here; the text must still parse as an Int in the map
            // below.
            if (score.isEmpty()) {
                toast("请输入分数")
                return@setConfirmListener
            }
            val params = mapOf(
                "missionId" to missionId,
                "studentIds" to ids,
                "score" to score.toInt(),
                "appriseContent" to findViewById<EditText>(R.id.et_text).text.toString()
            )
            // Gson writes the ids as a JSON array, e.g.
            // {"missionId":5,"studentIds":[12,34],"score":90,"appriseContent":"..."}.
            MyOkHttp.post("course/mission/correct")
                .upJson(GsonUtils.toJson(params))
                .execute(object : JsonCallbackImpl<Arp<String>, String>() {
                    override fun success(data: String) {
                        toast(data)
                        finish()
                    }

                    // An empty response leaves the screen open with no message.
                    override fun empty() {
                    }
                })
        }
    }

}
