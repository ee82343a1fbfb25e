/*
 * Opens one entry of an attachment list, chosen by position. showMedia shows pictures in an image
 * viewer that pages through only the list's picture URLs, and sends any other URL to the
 * full-screen player. showFile plays videos directly; any other file is first downloaded into the
 * directory from Util.getPdfDirs and then opened by FileDisplayActivity. An out-of-range position
 * or an empty URL does nothing.
 */
package com.sellelio.course.home.common

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import cc.shinichi.library.ImagePreview

import com.blankj.utilcode.util.Utils
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.sellelio.common.bean.file.DocListBean
import com.sellelio.common.bean.file.MultiMediaBean
import com.sellelio.common.network.utils.FileCallbackQ
import com.sellelio.common.utils.FormatUtils
import com.sellelio.common.views.pop.Util
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.VideoFullPlayActivity
import com.tencent.kotlin.file.FileDisplayActivity

import java.io.File

object FileViewUtil {

	fun showMedia(context: Context, position: Int, multiMediaList: List<MultiMediaBean>){
		try {
			// 点击图片时只取图片类型的文件集合传递, 不然文件整个传递点击位置可能对不上
			if (position < multiMediaList.size) {
				val multiMediaBean = multiMediaList[position]
				// Any exception raised while building or starting a viewer is caught below and
				// only printed.
				if (!TextUtils.isEmpty(multiMediaBean.url)) {
					if (FormatUtils.isPicture(multiMediaBean.url)) {
						val pictures: MutableList<String> = ArrayList()
						for (bean in multiMediaList) {
							if (FormatUtils.isPicture(bean.url)) {
								pictures.add(bean.url)
							}
						}
						if (pictures.isNotEmpty()) {
							// The start index counts pictures before the clicked entry, since the
							// viewer only sees pictures: for [picture, video, picture] with
							// position 2, one picture comes before it, so the index is 1, the
							// clicked image.
							ImagePreview.getInstance()
								.setContext(context)
								.setIndex(multiMediaList.subList(0, position).count { FormatUtils.isPicture(it.url) }) //从第几张开始切换
								.setErrorPlaceHolder(R.mipmap.img_error) // 加载错误图
								.setShowDownButton(false) // 是否显示下载按钮
								.setShowErrorToast(true) //加载错误图时是否提示
								.setImageList(pictures) // 预览的图片url集合
								.start()
						}
					} else {
						val fileName = multiMediaBean.url
						if (!TextUtils.isEmpty(fileName)) {
							// The title is the text after the last "/", so "a/b/c.mp4" gives
							// "c.mp4"; a URL without "/" is used whole, since lastIndexOf returns
							// -1.
							val realName = fileName.substring(fileName.lastIndexOf("/") + 1)
							val intent = Intent(context, VideoFullPlayActivity::class.java)
							intent.putExtra("TITLE_Center", realName)
							intent.putExtra("URLFULLPATH", fileName)
							context.startActivity(intent)
						}
					}
				}
			}
		}catch (e:Exception){
			e.printStackTrace()
		}
	}

	fun showFile(context: Context,position: Int,docList: List<DocListBean>){
		// 视频直接播放, 其他文件先下载再打开
		if (position < docList.size) {
			val url = docList[position].url
			if (!TextUtils.isEmpty(url)) {
				if (FileDisplayActivity.isVideo(url)){
					val realName = url.substring(url.lastIndexOf("/") + 1)
					val intent = Intent(context, VideoFullPlayActivity::class.java)
					intent.putExtra("TITLE_Center", realName)
					intent.putExtra("URLFULLPATH", url)
					context.startActivity(intent)
				}else {
					val fileName = url.substring(url.lastIndexOf("/") + 1)
					// Every pending OkGo request is cancelled before this download starts, so an
					// earlier download begun here never opens.
					OkGo.getInstance().cancelAll()
					OkGo.get<File>(url)
						.tag(this)
						.execute(object :
							FileCallbackQ(Util.getPdfDirs(context).absolutePath, fileName) {
							// The downloaded file opens with the application context; a null
							// response or body opens nothing.
							override fun onSuccess(response: Response<File>?) {
								if (response != null) {
									val file = response.body()
									if (file != null) {
										FileDisplayActivity.show(Utils.getApp(), file.absolutePath)
									}
								}
							}
						})
				}
			}
		}
	}


}
