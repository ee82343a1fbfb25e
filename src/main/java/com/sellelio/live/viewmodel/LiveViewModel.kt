/*
 * Loads paged lists of live sessions from one of three server endpoints and publishes them to
 * observers through a single MutableLiveData holder. Each initData fetches page 1 and posts a
 * fresh holder, and each loadMore asks for the next page, appends its items to the list already
 * held and posts that same holder again. The page counter and the holder are shared by both
 * overload pairs. loadMore builds on whatever an earlier initData posted, so it is meant to follow
 * one.
 */
package com.sellelio.live.viewmodel

import android.text.TextUtils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.lzy.okgo.model.HttpParams
import com.lzy.okgo.model.Response
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyMMkvUtils
import com.sellelio.live.bean.AllLiveHistoryBean
import com.sellelio.live.bean.Content
import com.sellelio.network.bean.AppResponseBody

class LiveViewModel : ViewModel() {

    /**
     * Observers get three kinds of value: a holder with items, a holder with an empty list after
     * an error code, or null when the first page came back empty. It is a public var, so it can be
     * replaced from outside.
     */
    var mutableLiveData: MutableLiveData<LiveData> = MutableLiveData()
    /**
     * Returns the same object as mutableLiveData; loadMore reads the current holder through it.
     */
    val data: MutableLiveData<LiveData>
        get() = mutableLiveData

    /**
     * Inside this class the name LiveData means this holder, not the androidx type. Both fields
     * are vars so that loadMore can update the posted instance in place.
     */
    data class LiveData(var list: MutableList<Content>, var isLiving: Boolean)

    /**
     * Shared by both loadMore overloads. The boolean initData and the error branch of loadMore
     * reset it to 1, and loadMore moves it back by one when a page is empty.
     */
    var page = 1

