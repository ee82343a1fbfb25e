/*
 * Handles the result of an image upload for the homework screen. On success it closes the progress
 * dialog and adds the returned URL to the current topic's comma-separated answerPhoto and to the
 * activity's picList. It then refreshes the preview adapter on the UI thread. On failure it only
 * closes the dialog and shows a retry message.
 */
package com.sellelio.course.activity

import android.text.TextUtils

import com.sellelio.base.utils.CustomProgress
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.common.utils.ToastUtil
import com.sellelio.course.timetable.activity.DoHomeworkActivity

class DoHomeworkUploadCallback(private var activity: DoHomeworkActivity,private var dialog:CustomProgress) : TencentCosUtils.CosUploadCallback {
    override fun uploadSuccess(url: String?) {
        dialog.dismiss()
        ToastUtil.showToast(activity,"图片上传成功")
        // The first photo is stored as it is, and later ones are joined with commas, so "a" and
        // then "b" give "a,b".
        if (TextUtils.isEmpty(activity.currentTopicBean?.answerPhoto)){
            activity.currentTopicBean?.answerPhoto = url!!
        }else{
            activity.currentTopicBean?.answerPhoto = activity.currentTopicBean?.answerPhoto.toString() +","+ url
        }
        activity.picList.add(url!!)
        activity.runOnUiThread(object : Runnable {
            override fun run() {
                activity.picturePreAdapter.notifyDataSetChanged()
            }
        })
    }

    override fun uploadFail(msg: String?) {
        ToastUtil.showToast(activity,"图片上传失败，请重试")
        dialog.dismiss()
    }

    override fun progress(progress: Long, total: Long) {
    }
}
