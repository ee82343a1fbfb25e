package com.sellelio.common.network

import com.lzy.okgo.OkGo
import com.lzy.okgo.request.DeleteRequest
import com.lzy.okgo.request.GetRequest
import com.lzy.okgo.request.PostRequest
import com.lzy.okgo.request.PutRequest
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/**
 * Requests to the app's API: the path is joined to AppConfig.getURL(), and the stored access
 * token, when there is one, goes along as the access_token query parameter.
 * get<T>(path) gives a typed request; get(path) without a type argument gives a raw one that
 * accepts any callback in execute (Java sees only the raw form).
 */
object MyOkHttp {

    @JvmStatic
    fun getInstance(): OkGo = OkGo.getInstance()

    @JvmStatic
    fun cancelTag(client: OkHttpClient, tag: Any) = OkGo.cancelTag(client, tag)

    @JvmStatic
    @JvmName("getTyped")
    fun <T> get(path: String): GetRequest<T> = GetRequest(url(path))

    @JvmStatic
    fun get(path: String) = UntypedRequests.get(url(path))

    @JvmStatic
    @JvmName("postTyped")
    fun <T> post(path: String): PostRequest<T> = PostRequest(url(path))

    @JvmStatic
    fun post(path: String) = UntypedRequests.post(url(path))

    @JvmStatic
    @JvmName("putTyped")
    fun <T> put(path: String): PutRequest<T> = PutRequest(url(path))

    @JvmStatic
    fun put(path: String) = UntypedRequests.put(url(path))

    @JvmStatic
    @JvmName("deleteTyped")
    fun <T> delete(path: String): DeleteRequest<T> = DeleteRequest(url(path))

    @JvmStatic
    fun delete(path: String) = UntypedRequests.delete(url(path))

    private fun url(path: String): String {
        val url = AppConfig.getURL() + path
        val token = MmkvHelper.getInstance().getString("access_token")
        if (token.isNullOrEmpty()) return url
        val withToken = HttpUrl.parse(url) ?: return url
        return withToken.newBuilder().setQueryParameter("access_token", token).build().toString()
    }
}
