/*
 * Lists a group's files, filters them by name, uploads a picked PDF and deletes a file on long
 * press. Loading fills two lists. listFileBody backs the adapter and holds what is shown.
 * listFileBodyTemp is the unfiltered copy that the search filters from. An upload goes to cloud
 * storage first and is only then registered with the server, after which the list is reloaded.
 * Deleting asks for confirmation, calls the server, and then drops the entry from both lists.
 */
package com.tencent.kotlin.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.UriUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.listener.OnItemLongClickListener
import com.kongzue.dialog.interfaces.OnDialogButtonClickListener
import com.kongzue.dialog.util.BaseDialog
import com.kongzue.dialog.v3.MessageDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.activity.WhiteBaseActivity
import com.sellelio.base.utils.MyDialogUtils
import com.sellelio.base.view.TopSearchView
import com.sellelio.base.view.menu.BottomMenuDialog
import com.sellelio.common.bean.contact.group.GroupFile
import com.sellelio.common.bean.contact.group.GroupFileBody
import com.sellelio.common.network.ContactHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.utils.MyPathUtils
import com.sellelio.common.utils.StringUtils
import com.sellelio.common.cos.TencentCosUtils
import com.sellelio.network.bean.AppResponseBody
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.kotlin.adapter.GroupFileAdapter
import com.tencent.qcloud.tim.uikit.R
import kotlinx.android.synthetic.main.activity_group_file.*

