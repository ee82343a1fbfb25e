/*
 * Runs a screen-projection session. It fetches a room from the server and shows a dialog with the
 * room id and URL. It then connects to MQTT, subscribes to the room's topics and reacts to
 * incoming messages. An "enterScreen" message swaps the dialog for a floating view, whose tap
 * opens LockProjectionDialog to lock or exit. An "exitScreen" message, the exit button or a
 * non-help click in the dialog all end the session through unregisterMqtt, which posts the exit
 * request, disconnects and resets MQTTContent.roomId. That shared roomId guards against a second
 * session, because showScreen returns while it is non-zero.
 */
package com.sellelio.course.common

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel

import com.blankj.utilcode.util.GsonUtils
import com.kongzue.dialog.v3.WaitDialog
import com.lzy.okgo.model.Response
import com.sellelio.base.config.AppConfig
import com.sellelio.base.storage.MmkvHelper
import com.sellelio.chat.mqtt3v.api.MqttApi
import com.sellelio.chat.mqtt3v.interfaces.SimListener
import com.sellelio.common.contract.MQTTContent
import com.sellelio.common.network.MyOkHttp
import com.sellelio.common.network.listener.JsonCallback
import com.sellelio.common.views.floatingview.FloatingMagnetView
import com.sellelio.common.views.floatingview.FloatingView
import com.sellelio.common.views.floatingview.MagnetViewListener
import com.sellelio.common.widget.dialog.LockProjectionDialog
import com.sellelio.common.widget.dialog.ProjectionDialog
import com.sellelio.course.R
import com.sellelio.course.timetable.activity.ProjectionHelpActivity
import com.sellelio.course.timetable.bean.MqttMessageBean
import com.sellelio.course.timetable.model.ProjectionModel
import com.sellelio.network.bean.AppResponseBody

import org.eclipse.paho.client.mqttv3.IMqttToken

