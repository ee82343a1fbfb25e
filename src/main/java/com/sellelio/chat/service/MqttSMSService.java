/*
 * Runs an MQTT connection for the logged-in user, with the service itself acting as both the
 * connect action listener and the message callback. The first bind or start builds the client from
 * stored user info, and later calls reconnect it if it is not connected. Each connect failure or
 * lost connection starts another connect at once, with no delay or count. On success it subscribes
 * to the getSubTopic topics at QoS 0, and every message is posted to "ALL_MSG". MqttEvent from
 * EventBus subscribes or unsubscribes while connected.
 */
package com.sellelio.chat.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.Utils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sellelio.base.busbean.MqttEvent;
import com.sellelio.base.busbean.MqttEventExit;
import com.sellelio.base.config.AppConfig;
import com.sellelio.base.storage.MmkvHelper;
import com.sellelio.common.bean.CommonUserInfo;
import com.sellelio.common.bean.MQTTMessage;
import com.sellelio.common.contract.MQTTContent;
import com.sellelio.common.utils.DeviceUtils;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @Description: Mqtt连接后台服务
 */

public class MqttSMSService extends Service implements IMqttActionListener, MqttCallback {

    /**
     * Stays null until initMqttConnect finds user info with a non-empty user name and password.
     */
    private MqttAndroidClient mqttAndroidClient;
    /**
     * Created once and reused for every reconnect, so its timeout and keep-alive persist between
     * attempts.
     */
    private MqttConnectOptions mqttConnectOptions;
    private static final String TAG = "MqttSMSService";

    /**
     * Returned from onBind so a bound caller can reach this service through getService().
     */
    MqttBinder mqttBinder = new MqttBinder();  // 声明一个Binder对象

    public class MqttBinder extends Binder {
        public MqttSMSService getService() {
            return MqttSMSService.this;
        }
    }

    /**
     * Subscribe and unsubscribe requests (MqttEvent) reach this service through the event bus.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Same rule as onStartCommand: build the client on first use, otherwise reconnect only if
        // it is disconnected.
        if (mqttAndroidClient == null) {
            initMqttConnect();
        } else if (!mqttAndroidClient.isConnected()) {
            reConnectMqtt();
        }
        return mqttBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mqttAndroidClient == null) {
            initMqttConnect();
        } else if (!mqttAndroidClient.isConnected()) {
            reConnectMqtt();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public void reConnectMqtt() {
        // Does nothing until initMqttConnect has created the options.
        if (mqttConnectOptions != null) {
            try {
                // The service is passed as the listener, so the result comes back to onSuccess or
                // onFailure here.
                mqttAndroidClient.connect(mqttConnectOptions, Utils.getApp(), MqttSMSService.this);
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    private void initMqttConnect() {
        try {
            if (mqttConnectOptions == null) {
                mqttConnectOptions = new MqttConnectOptions();
                mqttConnectOptions.setConnectionTimeout(30);
                // Connection timeout of 30 seconds and keep-alive of 300 seconds.
                mqttConnectOptions.setKeepAliveInterval(300);
            }

            CommonUserInfo userInfo = MmkvHelper.getInstance().getObject("USER_INFO",CommonUserInfo.class);
            // Without stored user info the client stays null, so the next bind or start tries the
            // whole setup again.
            if (userInfo == null) {
                Log.e(TAG,"用户信息为空，mqtt初始化异常..");
                return;
            }
            String userName = userInfo.getMqttUsername();
            String passWord = userInfo.getMqttPassword();
            // Example: USER_ID "42" and device UUID "abc" give the client id "emqtt-42-abc".
            String clientId = "emqtt-" + MmkvHelper.getInstance().getString("USER_ID") + "-" + DeviceUtils.getUUID(Utils.getApp());
            // When either credential is empty, no client is created and a later call retries.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(passWord)){
                mqttConnectOptions.setUserName(userName);
                mqttConnectOptions.setPassword(passWord.toCharArray());

                mqttAndroidClient = new MqttAndroidClient(this, AppConfig.getMQURL(), clientId);
                mqttAndroidClient.setCallback(this);
                mqttAndroidClient.connect(mqttConnectOptions, this, this);
            }
        } catch (Exception e) {
            // Any setup exception is only logged, which leaves the client as it was.
            Log.i("", e.toString());
        }
    }

    @Override
    public void onSuccess(IMqttToken asyncActionToken) {
        Log.i(TAG, "连接成功 ");

        try {
            // Passes one QoS entry per topic, so getSubTopic is expected to return two topics.
            mqttAndroidClient.subscribe(MQTTContent.getSubTopic(), new int[]{0,0});
        } catch (MqttException e) {
            Log.i(TAG, "订阅异常 " + e.getMessage());
            e.printStackTrace();
        }

        Log.i("mqtt服务器", "连接成功");
    }

    @Override
    public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
        Log.i("mqtt服务器", "连接失败");
        // Retries straight away through reConnectMqtt with the same options.
        reConnectMqtt();
    }

    @Override
    public void connectionLost(Throwable cause) {
        Log.i("mqtt服务器", "连接丢失");
        reConnectMqtt();
    }

    /**
     * 接收到消息调用此方法
     */
    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        parseByte2Bean(topic, message);
    }

    /**
     * Synchronized on the service, so messages are handled one at a time.
     */
    private synchronized void parseByte2Bean(String topic, MqttMessage message) {
        try {
            // The payload is decoded with the platform default charset.
            String mqttDirMessage = new String(message.getPayload());
            String msg = topic + ";qos:" + message.getQos() + ";retained:" + message.isRetained();
            Log.i("MqttSMSService", "messageArrived:"+mqttDirMessage);
            Log.i("MqttSMSService", msg);
            Log.d("MQTT","收到MyMqttService topic:"+topic);
            Log.d("MQTT","收到MyMqttService message:"+message);

            LiveEventBus.get("ALL_MSG", MQTTMessage.class).postOrderly(new MQTTMessage(topic, mqttDirMessage));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        Log.i("", token.toString());
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            // When no client was ever built, the resulting NullPointerException is caught here.
            mqttAndroidClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Subscribe
    public void subscribeEvent(MqttEvent mqttEvent) {
        if (mqttEvent.isSubscribe()) {
            try {
                // Requests that arrive while the client is missing or disconnected are dropped,
                // not queued.
                if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                    mqttAndroidClient.subscribe(MQTTContent.getSubTopic(),  new int[]{0,0});
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (mqttAndroidClient != null && mqttAndroidClient.isConnected()) {
                    mqttAndroidClient.unsubscribe(MQTTContent.getSubTopic());
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MqttEventExit is received but does nothing, so this service keeps running.
     */
    @Subscribe
    public void subscribeEventExit(MqttEventExit mqttEvent) {
    }

}