class GroupFileActivity : WhiteBaseActivity(), View.OnClickListener, TopSearchView.SearchCallback,
  OnRefreshListener, OnItemClickListener, OnItemLongClickListener {
  // Read from the intent extra "groupId". When it is null, initData does nothing, and the upload
  // and delete paths assume it is set.
  var groupId: String? = null
  lateinit var adapter: GroupFileAdapter
  // The list the adapter displays. Search results replace its contents in place, so the adapter
  // sees them without being handed a new list.
  private var listFileBody: MutableList<GroupFileBody> = ArrayList()
  // The full result of the last load. Search always filters from here, never from the shown list.
  private var listFileBodyTemp: MutableList<GroupFileBody> = ArrayList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    groupId = intent.getStringExtra("groupId")
    setContentView(R.layout.activity_group_file)
    initView()
    initData()
  }

  // Replaces both lists only when the reply has code 200 and non-null content. Any other reply
  // leaves the current list on screen.
  fun initData() {
    groupId?.let {
      ContactHttp.listFile(it, object : JsonCallback<AppResponseBody<GroupFile>>() {
        override fun onSuccess(response: Response<AppResponseBody<GroupFile>>?) {
          response?.body()?.let { res ->
            if (res.code == 200) {
              res.data?.content?.let { content ->
                listFileBody.clear()
                listFileBody.addAll(content)
                listFileBodyTemp.clear()
                listFileBodyTemp.addAll(content)
                // Passes the same list object the adapter was built with, so later in-place edits
                // to listFileBody stay visible.
                adapter?.setNewInstance(listFileBody)
                adapter?.notifyDataSetChanged()
              }
            }
          }
        }
      })
    }
  }

  private fun initView() {
    adapter = GroupFileAdapter(R.layout.item_group_file_layout, listFileBody)
    rvFileList?.layoutManager = LinearLayoutManager(this)
    rvFileList?.adapter = adapter
    ivBack.setOnClickListener(this)
    add.setOnClickListener(this)
    searchFile.setSearchCallback(this)
    smart_refresh?.setOnRefreshListener(this)
    adapter?.setOnItemClickListener(this)
    adapter?.setOnItemLongClickListener(this)
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      R.id.ivBack -> {
        finish()
      }
      R.id.add -> {
        // The request code 1322 used here must match the check in onActivityResult, or the picked
        // file is ignored.
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "application/pdf"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        startActivityForResult(
          intent,
          1322
        )
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
      }
      else -> {
      }
    }
  }

  // Case-sensitive substring match on name against the full copy. With files "report" and "Reply",
  // the query "Rep" keeps only "Reply". An empty or null query restores every file.
  override fun callback(str: String?) {
    if (!TextUtils.isEmpty(str)) {
      val somethingNote = ArrayList<GroupFileBody>()
      for (note in listFileBodyTemp!!) {
        if (note.name.contains(str!!)) {
          somethingNote.add(note)
        }
      }
      listFileBody?.clear()
      listFileBody!!.addAll(somethingNote)
      adapter?.notifyDataSetChanged()
    } else {
      listFileBody?.clear()
      listFileBody!!.addAll(listFileBodyTemp!!)
      adapter?.notifyDataSetChanged()
    }
  }

  override fun onRefresh(refreshLayout: RefreshLayout) {
    // The spinner stops 1.5 seconds later whatever the load's outcome, since this call is not tied
    // to initData's reply.
    refreshLayout?.finishRefresh(1500)
    initData()
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    if (resultCode == RESULT_OK && requestCode == 1322) {
      // The dialog is dismissed when the upload fails or when the server answers the addFile call.
      val progress = MyDialogUtils.showProgress(this, "正在上传中...")

      val uri = data?.data
      // Resolves the picked uri to a local path; the name and extension below are split from that
      // path.
      val selectFile = MyPathUtils.getPath(this@GroupFileActivity, uri)
      // The file's own name without its extension. For "/a/b.c/report.pdf": "report".
      val fileName = selectFile.substringAfterLast("/").substringBeforeLast(".")
      // Extension including its dot, from the file name's last dot. For "/a/b.c/report.pdf" this is ".pdf".
      // Empty if the file name has no dot.
      val prefix = selectFile.substringAfterLast("/").let { name ->
        if (name.contains(".")) name.substring(name.lastIndexOf(".")) else ""
      }
      val resourceName = StringUtils.format(fileName) + prefix
      // Storage key under the group. For group "g1" and resourceName "R.pdf" it is
      // "alive/g1/R.pdf". The server later gets the same key with a leading slash.
      val resourceName2 = "alive/" + groupId + "/" + resourceName
      Log.e("selectFile", selectFile)
      // Uploads the local file under resourceName2. Only uploadSuccess goes on to the server call.
      TencentCosUtils.getInstance().upload(this@GroupFileActivity, selectFile, resourceName2, object
      : TencentCosUtils.CosUploadCallback {
        override fun uploadFail(msg: String?) {
          progress?.dismiss()
          ToastUtils.showShort(msg)
        }

        override fun uploadSuccess(url: String?) {
          // Size in bytes of the file behind the picked uri, or 0 if the uri is null or cannot be
          // turned into a file.
          val length = uri?.let {
            UriUtils.uri2File(it)?.length()
          } ?: 0L
          // Registers the stored file with the group only after the upload has succeeded. On code
          // 200 the list is reloaded; otherwise the server's message is shown in an error dialog.
          ContactHttp.addFile(
            groupId!!,
            "/" + resourceName2,
            resourceName,
            length,
            object : JsonCallback<AppResponseBody<Any>>() {
              override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                progress?.dismiss()
                response?.body()?.let {
                  if (it.code == 200) {
                    ToastUtils.showShort("上传成功..")
                    initData()
                  } else {
                    MyDialogUtils.showError(this@GroupFileActivity, it.msg, null)
                  }
                }

              }
            })
        }

        override fun progress(progress: Long, total: Long) {
        }
      })
    }
  }

  override fun onItemLongClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int): Boolean {
    // Indexes the shown list, so while a search is active the position refers to the filtered
    // entries.
    val body = listFileBody[position]
    val dialog = BottomMenuDialog.newInstance()
    dialog.show(supportFragmentManager, "menuDialog")
    dialog.isCancelable = true
    dialog.setCallback(object : BottomMenuDialog.Callback {
      override fun cancel() {
        dialog?.dismiss()
      }

      override fun delete() {
        // The confirmation is shown on whichever activity is on top at that moment.
        MessageDialog.show(ActivityUtils.getTopActivity() as AppCompatActivity, "提示", "确认删除该文件？")
          .setCancelButton("取消")
          .setOnCancelButtonClickListener(OnDialogButtonClickListener { baseDialog, v ->
            baseDialog?.doDismiss()
            false
          })
          .setOnOkButtonClickListener(object : OnDialogButtonClickListener {
            override fun onClick(baseDialog: BaseDialog?, v: View?): Boolean {
              ContactHttp.deleteFile(groupId!!, body.id.toString(), object : JsonCallback<AppResponseBody<Any>>() {
                override fun onSuccess(response: Response<AppResponseBody<Any>>?) {
                  response?.body()?.let {
                    if (it.code == 200) {
                      ToastUtils.showShort("删除成功")
                      // Here adapter is the listener parameter, not the field. removeAt also drops
                      // the item from listFileBody; the unfiltered copy is updated separately.
                      adapter?.removeAt(position)
                      // Removing the entry from the full copy as well keeps it from coming back
                      // when the search is cleared.
                      listFileBodyTemp.remove(body)
                      adapter?.notifyDataSetChanged()
                    } else {
                      ToastUtils.showShort(it.msg)
                    }
                    // Both dialogs close after any reply with a body, whether the delete succeeded
                    // or not.
                    baseDialog?.doDismiss()
                    dialog?.dismiss()
                  }
                }

              })
              return false
            }

          })
      }

    })
    // Returning true marks the long press as handled.
    return true
  }

  override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

  }
}
