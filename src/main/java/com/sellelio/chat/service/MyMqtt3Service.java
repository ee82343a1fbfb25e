/*
 * Android service that connects to the MQTT broker and relays its messages into the app. onCreate
 * runs init, which builds the client from the stored user info and sets the connect options,
 * including a last-will message. It then starts doClientConnection, which waits for an available
 * network. After a successful connect, iMqttActionListener subscribes to the topics. mqttCallback
 * then posts each incoming message to LiveEventBus channel "ALL_MSG" and answers it through
 * response. mqttAndroidClient and mMqttConnectOptions are shared by these steps and stay null if
 * init returns early because no user info is stored.
 */
package com.sellelio.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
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

public class MyMqtt3Service extends Service {
    public final String TAG = MyMqtt3Service.class.getSimpleName();
    /**
     * Read once, when the service instance is constructed; later changes to AppConfig do not
     * affect a running service.
     */
    public String HOST = AppConfig.getMQURL();//服务器地址（协议+地址+端口号）
    /**
     * Placeholder credentials; init replaces both with the MQTT credentials from the stored user
     * info before connecting.
     */
    public String USERNAME = "admin";//用户名
    public String PASSWORD = "password";//密码
    public String CLIENTID;
    /**
     * Used as the last-will topic, so the broker publishes this terminal's id here when the
     * connection drops without a normal disconnect.
     */
    public static String PUBLISH_TOPIC = "tourist_enter";//发布主题
    public static String RESPONSE_TOPIC = "message_arrived";//响应主题
    private MqttAndroidClient mqttAndroidClient;
    private MqttConnectOptions mMqttConnectOptions;

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
        //初始化MQTT
        init();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Publishes the given text to RESPONSE_TOPIC at QoS 2 without retain; messageArrived calls it
     * once per received message as an acknowledgement.
     */
    public void response(String message) {
        String topic = RESPONSE_TOPIC;
        String response_message = message;

        Integer qos = 2;
        //定义MQTT保留消息，mqtt的保留消息其实是最后一个保留消息，即新的保留消息会覆盖旧的保留消息。
        //保留消息的存储其实也很简单，当 broker 收到一个 retain = true 的发布消息时，就会把它存储起来。
        // 如果当前存在一个保留消息且新的保留消息有负荷，就会替换掉。
        // 如果新的保留消息是一个空负荷，那么旧的保留消息只是被删除，而不会有新的保留消息被存储。
        Boolean retained = false;
        try {
            mqttAndroidClient.publish(topic, response_message.getBytes(), qos.intValue(), retained.booleanValue());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }


    /**
     * @Description： 初始化
     */
    private void init() {
        CommonUserInfo commonUserInfo = MmkvHelper.getInstance().getObject("USER_INFO", CommonUserInfo.class);
        // Built before the user-info check, so CLIENTID is set even when init returns early; the
        // result has the form "emqtt-<USER_ID>-<device uuid>".
        CLIENTID = "emqtt-" + MmkvHelper.getInstance().getString("USER_ID") + "-" + DeviceUtils.getUUID(Utils.getApp());
        if (commonUserInfo == null) {
            Log.e(TAG, "用户信息为空，mqtt初始化异常..");
            return;
        }

        USERNAME = commonUserInfo.getMqttUsername();//用户名
        PASSWORD = commonUserInfo.getMqttPassword();//密码

        Log.e("mqttUsername", "" + USERNAME);

        mqttAndroidClient = new MqttAndroidClient(this, HOST, CLIENTID);
        //设置MQTT监听并且接受消息
        mqttAndroidClient.setCallback(mqttCallback);

        mMqttConnectOptions = new MqttConnectOptions();
        //不清除会话
        mMqttConnectOptions.setCleanSession(false);
        //设置超时时间 单位为秒
        mMqttConnectOptions.setConnectionTimeout(60);
        //自动重连
        mMqttConnectOptions.setAutomaticReconnect(true);
        //设置心跳间隔时间
        mMqttConnectOptions.setKeepAliveInterval(300);
        // 设置服务器Mqtt的用户名，和密码
        mMqttConnectOptions.setUserName(USERNAME);
        // The username is always set, even when null, but the password is only set when present,
        // because toCharArray needs a non-null string.
        if (PASSWORD != null) {
            mMqttConnectOptions.setPassword(PASSWORD.toCharArray());
        }

        boolean run = true;
        String topic = PUBLISH_TOPIC;
        // For example, with CLIENTID "emqtt-7-abc" the will payload is
        // {"terminal_uid":"emqtt-7-abc"}.
        String message = "{\"terminal_uid\":\"" + CLIENTID + "\"}";

        //遗嘱消息的qos
        Integer qos = 2;
        //遗嘱消息是否驻留
        Boolean retained = false;
        // 最后的遗嘱
        // MQTT本身就是为信号不稳定的网络设计的，所以难免一些客户端会无故的和Broker断开连接。
        //当客户端连接到Broker时，可以指定连接丢失后Broker将要发送的消息，称为遗嘱消息(Last Will Message)，
        //需要将该消息发布到的Topic和Qos。可以将客户端离线的通知消息作为遗嘱消息，以便订阅该消息的客户端能马上在线接收它。
        if ((!message.equals("") || !topic.equals(""))) {
            // 最后的遗嘱
            try {
                mMqttConnectOptions.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                Log.i(TAG, "Exception Occured", e);
                run = false;
                // A failed will setup is reported through the same listener as a failed connect,
                // with a null token, and no connection is attempted.
                iMqttActionListener.onFailure(null, e);
            }
        }
        if (run) {
            doClientConnection();
        }
    }

    /**
     * 连接MQTT服务器
     */
    private void doClientConnection() {
        // When no network is available, isConnectIsNomarl itself schedules this method again after
        // 5 s, so attempts repeat until a network appears or the client connects.
        if (!mqttAndroidClient.isConnected() && isConnectIsNomarl()) {
            try {
                String userName = mMqttConnectOptions.getUserName();

                Log.e(TAG, "mqtt->userName" + userName);

                // Asynchronous: the connect returns at once and its outcome arrives in
                // iMqttActionListener.
                mqttAndroidClient.connect(mMqttConnectOptions, null, iMqttActionListener);
            } catch (MqttException e) {
                e.printStackTrace();
            }

        }
    }

    //MQTT是否连接成功
    private IMqttActionListener iMqttActionListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken arg0) {
            Log.i(TAG, "连接成功 ");
            try {
                //连接成功，订阅消息
                mqttAndroidClient.subscribe(MQTTContent.getSubTopic(), new int[]{0, 0});
            } catch (MqttException e) {
                Log.i(TAG, "订阅异常 " + e.getMessage());
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(IMqttToken arg0, Throwable arg1) {
            // Only logged; nothing retries an initial connect that fails once a network is
            // present.
            arg1.printStackTrace();
        }
    };

    //订阅信息回调
    private MqttCallback mqttCallback = new MqttCallback() {

        // Only logged; automatic reconnect, enabled in init, lets the client restore the
        // connection on its own.
        @Override
        public void connectionLost(Throwable arg0) {
            // 失去连接
            Log.i(TAG, "连接断开 ");
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken arg0) {

        }

        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            // 接受到消息
            try {
                // Decodes the payload with the platform default charset.
                String messageStr = new String(message.getPayload());
                String text = topic + ";qos:" + message.getQos() + ";retained:" + message.isRetained();
                Log.i(TAG, "messageArrived:" + messageStr);
                Log.i(TAG, text);
                Log.d("MQTT", "收到MyMqttService topic:" + topic);
                Log.d("MQTT", "收到MyMqttService message:" + message.toString());
                //使用liveData广播
                LiveEventBus.get("ALL_MSG", MQTTMessage.class).postOrderly(new MQTTMessage(topic, messageStr));

                /** 可能需要返回值机制，但是由于是广播发送消息，该状态还带不回来*/
                response("message arrived");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Subscribe
    public void subscribeEvent(MqttEvent mqttEvent) {

    }

    @Subscribe
    public void subscribeEventExit(MqttEventExit mqttEvent) {

    }


    // 网络连接判断
    private boolean isConnectIsNomarl() {
        // Returns whether an active network is available; as a side effect, a false result also
        // schedules a retry of doClientConnection.
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i(TAG, "当前网络名称：" + name);
            return true;
        } else {
            Log.i(TAG, "没有可用网络");

            // 无网络时5秒后重试连接
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    doClientConnection();
                }
            }, 5000);
            return false;
        }
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy.....");
        // All steps share one try, so an exception in any step skips the rest; this also covers a
        // null client when init returned early.
        try {
            EventBus.getDefault().unregister(this);
            mqttAndroidClient.unregisterResources();
            mqttAndroidClient.disconnect();
            mqttAndroidClient.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only run as a started service.
        return null;
    }
}
