/*
 * Shows one image with a title text, both taken from the intent extras "TITLE_Center" and
 * "URLFULLPATH". The base activity's hooks supply the title and body layouts; initView binds the
 * two views that initData then fills, so initView has to run first.
 */
package com.sellelio.course.timetable.activity

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestOptions
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.course.R
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

class ImageBrowseActivity : BaseLoadingActivity() {
    lateinit var tv_center: TextView
    lateinit var iv_content: ImageView
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_image_content
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        iv_content = findViewById(R.id.iv_content)
    }

    /**
     * This screen handles no clicks or error retries.
     */
    override fun initListener() {

    }

    override fun initData() {
        tv_center.text = intent.getStringExtra("TITLE_Center")
        val stringExtra: String = intent.getStringExtra("URLFULLPATH")
        // The loader is picked by suffix: only URLs ending exactly in ".gif" go through Glide's
        // GIF path so the animation plays; the check is case sensitive, so ".GIF" takes the other
        // branch. Both paths show skin_live_center on failure.
        if (stringExtra.endsWith(".gif")) {
            // 加载Gif图片，失败时显示默认图
            val requestBuilder: RequestBuilder<GifDrawable> = Glide.with(this@ImageBrowseActivity)
                .asGif()
                .load(stringExtra)
                .apply(RequestOptions().error(R.mipmap.skin_live_center))
            requestBuilder.into(iv_content)
        } else {
            GlideEngine.loadImage(iv_content, stringExtra, R.mipmap.skin_live_center)
        }
    }

    override fun onClick(v: Int) {

    }

    override fun onErrorClick(v: View) {

    }
}
