/*
 * Lets a student answer the topics of one homework one at a time and send each answer to the
 * server. initData reads the homework id, committed flag and status from the intent; refresh then
 * loads the topic list into contentList, and showTopic draws the topic at topicPosition. Choice
 * topics (types 1 to 3) fill optionList, and question-answer topics (type 4) fill the text box and
 * picList. Next, card and submit all go through saveAnswer, which copies the on-screen answer into
 * currentTopicBean and, when something was answered, posts it through commite. Picked images are
 * uploaded with TencentCosUtils, and their URLs are kept in answerPhoto as one comma-separated
 * string.
 */
package com.sellelio.course.timetable.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.Html
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.kongzue.dialog.v3.TipDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.BaseLoadingActivity
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.base.utils.GsonUtils
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.DataCallBack
import com.sellelio.common.utils.DialogUtils
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.common.utils.imageload.CourseImageGetter
import com.sellelio.common.utils.ui.ToastUtil
import com.sellelio.common.widget.htmltextview.MyTagHandler
import com.sellelio.course.R
import com.sellelio.course.home.adapter.PicturePreAdapter
import com.sellelio.course.home.adapter.SingleQusAdapter
import com.sellelio.course.timetable.adapter.OnItemClickListener
import com.sellelio.course.timetable.dialog.ForceCommitDialog
import com.sellelio.course.timetable.dialog.QuesCardDialog
import com.sellelio.network.bean.AppResponseBody

import java.io.File
import java.net.URISyntaxException

/**
 * Option rows in singleAdapter report taps back to this class through onItemClick, because the
 * activity itself is passed to the adapter in initData.
 */
class DoHomeworkActivity : BaseLoadingActivity(), OnItemClickListener {
    lateinit var tv_admin_group: TextView
    lateinit var tv_center: TextView
    lateinit var tv_ques_position: TextView
    lateinit var tv_ques_title: TextView
    lateinit var recycler_single: RecyclerView
    lateinit var ll_qa: LinearLayout
    lateinit var edt_qa_answer: EditText
    lateinit var btn_submit_answer: Button
    lateinit var btn_last_que: Button
    lateinit var btn_next_que: Button
    lateinit var recycler_pic: RecyclerView

    /**
     * Index into contentList of the topic on screen. Callers change it first and then call
     * showTopic, which pulls it back into 0..size-1.
     */
    var topicPosition = 0
    var studentId = 0
    var homeworkId = 0
    /**
     * Defaults to true, so a missing extra opens the homework read-only.
     */
    var committed = true
    /**
     * A value of 2 means the homework has ended, and it is also the default when the extra is
     * missing.
     */
    var status = 0

    lateinit var singleAdapter: SingleQusAdapter
    lateinit var picturePreAdapter: PicturePreAdapter

    /**
     * Index 0 always holds an empty placeholder that acts as the add-picture cell, and uploaded
     * URLs follow from index 1. So size is always the photo count plus one.
     */
    var picList: MutableList<String> = ArrayList()
    var contentList: MutableList<TopicBean> = ArrayList()
    /**
     * Shared with singleAdapter. showTopic refills it with the current topic's own OptionBean
     * objects, so toggling isChecked here changes that topic directly.
     */
    var optionList: MutableList<OptionBean> = ArrayList()
    /**
     * The topic at topicPosition. saveAnswer writes the on-screen answer into it, and commite
     * sends its fields.
     */
    var currentTopicBean: TopicBean? = null

    override fun setTitleLayoutId(): Int {
        return R.layout.title_two_text
    }

    override fun setBodyLayoutId(): Int {
        return R.layout.activity_do_homework
    }

    override fun initView() {
        tv_admin_group = findViewById(R.id.tv_admin_group)
        tv_center = findViewById(R.id.tv_center)
        tv_admin_group.setTextColor(resources.getColor(R.color.skin_colorAccent))
        tv_admin_group.text = "题卡"
        tv_ques_position = findViewById(R.id.tv_ques_position)
        tv_ques_title = findViewById(R.id.tv_ques_title)
        recycler_single = findViewById(R.id.recycler_single)
        ll_qa = findViewById(R.id.ll_qa)
        edt_qa_answer = findViewById(R.id.edt_qa_answer)
        btn_submit_answer = findViewById(R.id.btn_submit_answer)
        btn_last_que = findViewById(R.id.btn_last_que)
        btn_next_que = findViewById(R.id.btn_next_que)
        recycler_pic = findViewById(R.id.recycler_pic)
    }

