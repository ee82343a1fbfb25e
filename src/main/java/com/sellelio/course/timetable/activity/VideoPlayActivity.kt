/*
 * Plays one video from intent extras and, when a serialized course bean is also passed, fills in
 * its price, title, cover poster and like status, plus an HTML article body fetched through
 * ParentClassLikeModel. initView binds the views, initListener wires the like button, and initData
 * creates the view model, sets the title and calls refresh, which relies on both earlier steps.
 * The like button's tag tracks the liked state, and a tap sends a like or cancel request based on
 * it. Pausing releases all Jzvd players, and back presses go to Jzvd first.
 */
package com.sellelio.course.timetable.activity

import android.os.Build
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import cn.jzvd.Jzvd

import com.lzy.okgo.model.Response
import com.naoxiang.wp.wblib.utils.AppContextUtil
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.utils.ToastUtil
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.views.MyJzvdStd
import com.sellelio.course.R
import com.sellelio.course.home.model.HomeModel
import com.sellelio.course.home.model.ParentClassLikeModel
import com.sellelio.network.bean.AppResponseBody
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine

import me.jessyan.autosize.internal.CancelAdapt

/**
 * Implementing the AutoSize CancelAdapt marker leaves this screen out of AutoSize screen
 * adaptation.
 */
class VideoPlayActivity : BaseLoadingActivity(), CancelAdapt {

    lateinit var ll_parent_info: LinearLayout
    /**
     * Assigned only in refresh when the PARENT_CLASS_BEAN extra exists, so reading it after a
     * start without that extra throws UninitializedPropertyAccessException.
     */
    lateinit var parentClassBean: HomeModel.ParentClassBean
    lateinit var tv_title_article: TextView
    lateinit var tv_price: TextView
    lateinit var tv_text_content: TextView
    lateinit var tv_center: TextView
    lateinit var iv_right: ImageView
    lateinit var iv_add_like: ImageView
    /**
     * Obtained through ViewModelProviders.of(this), so it is scoped to this activity and the same
     * instance is returned on each initData call.
     */
    lateinit var parentClassLikeModel: ParentClassLikeModel
    lateinit var jzv_player: MyJzvdStd
    override fun setTitleLayoutId(): Int {
        return R.layout.title_single_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun initView() {
        tv_center = findViewById(R.id.tv_center)
        tv_price = findViewById(R.id.tv_price)
        tv_title_article = findViewById(R.id.tv_title_article)
        iv_right = findViewById(R.id.iv_right)
        iv_add_like = findViewById(R.id.iv_add_like)
        jzv_player = findViewById(R.id.jzv_player)
        ll_parent_info = findViewById(R.id.ll_parent_info)
        tv_text_content = findViewById(R.id.tv_text_content)


    }

    override fun initListener() {
        iv_add_like.setOnClickListener(this)
    }

    /**
     * Also run again by onErrorClick, so each retry calls refresh once more and sends both course
     * requests again.
     */
    override fun initData() {
        parentClassLikeModel = ViewModelProviders.of(this).get(ParentClassLikeModel::class.java)
        tv_center.text = intent.getStringExtra("TITLE_Center")
        refresh()
    }

    private fun refresh() {
        // May be null if the extra is missing, and it is passed to setUp as it is.
        val videoUrl = intent.getStringExtra("URLFULLPATH")
        val bean = intent.getSerializableExtra("PARENT_CLASS_BEAN")
        if (bean != null) {
            // The unchecked cast throws ClassCastException if the extra holds a different
            // Serializable type.
            parentClassBean = bean as HomeModel.ParentClassBean
            iv_right.visibility = View.VISIBLE
            iv_right.visibility = View.GONE
            iv_right.setPadding(
                AppContextUtil.dip2px(13f),
                AppContextUtil.dip2px(13f),
                AppContextUtil.dip2px(13f),
                AppContextUtil.dip2px(13f)
            )
            iv_right.setImageResource(R.drawable.skin_top_share_ic)
            iv_right.setOnClickListener(this@VideoPlayActivity)
            // A tollPrice of 12 shows "￥12", while 0 or a negative value shows the fixed free
            // label.
            if (parentClassBean.tollPrice > 0) {
                tv_price.text = "￥" + parentClassBean.tollPrice
            } else {
                tv_price.text = "免费"
            }
            tv_title_article.text = parentClassBean.title
            // Uses the first cover path as the player poster, so an empty coverFullPath list
            // throws IndexOutOfBoundsException here.
            GlideEngine.loadImage(jzv_player.posterImageView, parentClassBean.coverFullPath[0])
            jzv_player.setUp(
                videoUrl,
                parentClassBean.title
            )
            // The like button's tag holds the current like status
            parentClassLikeModel.parentClassLikeStatus(
                parentClassBean.parentClassId,
                object :
                    DataCallBack<AppResponseBody<ParentClassLikeModel.LikeDetail>, ParentClassLikeModel.LikeDetail>() {
                    override fun onSuccessData(body: AppResponseBody<ParentClassLikeModel.LikeDetail>) {
                        // A true likeStatus sets the filled icon with tag true, and false sets the
                        // grey icon with tag false.
                        if (body.data.likeStatus) {
                            iv_add_like.setImageResource(R.drawable.add_like)
                            iv_add_like.tag = true
                        } else {
                            iv_add_like.setImageResource(R.drawable.add_like_gravy)
                            iv_add_like.tag = false
                        }
                    }

                    override fun onError(response: Response<AppResponseBody<ParentClassLikeModel.LikeDetail>>) {
                        super.onError(response)

                    }
                }

            )
            // The result of this request decides between the normal view and the error view, whose
            // retry calls onErrorClick.
            parentClassLikeModel.parentClassInfo(
                parentClassBean.parentClassId,
                object :
                    DataCallBack<AppResponseBody<HomeModel.ParentClassBean>, HomeModel.ParentClassBean>() {
                    override fun onSuccessData(body: AppResponseBody<HomeModel.ParentClassBean>) {
                        showNormalView()
                        // FROM_HTML_MODE_COMPACT needs API 24 (N), so older devices use the
                        // single-argument fromHtml instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            tv_text_content.text =
                                Html.fromHtml(body.data.articleContent, Html.FROM_HTML_MODE_COMPACT);
                        } else {
                            tv_text_content.text = Html.fromHtml(body.data.articleContent)
                        }

                    }

                    override fun onError(response: Response<AppResponseBody<HomeModel.ParentClassBean>>) {
                        super.onError(response)
                        showErrorView()
                    }
                }
            )
        } else {
            // Without a bean, the player gets the center title, the course info block is hidden
            // and no requests are sent.
            jzv_player.setUp(videoUrl, intent.getStringExtra("TITLE_Center"))
            ll_parent_info.visibility = View.GONE
        }
    }