class ProjectionScreenViewModel : ViewModel(), View.OnClickListener, LockProjectionDialog.OnFloatClickListener
    , MagnetViewListener {

    // Assigned only in the room request's onSuccess, so it is uninitialized until a room has been
    // obtained.
    lateinit var dialog: ProjectionDialog
    // Set by showScreen; every click handler below starts activities or dialogs with it, so
    // showScreen must run first.
    private lateinit var context: AppCompatActivity
    lateinit var listener: MySimListener
    private var TAG = "ProjectionScreenViewModel"

    fun showScreen(context: AppCompatActivity) {

        // roomId stays non-zero from a successful room request until an exit callback sets it back
        // to 0, so repeated taps during a session do nothing.
        if (MQTTContent.roomId != 0) return

        this.context = context
        WaitDialog.showWait(
            context, "请稍候"
        )
        // The wait dialog closes after 2000 ms even if the request is still pending; success or
        // error asks for a 1000 ms close.
        WaitDialog.dismiss(2000)
        getRoomNumber(callBack = object : ProjectionModel.ProjectionCallBack, View.OnClickListener {
            override fun onSuccess(bean: ProjectionModel.ProjectionBean) {
                WaitDialog.dismiss(1000)
                // The room id arrives as a string and is stored as an Int; a non-numeric value
                // would throw NumberFormatException here, before the dialog or MQTT start.
                MQTTContent.roomId = bean.roomId.toInt()
                // This callback object is also the dialog's click listener: the help link opens
                // the help page, the other view ends the session through unregisterMqtt().
                dialog = ProjectionDialog(context, bean.roomId, bean.url, this)
                dialog.show()
                startMQTT(bean.roomId, bean.user_id)
            }
            override fun onError() {
                WaitDialog.dismiss(1000)
            }

            override fun onClick(v: View?) {
                if (v?.id == R.id.tv_projection_help) context.startActivity(Intent(context, ProjectionHelpActivity::class.java))
                else unregisterMqtt()
            }
        })
    }

    private fun startMQTT(roomId: String, userId: Int) {
        // The room topic is set and the listener registered before connecting, so messages and
        // status changes from this connection reach MySimListener.
        MQTTContent.setSubProjectionTopic(roomId)
        listener = MySimListener()
        MqttApi.registerListener(listener)
        MqttApi.connect(
            AppConfig.getMQURL(),
            MQTTContent.getMqttUsername(),
            MQTTContent.getMqttPassword(),
            MQTTContent.getClientId()
        )
        for (sub in MQTTContent.getSubTopic()) {
            MqttApi.addSubscribeTopic(sub, 0)
        }
    }

    fun unregisterMqtt() {
        // USER_ID comes from MMKV as a string and is parsed to Int. The disconnect below runs
        // right after posting, without waiting for the reply. Both outcomes remove the floating
        // view and reset roomId, so a failed exit request still lets showScreen start a new
        // session.
        exit(MQTTContent.roomId.toString(),MmkvHelper.getInstance().getString("USER_ID").toInt(), object : JsonCallback<AppResponseBody<String>>() {
            override fun onSuccess(response: Response<AppResponseBody<String>>?) {
                FloatingView.get().remove()
                MQTTContent.roomId = 0
            }

            override fun onError(response: Response<AppResponseBody<String>>?) {
                super.onError(response)
                FloatingView.get().remove()
                MQTTContent.roomId = 0
            }
        })
        MqttApi.disconnect()
    }

    private fun getRoomNumber(callBack: ProjectionModel.ProjectionCallBack) {
        MyOkHttp.get("course/screen/interact/getRoomNumber")
            .tag(this)
            .execute(object : JsonCallback<AppResponseBody<ProjectionModel.ProjectionBean>>() {
                override fun onSuccess(response: Response<AppResponseBody<ProjectionModel.ProjectionBean>>?) {
                    // Only HTTP 200 with a non-null body reaches the callback, and null data there
                    // becomes onError. A non-200 code or a null body calls neither, leaving only
                    // the 2000 ms timer to close the wait dialog.
                    if (response?.code() == 200) {
                        response.body() ?.let {
                            if (it.data != null) callBack.onSuccess(it.data) else callBack.onError()
                        }
                    }
                }

                override fun onError(response: Response<AppResponseBody<ProjectionModel.ProjectionBean>>?) {
                    super.onError(response)
                    callBack.onError()
                }
            })
    }

    private fun exit(roomId: String, user_id: Int, callBack: JsonCallback<AppResponseBody<String>>) {
        // Gson turns the map into JSON such as {"user_id":12,"roomId":"345"}, so user_id goes out
        // as a number and roomId as a string.
        MyOkHttp.post("course/screen/interact/exitScreenRoom")
            .tag(this)
            .upJson(GsonUtils.toJson(mapOf("user_id" to user_id, "roomId" to roomId)))
            .execute(callBack)
    }

    // The View.OnClickListener implementation opens the help page for any view it is attached to.
    override fun onClick(v: View) {
        context.startActivity(Intent(context, ProjectionHelpActivity::class.java))
    }

    // Clears the lock flag before ending the session, so a later floating view does not start out
    // locked.
    override fun OnExit(v: View) {
        FloatingView.get().isLock = false
        unregisterMqtt()
    }

    // The lock state lives on FloatingView, and the icon is swapped to the lock or normal drawable
    // to match it.
    override fun OnLock(v: View, isChecked: Boolean) {
        FloatingView.get().isLock = isChecked
        if (isChecked) {
            FloatingView.get().view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.lock_projection)
        } else {
            FloatingView.get().view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.float_projection_icon)
        }
    }

    override fun onRemove(magnetView: FloatingMagnetView?) {
    }

    // A tap on the floating view opens the lock dialog, preset with the current lock state and
    // reporting back to OnLock and OnExit here.
    override fun onClick(magnetView: FloatingMagnetView?) {
        LockProjectionDialog(context,this,FloatingView.get().isLock,this).show()
    }

    inner class MySimListener : SimListener() {
        override fun onReceiveMessage(topic: String?, message: String?) {
            super.onReceiveMessage(topic, message)
            Log.i(TAG, "onReceiveMessage:${message+topic}" )
            // Each message is parsed as MqttMessageBean; only the events "enterScreen" and
            // "exitScreen" cause any action, and others are ignored.
            val bean = com.sellelio.base.utils.GsonUtils.fromLocalJson<MqttMessageBean>(message,MqttMessageBean::class.java)
            if (bean.event == "enterScreen") {
                FloatingView.get().add()
                // The view model becomes the floating view's listener, so taps land in
                // onClick(FloatingMagnetView) and open the lock dialog.
                FloatingView.get().listener(this@ProjectionScreenViewModel)
                if (dialog != null) {
                    dialog.dismiss()
                }
            } else if (bean.event == "exitScreen") {
                unregisterMqtt()
            }
        }

        override fun onConnectStatusChanged(status: Boolean, token: IMqttToken?) {
            super.onConnectStatusChanged(status, token)
            Log.i(TAG, status.toString())
        }
    }

    override fun onCleared() {
        super.onCleared()
    }
}
