/*
 * Shows a local file whose path arrives in the "path" intent extra: images load into an ImageView
 * through Glide, document types go to a SuperFileViewer, and anything else shows a prompt to open
 * the file in another app. The companion object starts the screen and sorts paths into categories
 * by extension. init picks the branch from those checks. The lifecycle and back-press overrides
 * stop the viewer's display and release Jzvd video players.
 */
package com.tencent.kotlin.file

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import cn.jzvd.Jzvd

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.common.utils.MyFileUtils
import com.sellelio.common.views.CommonToolbar
import com.tencent.qcloud.tim.uikit.R

import java.io.File

import org.jetbrains.anko.sdk27.coroutines.onClick

class FileDisplayActivity : WhiteBaseActivity() {

    /**
     * Looked up in init and then used by the lifecycle overrides and the toolbar callback; every
     * call goes through ?. so a missing view is skipped.
     */
    private var mDocumentReaderView: SuperFileViewer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_file_display)
        init()
    }

    /**
     * Must run after setContentView, because every findViewById here depends on the inflated
     * layout. A null or empty path returns early, so the toolbar back callback set at the end of
     * this method is never installed.
     */
    fun init() {
        mDocumentReaderView = findViewById(R.id.documentReaderView)
        val path = intent.getStringExtra("path")
        if (path == null || TextUtils.isEmpty(path)) {
            return
        }
        // Takes the text after the last slash, so "/sdcard/a/report.pdf" gives "report.pdf". A
        // path with no slash gives -1 + 1 = 0, which keeps the whole path.
        val name = path.substring(path.lastIndexOf("/") + 1)
        if (!TextUtils.isEmpty(name)) {
            // Only the last 10 characters of a long file name fit in the title
            if (name.length > 10) {
                // For example, "long_file_name.docx" has 19 characters, so substring(9) shows
                // "_name.docx".
                findViewById<CommonToolbar>(R.id.toolbar)?.title = name.substring(name.length - 10)
            } else {
                findViewById<CommonToolbar>(R.id.toolbar)?.title = name
            }
        }
        // The checks run in order: picture, then office, then the fallback. Only the office branch
        // checks that the file exists; the image branch hands the raw path to Glide.
        if (isPicture(path)) {
            findViewById<ImageView>(R.id.iv_image)?.let {
                it.visibility = View.VISIBLE
                Glide.with(this).load(path).into(
                    findViewById(R.id.iv_image)!!
                )
            }
            mDocumentReaderView?.visibility = View.GONE
        } else if (isOffice(path)) {
            val file = File(path)
            if (!file.exists()) {
                // Returning here also skips the toolbar callback setup.
                ToastUtils.showLong("文件过期或者已损坏")
                return
            }
            mDocumentReaderView?.visibility = View.VISIBLE
            mDocumentReaderView?.displayFile(file)
            findViewById<ImageView>(R.id.iv_image)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_other_open).visibility = View.GONE
            findViewById<TextView>(R.id.tv_other_open).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_file)?.visibility = View.GONE
        } else {
            // Unsupported type: offer to open the file with another app
            findViewById<TextView>(R.id.tv_other_open).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_file)?.visibility = View.VISIBLE
            // The text and the icon both open the same file. Any exception from openFile is caught
            // and dropped, so a failed open gives no feedback.
            findViewById<TextView>(R.id.tv_other_open).onClick {
                try {
                    MyFileUtils.openFile(File(path))
                } catch (e: Exception) {
                }
            }
            findViewById<ImageView>(R.id.iv_file)?.onClick {
                try {
                    MyFileUtils.openFile(File(path))
                } catch (e: Exception) {
                }
            }
        }
        // Stops the document viewer before finishing, matching what onBackPressed does.
        findViewById<CommonToolbar>(R.id.toolbar)?.leftCallback = object :
            CommonToolbar.LeftCallback {
            override fun callback() {
                if (mDocumentReaderView != null) {
                    mDocumentReaderView?.onStopDisplay()
                }
                finish()
            }

        }
    }

    companion object {
        /**
         * The path is stored with putSerializable; a String is Serializable, so init reads it back
         * with getStringExtra. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the
         * screen. A null url makes init return early.
         */
        fun show(context: Context, url: String?) {
            val intent = Intent(context, FileDisplayActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("path", url)
            intent.putExtras(bundle)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun isVideo(path: String): Boolean {
            if (TextUtils.isEmpty(path)) {
                return false
            }
            // Extension matching ignores case and uses everything after the last dot; a path with
            // no dot is compared whole, so "mp4" alone counts as a video.
            when (path.substring(path.lastIndexOf(".") + 1).lowercase()) {
                "dv",
                "qt",
                "rm",
                "3gp",
                "asf",
                "avi",
                "cpk",
                "dat",
                "f4v",
                "flc",
                "fli",
                "flv",
                "m2t",
                "m4v",
                "mkv",
                "mp4",
                "mod",
                "mov",
                "mpg",
                "ram",
                "swf",
                "vob",
                "wmv",
                "divx",
                "mpeg",
                "rmvb",
                "webm",
                "mts",
                "m2ts" ->
                    return true
                else ->
                    return false
            }
        }

        /**
         * Uses the same extension rule as isVideo, including the case-insensitive match.
         */
        fun isPicture(path: String): Boolean {
            if (TextUtils.isEmpty(path)) {
                return false
            }
            when (path.substring(path.lastIndexOf(".") + 1).lowercase()) {
                "ai", "wmf", "bmp", "cdr", "dxf", "eps", "gif", "jpg", "pcd", "pcx", "png", "psd", "raw", "svg", "tga", "tif", "ufo", "exif", "jpeg", "webp" -> return true
                else ->
                    return false
            }
        }

        fun isOffice(path: String): Boolean {
            if (TextUtils.isEmpty(path)) {
                return false
            }
            // These extensions decide which files reach SuperFileViewer.displayFile in init.
            when (path.substring((path.lastIndexOf(".") + 1)).lowercase()) {
                "doc",
                "pdf",
                "ppt",
                "txt",
                "xls",
                "docx",
                "epub",
                "pptx",
                "xlsx" -> return true
                else ->
                    return false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // onStopDisplay can run more than once, after onStop, from a back press, or from the
        // toolbar callback, before this call.
        mDocumentReaderView?.onStopDisplay()
    }

    override fun onStop() {
        super.onStop()
        mDocumentReaderView?.onStopDisplay()
    }

    override fun onBackPressed() {
        // If Jzvd reports that it handled the back press, the activity stays open and the viewer
        // keeps displaying.
        if (Jzvd.backPress()) {
            return
        }
        mDocumentReaderView?.onStopDisplay()
        super.onBackPressed()
    }

    override fun onPause() {
        super.onPause()
        // Releases every Jzvd player each time the activity pauses, not only when it is leaving.
        Jzvd.releaseAllVideos()
    }
}