    override fun initListener() {
        tv_admin_group.setOnClickListener(this)
        btn_submit_answer.setOnClickListener(this)
        btn_last_que.setOnClickListener(this)
        btn_next_que.setOnClickListener(this)
    }

    /**
     * The adapters are attached before refresh, because showTopic notifies both of them once the
     * list arrives.
     */
    override fun initData() {
        tv_center.text = intent.getStringExtra("TITLE_Center")
        homeworkId = intent.getIntExtra("HOME_WORK_ID", 0)
        committed = intent.getBooleanExtra("COMMITTED", true)
        status = intent.getIntExtra("STATUS", 2)
        studentId = MmkvHelper.getInstance().getInt("STUDENT_ID", 0)
        singleAdapter = SingleQusAdapter(optionList, this)
        recycler_single.layoutManager = LinearLayoutManager(this)
        recycler_single.adapter = singleAdapter
        // An ended or already committed homework locks the answer box and disables submit. A
        // homework that is open and not committed keeps both usable.
        if (status == 2) {//已结束，按钮不可点
            edt_qa_answer.inputType = InputType.TYPE_NULL
            btn_submit_answer.text = "已结束"
            btn_submit_answer.isEnabled = false
        } else {
            if (committed) {
                edt_qa_answer.inputType = InputType.TYPE_NULL
                btn_submit_answer.text = "已提交"
                btn_submit_answer.isEnabled = false
            }
        }
        picturePreAdapter = PicturePreAdapter(picList, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                if (status == 2) {//已结束，选择图片不可点击
                    return
                }
                // Position 0 is the placeholder cell. Request code 17 is the one onActivityResult
                // checks for the gallery result.
                if (position == 0) {
                    // The size counts the placeholder, so 9 photos give a size of 10 and further
                    // picks are refused.
                    if (picList.size > 9) {
                        ToastUtil.showToast(this@DoHomeworkActivity, "最多添加9张图片")
                        return
                    }
                    //调用相册
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    startActivityForResult(intent, 17)
                } else {
                    if (view.id == R.id.iv_delete_answer) {
                        // With a single photo the size is 2, so deleting it at position 1 is
                        // refused.
                        if (picList.size < 3 && position == 1) {
                            ToastUtil.showToast(this@DoHomeworkActivity, "最少保留一张图片")
                            return
                        }
                        picList.removeAt(position)
                        picturePreAdapter.notifyDataSetChanged()
                        // Rebuilds answerPhoto from picList, including the empty placeholder at
                        // index 0. A comma is added only after items between the first and the
                        // last. For example, ["", a, b, c] yields "a,b,c".
                        currentTopicBean?.answerPhoto = ""
                        var position = 0
                        for (item in picList) {
                            if (currentTopicBean != null) {
                                currentTopicBean?.answerPhoto =
                                    currentTopicBean?.answerPhoto + item
                            }
                            if (picList.size > 1 && position < (picList.size - 1) && position != 0) {
                                if (currentTopicBean != null) {
                                    currentTopicBean?.answerPhoto =
                                        currentTopicBean?.answerPhoto + ","
                                }
                            }
                            position++
                        }
                    }
                }
            }
        })
        recycler_pic.layoutManager = GridLayoutManager(this@DoHomeworkActivity, 3)
        recycler_pic.adapter = picturePreAdapter
        // The placeholder must be in place before the first showTopic can rebuild the list.
        picList.add("")
        refresh()
    }

    /**
     * Shows the loading view and fetches all topics for this homework and student. On success it
     * replaces contentList and redraws the current position; on failure the error view's retry
     * calls this again.
     */
    private fun refresh() {
        showLoadingView()
        MyOkHttp.get("course/parents/homework/topic/list?homeworkId=" + homeworkId + "&studentId=" + studentId)
            .execute(object :
                DataCallBack<AppResponseBody<TopicListBean>, TopicListBean>() {
                override fun onSuccessData(body: AppResponseBody<TopicListBean>) {
                    showNormalView()
                    contentList.clear()
                    contentList.addAll(body.data.content)
                    showTopic(topicPosition)
                }

                override fun onError(response: Response<AppResponseBody<TopicListBean>>) {
                    super.onError(response)
                    showErrorView()
                }
            })
    }

    /**
     * Does nothing until topics are loaded. The parameter shadows the field, which is why the
     * field is written through this@DoHomeworkActivity.
     */
    private fun showTopic(topicPosition: Int) {
        if (contentList.isEmpty()) {
            return
        }
        this@DoHomeworkActivity.topicPosition = topicPosition
        // Clamping example: with 5 topics a request for 5 shows index 4, and a request for -1
        // shows index 0.
        if (topicPosition > contentList.size - 1) {
            this@DoHomeworkActivity.topicPosition = contentList.size - 1
        }
        if (topicPosition < 0) {
            this@DoHomeworkActivity.topicPosition = 0
        }
        // Previous is enabled everywhere except the first topic, and next everywhere except the
        // last. Submit shows only on the last, so a single-topic homework disables both arrows and
        // shows submit.
        if (this@DoHomeworkActivity.topicPosition != 0) {
            btn_last_que.isEnabled = true
        }
        if (this@DoHomeworkActivity.topicPosition != contentList.size - 1) {
            btn_submit_answer.visibility = View.GONE
            btn_next_que.isEnabled = true
        }

        if (this@DoHomeworkActivity.topicPosition == 0) {
            btn_last_que.isEnabled = false
        }
        if (this@DoHomeworkActivity.topicPosition == contentList.size - 1) {
            btn_submit_answer.visibility = View.VISIBLE
            btn_next_que.isEnabled = false
        }
        currentTopicBean = contentList[this@DoHomeworkActivity.topicPosition]

        // With topicScore 5 this gives "(5分)", which is appended to the title.
        val scoreTip = "(" + currentTopicBean?.topicScore + "分)"
        val topicBean = currentTopicBean
        // The title HTML is parsed on a worker thread with the image getter and tag handler, and
        // only the finished text is set on the main thread.
        Thread(Runnable {
            val spanned = SpannableString(
                Html.fromHtml(
                    topicBean?.topicName + scoreTip,
                    CourseImageGetter(
                        tv_ques_title
                    ),
                    MyTagHandler(this@DoHomeworkActivity)
                )
            )
            // Greys the last scoreTip.length characters, which must be the score suffix. With
            // "(5分)" that is the final 4 characters.
            spanned.setSpan(
                color999Span,
                spanned.length - scoreTip.length,
                spanned.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            runOnUiThread(Runnable {
                // If the user has moved to another topic before parsing finished, this stale title
                // is dropped. The check compares the captured object by identity.
                if (topicBean !== currentTopicBean) return@Runnable
                tv_ques_title.movementMethod = LinkMovementMethod.getInstance()
                tv_ques_title.text = spanned
            })
        }).start()
        // Builds a label such as "3.单选题|共10题" for index 2 of 10 topics. Types 1 to 4 map to single
        // choice, multiple choice, true/false and question-answer.
        when (currentTopicBean?.topicType) {
            1 -> {
                tv_ques_position.text =
                    (this@DoHomeworkActivity.topicPosition + 1).toString() + ".单选题|共" + contentList.size + "题"
            }
            2 -> {
                tv_ques_position.text =
                    (this@DoHomeworkActivity.topicPosition + 1).toString() + ".多选题|共" + contentList.size + "题"
            }
            3 -> {
                tv_ques_position.text =
                    (this@DoHomeworkActivity.topicPosition + 1).toString() + ".判断题|共" + contentList.size + "题"
            }

            4 -> {
                tv_ques_position.text =
                    (this@DoHomeworkActivity.topicPosition + 1).toString() + ".问答题|共" + contentList.size + "题"
            }
        }
        when (currentTopicBean?.topicType) {
            1, 2, 3 -> {
                ll_qa.visibility = View.GONE
                recycler_single.visibility = View.VISIBLE
                // Pre-checks options named in the saved optionName. For example, "A,C" checks A
                // and C. It only sets checks and never clears them.
                if (currentTopicBean != null && currentTopicBean!!.optionName.isNotEmpty()) {
                    val split =
                        currentTopicBean?.optionName?.split(",")?.toTypedArray()
                    for (i in 0 until currentTopicBean!!.optionList.size) {
                        for (j in split!!.indices) {
                            if (currentTopicBean!!.optionList[i].optionName == split[j]) {
                                currentTopicBean!!.optionList[i].isChecked = true
                            }
                        }
                    }
                }
                optionList.clear()
                optionList.addAll(currentTopicBean!!.optionList)
                singleAdapter.notifyDataSetChanged()
            }
            4 -> {
                ll_qa.visibility = View.VISIBLE
                recycler_single.visibility = View.GONE
                edt_qa_answer.setText(currentTopicBean!!.answerContent)
                // Rebuilds the grid as the placeholder plus the saved URLs. For example, "a,b"
                // becomes ["", a, b].
                picList.clear()
                picList.add("")
                if (currentTopicBean?.answerPhoto?.isNotEmpty() == true) {
                    picList.addAll(currentTopicBean!!.answerPhoto.split(","))
                }
                picturePreAdapter.notifyDataSetChanged()
            }
        }
    }


    /**
     * isLastQues comes from submit and isShowCard from the card button. An unanswered topic is not
     * sent: the card opens, or the last topic asks for confirmation through ForceCommitDialog, or
     * the view simply moves on. An answered topic goes to commite.
     */
    private fun saveAnswer(isLastQues: Boolean, isShowCard: Boolean) {
        if (currentTopicBean == null) {
            return
        }
        if (status != 2 && !committed) {
            when (currentTopicBean?.topicType) {
                // Copies the first checked option's name. When none is checked, optionName keeps
                // its previous value, and that value decides the empty check below.
                1, 3 -> {
                    for (i in 0 until currentTopicBean!!.optionList.size) {
                        if (currentTopicBean!!.optionList[i].isChecked) {
                            currentTopicBean!!.optionName =
                                currentTopicBean!!.optionList[i].optionName
                            break
                        }
                    }
                    if (currentTopicBean!!.optionName.isEmpty()) {
                        if (isShowCard) {
                            showCard()
                        } else {
                            if (isLastQues) {
                                ForceCommitDialog(this@DoHomeworkActivity,
                                    object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            commite(isLastQues, isShowCard)
                                        }

                                    }).show()
                            } else {
                                topicPosition++
                                showTopic(topicPosition)
                            }
                        }
                    } else {
                        commite(isLastQues, isShowCard)
                    }
                }

                2 -> {
                    // The field is reset first so that unchecked options drop out. Checking A and
                    // C builds "A,C,", which the trim below turns into "A,C".
                    currentTopicBean!!.optionName = ""
                    for (i in 0 until currentTopicBean!!.optionList.size) {
                        if (currentTopicBean!!.optionList[i].isChecked) {
                            currentTopicBean!!.optionName =
                                currentTopicBean!!.optionName + currentTopicBean!!.optionList[i].optionName + ","
                        }
                    }
                    if (currentTopicBean!!.optionName.endsWith(",")) {
                        currentTopicBean!!.optionName = currentTopicBean!!.optionName.substring(
                            0,
                            currentTopicBean!!.optionName.length - 1
                        )
                    }
                    if (currentTopicBean!!.optionName.isEmpty()) {
                        if (isShowCard) {
                            showCard()
                        } else {
                            if (isLastQues) {
                                ForceCommitDialog(this@DoHomeworkActivity,
                                    object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            commite(isLastQues, isShowCard)
                                        }
                                    }).show()
                            } else {
                                topicPosition++
                                showTopic(topicPosition)
                            }
                        }
                    } else {
                        commite(isLastQues, isShowCard)
                    }
                }

                4 -> {
                    // The photos are already in answerPhoto from uploads and deletes, so only the
                    // text is read here. The topic counts as unanswered only when both are empty.
                    currentTopicBean!!.answerContent = edt_qa_answer.text.toString()
                    if (currentTopicBean!!.answerContent.isEmpty() && currentTopicBean!!.answerPhoto.isEmpty()) {
                        if (isShowCard) {
                            showCard()
                        } else {
                            if (isLastQues) {
                                ForceCommitDialog(this@DoHomeworkActivity,
                                    object : View.OnClickListener {
                                        override fun onClick(v: View) {
                                            commite(isLastQues, isShowCard)
                                        }
                                    }).show()
                            } else {
                                topicPosition++
                                showTopic(topicPosition)
                            }
                        }
                    } else {
                        commite(isLastQues, isShowCard)
                    }
                }

            }
        } else {
            // Ended or committed homework sends nothing and only navigates.
            if (isShowCard) {
                showCard()
            } else {
                topicPosition++
                showTopic(topicPosition)
            }
        }

    }

    /**
     * Posts the current topic's answer as JSON. commit carries isLastQues, appriseContent is
     * always empty, and score is the topic's full topicScore.
     */
    private fun commite(isLastQues: Boolean, isShowCard: Boolean) {
        val waitDialog: TipDialog = DialogUtils.showWait("正在提交")
        waitDialog.setCancelable(true)
        val jsonBody = mapOf(
            "answerContent" to currentTopicBean!!.answerContent,
            "answerPhoto" to currentTopicBean!!.answerPhoto,
            "appriseContent" to "",
            "commit" to isLastQues,
            "homeworkId" to homeworkId,
            "homeworkTopicId" to currentTopicBean?.id,
            "optionName" to currentTopicBean?.optionName,
            "score" to currentTopicBean?.topicScore,
            "studentId" to studentId,
        )
        val requestBody =
            GsonUtils.toJson(jsonBody)
        MyOkHttp.post("course/parents/homework/answer")
            .upJson(requestBody)
            .execute(object :
                DataCallBack<AppResponseBody<String>, String>() {
                // refresh runs asynchronously, so the branches below still see the old
                // contentList. When the reload returns, it redraws at whatever topicPosition is by
                // then.
                override fun onSuccessData(body: AppResponseBody<String>) {
                    refresh()
                    waitDialog.doDismiss()
                    // Marks the sent topic committed in the list the card dialog receives.
                    if (isShowCard && !contentList.isNullOrEmpty()) {
                        for (item in contentList) {
                            if (item.id == currentTopicBean?.id) {
                                item.committed = true
                            }
                        }
                        ToastUtil.showToast(this@DoHomeworkActivity, "答案保存成功")
//                        根据topicid查找结果，设置committed为true
//                        并显示卡片
                        showCard()
                    } else if (isLastQues) {
                        ToastUtil.showToast(this@DoHomeworkActivity, "提交成功")
                        // Returns RESULT_OK to the caller and closes after the final submit.
                        setResult(Activity.RESULT_OK)
                        onBackPressed()
                    } else {
                        topicPosition++
                        showTopic(topicPosition)
                    }
                }

                // On failure only the wait dialog closes, and topicPosition is unchanged, so the
                // user stays on the same topic.
                override fun onError(response: Response<AppResponseBody<String>>) {
                    super.onError(response)
                    waitDialog.doDismiss()
                }
            })
    }

    /**
     * Tapping a card item jumps straight to that topic, and showTopic clamps the position.
     */
    private fun showCard() {
        QuesCardDialog(this@DoHomeworkActivity, contentList, object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                showTopic(position)
            }
        }).show()
    }

    override fun onErrorClick(v: View) {
        refresh()
    }

    override fun onClick(id: Int) {
        if (R.id.btn_next_que == id) {
            saveAnswer(false, false)
        } else if (R.id.btn_last_que == id) {
            // Going back does not save the current topic's answer.
            topicPosition--
            showTopic(topicPosition)
        } else if (R.id.tv_admin_group == id) {
//            题卡
            saveAnswer(false, true)
        } else if (R.id.btn_submit_answer == id) {
            // If any topic other than the last one is not committed, confirmation is asked before
            // submitting. The last topic is skipped because it is the one being sent now.
            for (i in contentList.indices) {
                if (!contentList[i].committed && i != contentList.size - 1) {
                    ForceCommitDialog(this@DoHomeworkActivity, object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            saveAnswer(true, false)
                        }

                    }).show()
                    return
                }
            }
            saveAnswer(true, false)
        }
    }

    /**
     * Called from singleAdapter rows and ignored when the homework is locked. Type 2 toggles the
     * tapped option. Other types check only the tapped one, so tapping index 1 of 3 gives [false,
     * true, false].
     */
    override fun onItemClick(view: View, position: Int) {
        if (status != 2 && !committed) {
            if (currentTopicBean!!.topicType == 2) {
                optionList[position].isChecked = !optionList[position].isChecked
            } else {
                for (i in optionList.indices) {
                    optionList[i].isChecked = position == i
                }
            }
            singleAdapter.notifyDataSetChanged()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 17 && resultCode == Activity.RESULT_OK && data != null) //相册
        {
            val dialog = MyDialogUtils.showProgress(this, "请稍后..")
            val USER_ID = MmkvHelper.getInstance().getString("USER_ID")
            val path = getPath(this@DoHomeworkActivity, data.data!!)
            // No readable file path means nothing can be uploaded, so the dialog closes and the
            // user is asked to retry.
            if (path.isNullOrEmpty()) {
                dialog.dismiss()
                ToastUtil.showToast(this@DoHomeworkActivity, "图片上传失败，请重试")
                return
            }
            val name = File(path).absolutePath
            val substring = name.substring(name.lastIndexOf("/") + 1)
            val cosKey = "course/${USER_ID}/$substring"
            TencentCosUtils.getInstance().upload(this, name, cosKey,
                object : TencentCosUtils.CosUploadCallback {
                    override fun uploadSuccess(url: String?) {
                        dialog.dismiss()
                        ToastUtil.showToast(this@DoHomeworkActivity, "图片上传成功")
                        // Appends the URL to answerPhoto, without a leading comma when it is the
                        // first photo. This keeps answerPhoto in the same order as picList after
                        // the placeholder.
                        if (TextUtils.isEmpty(currentTopicBean?.answerPhoto)) {
                           currentTopicBean?.answerPhoto = url!!
                         }else{
                                currentTopicBean?.answerPhoto =
                                    currentTopicBean?.answerPhoto + "," + url
                            }

                        picList.add(url!!)
                        // Only the adapter refresh is wrapped in runOnUiThread.
                        runOnUiThread {
                            picturePreAdapter.notifyDataSetChanged()
                        }
                    }

                    override fun uploadFail(msg: String?) {
                        ToastUtil.showToast(this@DoHomeworkActivity, "图片上传失败，请重试")
                        dialog.dismiss()
                    }

                    override fun progress(progress: Long, total: Long) {}
                })
        }
    }

    /**
     * 根据Uri查询路径
     */
    @Throws(URISyntaxException::class)
    fun getPath(context: Context, uri: Uri): String? {
        if ("content".equals(uri.scheme, ignoreCase = true)) {
            var cursor: Cursor? = null
            val projection = arrayOf(
                MediaStore.Files.FileColumns.DATA
            )
            try {
                cursor = context.contentResolver.query(uri, projection, null, null, null)!!
                val column_index = cursor.getColumnIndexOrThrow(projection[0])
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index)
                }
            } catch (e: java.lang.Exception) {
            }
        } else if ("file".equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        return null
    }

    /**
     * Shape of the list endpoint's data. Only content is read here.
     */
    data class TopicListBean(
        var total: Int,
        var content: List<TopicBean>
    )

    /**
     * answerPhoto holds comma-separated URLs and optionName holds comma-separated selected option
     * names. topicName is HTML, and topicType 1 to 4 picks how the topic is shown and saved. The
     * count and rate fields are not used in this class.
     */
    data class TopicBean(
        var answerContent: String,
        var appriseContent: String,
        var answerPhoto: String,
        var optionName: String,
        var referenceAnswer: String,
        var topicName: String,
        var commitCount: Int,
        var correctionResult: Int,
        var deductCount: Int,
        var errorCount: Int,
        var homeworkId: Int,
        var rightCount: Int,
        var rightRate: Int,
        var topicScore: Int,
        var topicType: Int,
        var sort: Int,
        var studentCount: Int,
        var studentScore: Int,
        var topicDifficulty: Int,
        var id: Int,
        var committed: Boolean,
        var optionList: List<OptionBean>
    )

    /**
     * isChecked is on-screen selection state. It is set from the topic's optionName in showTopic
     * and toggled in onItemClick, and optionName is the value matched and sent.
     */
    data class OptionBean(
        var correctAnswer: Boolean,
        var homeworkTopicId: Int,
        var id: Int,
        var sort: Int,
        var optionContent: String,
        var isChecked: Boolean,
        var optionName: String
    )

    /**
     * The grey colour for the score suffix. It is initialised at construction, before any
     * showTopic can run.
     */
    var color999Span = ForegroundColorSpan(Color.parseColor("#999999"))
}
