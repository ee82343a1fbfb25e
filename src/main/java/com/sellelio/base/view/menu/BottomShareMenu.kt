/*
 * Shows a bottom sheet dialog of share targets for a live room. newInstance packs a share key and
 * a LiveRoomInfo into the fragment arguments, and onCreate reads them back. onActivityCreated
 * routes every button to onClick and gets the WeChatShareUtil instance, while onStart pins the
 * window to the bottom at full width. For either WeChat button, onClick builds a share URL from
 * AppConfig plus the share key and, when a cover exists, loads a 64x64 thumbnail on an IO
 * coroutine before calling shareUrl. The QQ buttons just show a toast and close.
 */
package com.sellelio.base.view.menu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sellelio.base.R
import com.sellelio.base.bean.LiveRoomInfo
import com.sellelio.base.config.AppConfig
import com.sellelio.base.utils.BitmapUtils
import com.sellelio.base.utils.WeChatShareUtil

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * newInstance and onCreate must use the same keys, or onCreate reads back nothing.
 */
private const val ARG_BODY = "ARG_BODY"

private const val ARG_SHARE = "ARG_SHARE"

class BottomShareMenu : DialogFragment(), View.OnClickListener {
    /**
     * Becomes the last segment of the share URL. It is "" when the arguments lack the key and null
     * when there are no arguments at all.
     */
    private var shareArg: String? = null
    /**
     * While this is null, both WeChat clicks skip their let blocks and do nothing.
     */
    private var liveRoomInfo: LiveRoomInfo? = null
    /**
     * Assigned in onActivityCreated. If it is null, the safe call yields null, and null == false
     * is false, so no share happens and no toast appears.
     */
    internal var weChatShareUtil: WeChatShareUtil? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            shareArg = args.getString(ARG_SHARE, "")
            liveRoomInfo = args.getSerializable(ARG_BODY) as LiveRoomInfo?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return LayoutInflater.from(context).inflate(R.layout.item_bottom_share_layout, container, true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // requireView throws unless onCreateView has returned a view. All five listeners lead to
        // the same onClick.
        requireView().findViewById<ImageView>(R.id.iv_wechat).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_wechat_pyq).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_qq).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_qq_space).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        weChatShareUtil = WeChatShareUtil.getInstance(context)
    }

    override fun onStart() {
        super.onStart()
        // Both !! throw if the fragment is not showing as a dialog or the dialog has no window.
        val window = dialog!!.window!!
        val params = window.attributes
        params.gravity = Gravity.BOTTOM
        // Dialog 宽度充满整个屏幕
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        window.attributes = params
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            // This try only catches exceptions thrown synchronously. Exceptions inside the
            // launched coroutine escape it.
            R.id.iv_wechat -> try{

                liveRoomInfo?.let {
                    val shareTitle = it.courseTitle
                    val courseDes = it.courseDescription
                    var shareBitmap: Bitmap? = null
                    // Worked example: if getShareURL() returns base B and shareArg is "abc", the
                    // URL is B + "share/abc".
                    val sessionUrl = AppConfig.getShareURL() + "share/" + shareArg
                    LogUtils.e("sessionUrl:$sessionUrl")
                    if (!TextUtils.isEmpty(it.cover)) {
                        // 封面图在 IO 线程加载后再分享
                        CoroutineScope(Dispatchers.IO).launch {
                            shareBitmap = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), it.cover, 64, 64)
                            // The toast appears only when shareUrl explicitly returns false.
                            if (weChatShareUtil?.shareUrl(sessionUrl, shareTitle, shareBitmap, courseDes, 0) == false) {
                                ToastUtils.showLong("没检查到微信")
                            }
                            // Any exception thrown by dismiss here is caught and ignored.
                            try {
                                dismiss()
                            } catch (e: Exception) {
                            }

                        }
                    } else {
                        if (!TextUtils.isEmpty(it.cover)) {
                            shareBitmap = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), it.cover, 64, 64)
                        }
                        if (weChatShareUtil?.shareUrl(sessionUrl, shareTitle, shareBitmap, courseDes, 0) == false) {
                            ToastUtils.showLong("没检查到微信")
                        }
                        dismiss()
                    }

                }
            }catch (e: Exception){} finally {
            }
            // Follows the same flow as the iv_wechat branch, except that 1 replaces 0 as the final
            // shareUrl argument.
            R.id.iv_wechat_pyq -> try{

                liveRoomInfo?.let {
                    val shareTitle = it.courseTitle
                    val courseDes = it.courseDescription
                    // Stays null, so the path without a cover shares with no thumbnail.
                    val shareBitmap: Bitmap? = null
                    val sessionUrl = AppConfig.getShareURL() + "share/" + shareArg
                    LogUtils.e("sessionUrl:$sessionUrl")
                    if (!TextUtils.isEmpty(it.cover)) {
                        // 封面图在 IO 线程加载后再分享
                        CoroutineScope(Dispatchers.IO).launch {
                            val bitmap = BitmapUtils.getBitmap(ActivityUtils.getTopActivity(), it.cover, 64, 64)
                            if (weChatShareUtil?.shareUrl(sessionUrl, shareTitle, bitmap, courseDes, 1) == false) {
                                ToastUtils.showLong("没检查到微信")
                            }
                            try {
                                dismiss()
                            } catch (e: Exception) {
                            }
                        }

                    } else {
                        if (weChatShareUtil?.shareUrl(sessionUrl, shareTitle, shareBitmap, courseDes, 1) == false) {
                            ToastUtils.showLong("没检查到微信")
                        }
                        dismiss()
                    }
                }
            }catch (e: Exception){} finally {}
            // The QQ and QQ-space buttons share nothing. They show a toast and close the dialog.
            R.id.iv_qq -> {
                ToastUtils.showLong("分享到QQ正在开发中..")

                dismiss()
            }
            R.id.iv_qq_space ->{
                ToastUtils.showLong("分享到QQ空间正在开发中..")

                dismiss()
            }
        }
    }


    /**
     * getBitmap calls this once the bitmap is ready.
     */
    interface GlideLoadBitmapCallback {
        fun getBitmapCallback(bitmap: Bitmap)
    }

    /**
     * Glide loads the uri as a bitmap, center-crops it to 150x150 and passes it to the callback.
     * Only onResourceReady is overridden, so a failed load never reaches the callback.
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

    companion object {
        @JvmStatic
        fun newInstance(agr: String, arg2: LiveRoomInfo): BottomShareMenu {
            val fragment = BottomShareMenu()
            val args = Bundle()
            args.putString(ARG_SHARE, agr)
            args.putSerializable(ARG_BODY, arg2)
            fragment.arguments = args
            return fragment
        }
    }
}