    //设置 boolean isLiving 请求直播列表 否请求回看列表
    fun initData(isLiving: Boolean) {
        // The first load always asks page 1 with 20 items and resets page, so the next loadMore
        // continues from page 2.
        page = 1
        val httpParams = HttpParams()
        httpParams.put("page", 1)
        httpParams.put("pageSize", 20)
        // true selects the living endpoint and false the history endpoint; the same mapping is
        // repeated in loadMore.
        val baseUrl = if (isLiving) {
            "alive/app/alive/living"
        } else {
            "alive/app/alive/history"
        }
        MyOkHttp.get(baseUrl)
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<AppResponseBody<AllLiveHistoryBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<AllLiveHistoryBean>>?) {
                    val body = response?.body()
                    // A null response or body makes the code null, which falls to the else branch
                    // and posts an empty list.
                    when (body?.code) {
                        200 -> {
                            val appResponseBody = body.data
                            // Null data, null content and an empty list all fail this check, so a
                            // first page with no items posts null instead of an empty holder.
                            if (appResponseBody?.content?.isNotEmpty() == true) {
                                appResponseBody.content?.let {
                                    // postValue can be called from any thread. If several posts
                                    // arrive before the main thread runs, observers see only the
                                    // last one.
                                    mutableLiveData.postValue(LiveData(it, isLiving))
                                }
                            } else {
                                TextUtils.isEmpty(MyMMkvUtils.getCurrentUserId())
                                mutableLiveData.postValue(null)

                            }
                        }
                        // Both codes only show a toast; nothing is posted, so observers keep their
                        // previous value.
                        4007, 5000 -> {
                            ToastUtils.showShort("登录已过期,是否立即登录")
                        }
                        else -> {
                            ToastUtils.showShort(body?.msg)
                            mutableLiveData.postValue(LiveData(mutableListOf(), isLiving))
                        }
                    }
                }
            })
    }

    fun loadMore(isLiving: Boolean) {
        // Incremented before the request. After initData leaves page at 1, the first call asks for
        // page 2 with 20 items.
        page += 1
        val httpParams = HttpParams()
        httpParams.put("page", page)
        httpParams.put("pageSize", 20)
        val baseUrl = if (isLiving) {
            "alive/app/alive/living"
        } else {
            "alive/app/alive/history"
        }
        MyOkHttp.get(baseUrl)
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<AppResponseBody<AllLiveHistoryBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<AllLiveHistoryBean>>?) {
                    val body = response?.body()
                    when (body?.code) {
                        200 -> {
                            ToastUtils.showShort("加载完成..")
                            val body1 = body.data
                            if (body1?.content?.isNotEmpty() == true) {
                                // value is the instance observers already hold. Its list is
                                // replaced by a new list, old items first. For example, 20 held
                                // plus 20 fetched gives 40, and that same object is posted again.
                                val value = data.value
                                val contentList = mutableListOf<Content>()
                                value?.list?.let {
                                    contentList.addAll(it)
                                }
                                body1.content?.let {
                                    contentList.addAll(it)
                                }
                                value?.list = contentList
                                value?.isLiving = isLiving
                                // If no holder was posted before, value is null here, so null is
                                // posted and the fetched items are not kept.
                                mutableLiveData.postValue(value)
                            } else {
                                TextUtils.isEmpty(MyMMkvUtils.getCurrentUserId())
                                // Undoes the earlier increment. If page 3 comes back empty, the
                                // counter returns to 2, and the next call asks for page 3 again.
                                page--
                            }
                        }
                        4007, 5000 -> {
                            ToastUtils.showShort("登录已过期,是否立即登录")
                        }
                        else -> {
                            body?.let { ToastUtils.showLong(it.msg) }
                            // Any other code shows the server message, resets paging to 1 and
                            // posts nothing.
                            page = 1
                        }
                    }
                }
            })

    }

    //页面使用type标识 1:即将开始 2:课堂直播 3:回看
    fun initData(type: Int) {
        val httpParams = HttpParams()
        httpParams.put("page", 1)
        httpParams.put("pageSize", 20)
        // Types outside 1 to 3 use the living endpoint.
        val baseUrl = when (type) {
            //即将开始
            1 -> {
                "alive/app/alive/notStart"
            }//实况直播
            2 -> {
                "alive/app/alive/living"
            }//回看
            3 -> {
                "alive/app/alive/history"
            }
            else -> {
                "alive/app/alive/living"
            }
        }
        MyOkHttp.get(baseUrl)
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<AppResponseBody<AllLiveHistoryBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<AllLiveHistoryBean>>?) {
                    val body = response?.body()
                    when (body?.code) {
                        200 -> {
                            val appResponseBody = body.data
                            if (appResponseBody?.content?.isNotEmpty() == true) {
                                appResponseBody.content?.let {
                                    // The flag is true only for type 2. Types 1 and 3 give false,
                                    // and so does an unknown type such as 5, even though it
                                    // fetches the living list.
                                    mutableLiveData.postValue(LiveData(it, type == 2))
                                }
                            } else {
                                TextUtils.isEmpty(MyMMkvUtils.getCurrentUserId())
                                mutableLiveData.postValue(null)

                            }
                        }
                        4007, 5000 -> {
                            ToastUtils.showShort("登录已过期,是否立即登录")
                        }
                        else -> {
                            ToastUtils.showShort(body?.msg)
                            // Same empty-holder result as the boolean overload, with the flag
                            // taken from the type.
                            mutableLiveData.postValue(LiveData(mutableListOf(), type == 2))
                        }
                    }
                }
            })
    }

    fun loadMore(type: Int) {
        page += 1
        val httpParams = HttpParams()
        httpParams.put("page", page)
        httpParams.put("pageSize", 20)
        val baseUrl = when (type) {
            //即将开始
            1 -> {
                "alive/app/alive/notStart"
            }//实况直播
            2 -> {
                "alive/app/alive/living"
            }//回看
            3 -> {
                "alive/app/alive/history"
            }
            else -> {
                "alive/app/alive/living"
            }
        }
        MyOkHttp.get(baseUrl)
            .tag(this)
            .params(httpParams)
            .execute(object : JsonCallback<AppResponseBody<AllLiveHistoryBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<AllLiveHistoryBean>>?) {
                    val body = response?.body()
                    when (body?.code) {
                        200 -> {
                            ToastUtils.showShort("加载完成..")
                            val body1 = body.data
                            // The append path matches the boolean loadMore, including the null
                            // holder case and the page rollback on an empty page.
                            if (body1?.content?.isNotEmpty() == true) {
                                val value = data.value
                                val contentList = mutableListOf<Content>()
                                value?.list?.let {
                                    contentList.addAll(it)
                                }
                                body1.content?.let {
                                    contentList.addAll(it)
                                }
                                value?.list = contentList
                                // A later page can change the flag on the shared holder if it is
                                // called with a different type than the one that filled it.
                                value?.isLiving = type == 2
                                mutableLiveData.postValue(value)
                            } else {
                                TextUtils.isEmpty(MyMMkvUtils.getCurrentUserId())
                                page--
                            }
                        }
                        4007, 5000 -> {
                            // Session expired: open the login page and close the current one
                            val topActivity = ActivityUtils.getTopActivity()
                            // The top activity is captured before navigating and is finished only
                            // in onArrival. If the route is lost or interrupted, it stays open.
                            ARouter.getInstance().build("/login/Login")
                                .navigation(topActivity, object : NavigationCallback {
                                    override fun onFound(postcard: Postcard?) {
                                    }

                                    override fun onLost(postcard: Postcard?) {
                                    }

                                    override fun onArrival(postcard: Postcard?) {
                                        topActivity.finish()
                                    }

                                    override fun onInterrupt(postcard: Postcard?) {
                                    }
                                })
                        }
                        else -> {
                            // Unlike the boolean overload, no toast is shown here. Paging is reset
                            // and nothing is posted.
                            page = 1
                        }
                    }
                }
            })

    }

    fun clear() {

    }
}