    override fun onPause() {
        super.onPause()
        // Stops and releases every Jzvd player, so playback does not continue after the screen
        // leaves the foreground.
        Jzvd.releaseAllVideos()
    }

    override fun onBackPressed() {
        // Jzvd.backPress returns true when the player used the press, for example to leave
        // fullscreen, and the activity then stays open.
        if (Jzvd.backPress()) {
            return
        }
        super.onBackPressed()
    }

    override fun onClick(id: Int) {
        when (id) {
            R.id.iv_right -> {
            }
            R.id.iv_add_like -> {
                if (parentClassBean == null) {
                    return
                }
                // Comparing the Any? tag to true means a null tag, before the status request
                // answers or after it fails, falls into the like branch.
                if (iv_add_like.tag == true) {
                    parentClassLikeModel.parentClassCancelLike(
                        parentClassBean.parentClassId,
                        object : DataCallBack<AppResponseBody<String>, String>() {
                            override fun onSuccessData(body: AppResponseBody<String>) {
                                ToastUtil.show(this@VideoPlayActivity, "取消成功")
                                iv_add_like.setImageResource(R.drawable.add_like_gravy)
                                // The icon and tag change only in success callbacks, so a failed
                                // request leaves the current like state unchanged.
                                iv_add_like.tag = false
                            }

                            override fun onError(response: Response<AppResponseBody<String>>) {
                                super.onError(response)
                            }
                        }
                    )
                } else {
                    parentClassLikeModel.parentClassLike(
                        parentClassBean.parentClassId,
                        object : DataCallBack<AppResponseBody<String>, String>() {
                            override fun onSuccessData(body: AppResponseBody<String>) {
                                ToastUtil.show(this@VideoPlayActivity, "点赞成功")
                                iv_add_like.setImageResource(R.drawable.add_like)
                                iv_add_like.tag = true
                            }

                            override fun onError(response: Response<AppResponseBody<String>>) {
                                super.onError(response)

                            }
                        }
                    )
                }
            }
        }
    }

    /**
     * Retries the whole load by running initData again.
     */
    override fun onErrorClick(v: View) {
        initData()
    }
}
