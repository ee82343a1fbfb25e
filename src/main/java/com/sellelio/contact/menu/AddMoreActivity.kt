/*
 * The search button posts the typed phone number as JSON to the search address. A hit opens the
 * add-friend screen with the found user as "dataInfo" and isGroup false; any other result shows
 * the server's message under the box.
 */
package com.sellelio.contact.menu

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.GsonUtils
import com.lzy.okgo.model.Response
import com.sellelio.common.bean.contact.SearchUserInfo
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.contact.R
import com.sellelio.network.bean.AppResponseBody
import com.sellelio.network.content.UrlContactContent

/** Finds a user by phone number and opens the friend request to them (/addFriend/AddFriend). */
class AddMoreActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.contact_add_more_activity)
        findViewById<View>(R.id.btn_search).setOnClickListener { search() }
    }

    private fun search() {
        val phone = findViewById<EditText>(R.id.et_search).text.toString()
        // Only an empty box is skipped; spaces are sent as typed.
        if (TextUtils.isEmpty(phone)) return
        // The request is tagged with this activity so it can be cancelled by tag.
        MyOkHttp.post<AppResponseBody<SearchUserInfo>>(UrlContactContent.SEARCH_BY_PHONE)
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("phone" to phone)))
            .execute(object : JsonCallback<AppResponseBody<SearchUserInfo>>() {
                override fun onSuccess(response: Response<AppResponseBody<SearchUserInfo>>) {
                    val found = findViewById<TextView>(R.id.tv_not_found)
                    // A hit needs both code 200 and data, so a 200 with no data counts as not
                    // found and shows msg.
                    if (response.body().code == 200 && response.body().data != null) {
                        // This hides any not-found text left by a previous search.
                        found.visibility = View.GONE
                        ARouter.getInstance().build("/addFriend/AddFriend")
                            .withSerializable("dataInfo", response.body().data)
                            .withBoolean("isGroup", false)
                            .navigation()
                    } else {
                        found.text = response.body().msg
                        found.visibility = View.VISIBLE
                    }
                }
            })
    }
}
