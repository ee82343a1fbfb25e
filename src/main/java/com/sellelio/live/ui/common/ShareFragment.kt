/*
 * Shows a centered share dialog for a live room. newInstance stores a share string and a
 * LiveRoomInfo in the arguments, and onCreate reads them back. initView then wires the five image
 * buttons to onClick and gets the WeChatShareUtil instance. For the two WeChat targets, onClick
 * builds a link from the share string and sends it with the room's title, description and an
 * optional cover thumbnail; the thumbnail is loaded on an IO coroutine when a cover exists. The QQ
 * targets only show a toast, and every handled target dismisses the dialog.
 */
package com.sellelio.live.ui.common

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.base.config.AppConfig
import com.sellelio.base.utils.BitmapUtils
import com.sellelio.base.utils.WeChatShareUtil
import com.sellelio.live.R
import com.sellelio.live.view.base.BaseDialogFragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Bundle keys: ARG_SHARE holds the link suffix string and ARG_BODY holds the serialized
 * LiveRoomInfo.
 */
private const val ARG_SHARE = "ARG_SHARE"
private const val ARG_BODY = "ARG_BODY"

/**
 * 分享弹窗
 *
 */

class ShareFragment : BaseDialogFragment(), View.OnClickListener {

    private var shareArg: String? = null
    private var liveRoomInfo: LiveRoomInfo? = null

    /**
     * Set in initView. onClick reaches it only through safe calls, so if it is still null no share
     * is sent and no toast appears.
     */
    internal var weChatShareUtil: WeChatShareUtil? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Defaults to an empty string when the key is absent.
            shareArg = it.getString(ARG_SHARE,"")
            // The nullable cast makes a missing ARG_BODY give null. The WeChat branches then skip
            // their let blocks, so the dialog stays open.
            liveRoomInfo = it.getSerializable(ARG_BODY) as LiveRoomInfo?
        }
    }

    override fun initView() {
        requireView().findViewById<ImageView>(R.id.iv_wechat).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_wechat_pyq).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_qq).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_qq_space).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)

        weChatShareUtil = WeChatShareUtil.getInstance(context)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Centered gravity, with the model values 280f and 145f passed to the base builder.
     */
    override fun initBuilder(): BaseDialogFragment.Builder {
        return BaseDialogFragment.BuilderImpl
            .build()
            .setModel(280f,145f)
            .setGravity(Gravity.CENTER)
    }

    override fun initLayout(): Int {
        return R.layout.fragment_share
    }

    companion object {
        @JvmStatic
        fun newInstance(agr:String,arg2:LiveRoomInfo) =
            ShareFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_SHARE, agr)
                    putSerializable(ARG_BODY, arg2)
                }
            }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_wechat -> {
                try {
                    liveRoomInfo?.let {
                        val title = it.courseTitle
                        val description = it.courseDescription
                        // The link is built as getShareURL() + "share/" + shareArg. For example, with
                        // shareArg "abc" the path ends in "share/abc". An empty shareArg gives a
                        // link ending in "share/".
                        val url = AppConfig.getShareURL() + "share/" + shareArg
                        // Stays null and is used only in the no-cover branch, so that share has no
                        // thumbnail. The coroutine below declares its own bitmap, which shadows
                        // this one.
                        val bitmap: Bitmap? = null
                        try {
                            // TextUtils.isEmpty is true for both null and "", so either case takes
                            // the direct branch.
                            if(!TextUtils.isEmpty(it.cover)){
                                // Load the cover thumbnail off the main thread before sharing
                                CoroutineScope(Dispatchers.IO).launch{
                                    // Fetches a 64x64 bitmap of the cover, using the current top
                                    // activity as the context.
                                    val bitmap: Bitmap? = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(),it.cover,64,64)
                                    // r stays null when weChatShareUtil is null, so the toast
                                    // appears only when shareUrl actually returns false.
                                    var r:Boolean? = null
                                    r=weChatShareUtil?.shareUrl(url, title, bitmap, description,0)
                                    if (r == false) {
                                        ToastUtils.showLong("没检查到微信")
                                    }
                                    // dismiss() runs inside the IO coroutine, and any exception it
                                    // throws is swallowed.
                                    try {
                                        dismiss()
                                    }catch (e:Exception){}
                                }
                            }else{
                                var r:Boolean? = null
                                r=weChatShareUtil?.shareUrl(url, title, bitmap, description,0)
                                if (r == false) {
                                    ToastUtils.showLong("没检查到微信")
                                }
                                dismiss()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }catch (e:Exception){ }

            }
            // Same flow as the WeChat branch above; only the final shareUrl argument differs, 1
            // instead of 0. Here the try/catch wraps just the coroutine launch.
            R.id.iv_wechat_pyq -> {
                try {
                    liveRoomInfo?.let {
                        val title = it.courseTitle
                        val description = it.courseDescription
                        val url = AppConfig.getShareURL() + "share/" + shareArg
                        val bitmap: Bitmap? = null
                        if(!TextUtils.isEmpty(it.cover)){
                            try {
                                CoroutineScope(Dispatchers.IO).launch{
                                    val bitmap: Bitmap? = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(),it.cover,64,64)
                                    var r:Boolean? = null
                                    r=weChatShareUtil?.shareUrl(url, title, bitmap, description,1)
                                    if (r == false) {
                                        ToastUtils.showLong("没检查到微信")
                                    }
                                    try {
                                        dismiss()
                                    }catch (e:Exception){}
                                }
                            } catch (e: Exception) {
                            }
                        }else{
                            var r:Boolean? = null
                            r=weChatShareUtil?.shareUrl(url, title, bitmap, description,1)
                            if (r == false) {
                                ToastUtils.showLong("没检查到微信")
                            }
                            dismiss()
                        }
                    }
                }catch (e:Exception){}
            }
            // Neither QQ target shares anything. Each only shows a toast and closes the dialog.
            R.id.iv_qq -> {
                ToastUtils.showLong("分享到QQ正在开发中..")
                dismiss()
            }
            R.id.iv_qq_space -> {
                ToastUtils.showLong("分享到QQ空间正在开发中..")
                dismiss()
            }
            R.id.iv_close -> {
                dismiss()
            }
        }
    }

    /**
     * Loads uri with Glide as a center-cropped 150x150 bitmap. The callback fires only from
     * onResourceReady, so it is never called if the load fails.
     */
    fun getBitmap(context: Context, uri: String, callback: GlideLoadBitmapCallback) {
        Glide.with(context)
            .asBitmap()
            .load(uri)
            .centerCrop()
            .override(150, 150)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                    callback.getBitmapCallback(bitmap)
                }
            })
    }

    /**
     * Receives the bitmap that getBitmap produces.
     */
    interface GlideLoadBitmapCallback {
        fun getBitmapCallback(bitmap: Bitmap)
    }
}
