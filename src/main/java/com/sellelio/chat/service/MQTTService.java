/*
 * Keeps an MQTT connection in a started service. Each start command drops any earlier client,
 * builds a new MqttAndroidClient with a last-will message and connects only when a network is
 * active. The client, the service instance and a failure counter are static, so publish,
 * isConnect, connect and disconnect act on whichever client the latest start built. On a
 * successful connect the listener subscribes to two shared topics plus the client id topic and
 * posts 0 on "ConnectMQTT". Failures and lost connections raise a counter that posts 2 once it
 * passes ten. Messages on the client id topic raise "otherDevLogin" and all others go to
 * "ALL_MSG", while EventBus events subscribe, unsubscribe or stop the service.
 */
package com.sellelio.chat.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.sellelio.base.busbean.MqttEvent;
import com.sellelio.base.busbean.MqttEventExit;
import com.sellelio.base.config.AppConfig;
import com.sellelio.common.bean.MQTTMessage;
import com.sellelio.common.contract.MQTTContent;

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
 * @Description: 后台常驻，连接MQTT的服务类
 */

public class MQTTService extends Service {

    public static final String TAG = "MQTTService";
    //服务器地址（协议+地址+端口号）
    private String host = AppConfig.getMQURL();
    /**
     * Serves as both the publish topic and the last-will topic.
     */
    private static String myTopic = "topic";

    private MqttConnectOptions conOpt;

    /**
     * Static so the static helpers and nested listeners reach it; null before the first start and
     * again after onDestroy.
     */
    private static MqttAndroidClient client;
    private IMqttActionListener iMqttActionListener = new ActionListener();

    private MqttCallback mqttCallback = new CallBack();

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Lets the static connect() reach doClientConnection on the live service.
        instance = this;
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        init();
        return super.onStartCommand(intent,flags,startId);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        instance = null;
        try {
            try {
                client.unregisterResources();

                try {
                    if (client != null) {
                        Thread.sleep(50);
                        client.disconnect();
                    }
                } catch(InterruptedException ie) {
                    ie.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing the static client makes isConnect() return false and connect() return
                // early after the service is gone.
                client = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "mqtt->onDestroy()");
        super.onDestroy();

    }

    /**
     * Sends at QoS 0, not retained, to myTopic, encoding msg with the platform default charset.
     * Only MqttException is caught, so a null client throws to the caller.
     */
    public static void publish(String msg) {
        String topic = myTopic;
        Integer qos = 0;
        Boolean retained = false;
        try {
            client.publish(topic, msg.getBytes(), qos.intValue(), retained.booleanValue());
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each start command releases the earlier client, then builds a new one in the static
     * reference.
     */
    private void init() {
        String host = this.host;
        // Exceptions from the old client are only logged, so a failed disconnect does not stop a
        // new client being built.
        if (client != null) {
            try {
                client.unregisterResources();
                client.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        //申请客户端连接操作
        client = new MqttAndroidClient(this, host, MQTTContent.mqttClientId);
        //连接时的回调。有新消息/与服务器失去连接/消息发送成功时，会回调
        client.setCallback(mqttCallback);
        // Options are rebuilt on every init, so each start picks up the current MQTTContent
        // credentials.
        conOpt = new MqttConnectOptions();
        //清理session
        conOpt.setCleanSession(true);
        //自动回连
        conOpt.setAutomaticReconnect(true);
        //设置连接超时
        conOpt.setConnectionTimeout(30);
        //设置心跳包发送间隔
        conOpt.setKeepAliveInterval(60);
        //设置用户名
        conOpt.setUserName(MQTTContent.mqttUsername);
        //设置密码
        if (MQTTContent.mqttPassword != null) {
            // The user name is always set, but the password only when it is non-null.
            conOpt.setPassword(MQTTContent.mqttPassword.toCharArray());
        }
        //格式:  {"terminal_uid":"xxxxxxxxxxxxxx"}
        String message = "{\"terminal_uid\":\"" + MQTTContent.mqttClientId + "\"}";
        // The will reuses the publish topic with QoS 0 and no retain flag.
        String topic = myTopic;
        Integer qos = 0;
        Boolean retained = false;
        //boolean onfailure 最后遗嘱设置是否成功：true：是 ，false：否
        boolean onfailure = true;
        // The will is set only when both the message and topic are non-empty; the connect goes
        // ahead unless setting the will throws.
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(topic)) {
            try {
                //最后的遗嘱:  如果loT设备异常掉线，服务器会向will topic发送失联的的心跳包
                conOpt.setWill(topic, message.getBytes(), qos.intValue(), retained.booleanValue());
            } catch (Exception e) {
                Log.i(TAG, "Exception Occured", e);
                onfailure = false;
                // A will failure is reported through the listener with a null token, which counts
                // as one connect failure.
                iMqttActionListener.onFailure(null, e);
            }
        }
        if (onfailure) {
            //创建好连接
            doClientConnection();
        }
    }

    /**
     * 连接MQTT服务器
     */
    private void doClientConnection() {
        // Does nothing when already connected or when no network is active; nothing here schedules
        // a later retry.
        if (!client.isConnected() && isConnectIsNomarl()) {
            try {
                // The connect is asynchronous; its outcome arrives in ActionListener.onSuccess or
                // onFailure.
                client.connect(conOpt, null, iMqttActionListener);
                Log.d(TAG,"doClientConnection");
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }

    }

    // 判断网络是否连接
    private boolean isConnectIsNomarl() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Counts as connected only when there is an active network and it reports itself
        // available.
        if (info != null && info.isAvailable()) {
            String name = info.getTypeName();
            Log.i(TAG, "MQTT当前网络名称：" + name);
            return true;
        } else {
            Log.i(TAG, "MQTT" + " 没有可用网络");
            return false;
        }
    }

    /**
     * A static nested class, so it works only through the static client and connectTime fields.
     */
    public static class ActionListener implements IMqttActionListener {
        /**
         * 意为：动作监听器
         * 当连接成功时，向服务器订阅主题
         */
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            // A success resets the failure count that onFailure and connectionLost share.
            connectTime = 0;
            try {
                //-----------------------以下为将要订阅的Topic-------------------
                String[] topics = new String[3];
                String[] subTopic = MQTTContent.getSubTopic();
                // A non-empty result has its first two entries copied, so it must then hold at
                // least two; a null or empty result leaves slots 0 and 1 null.
                if (subTopic != null && subTopic.length > 0) {
                    topics[0] = subTopic[0];
                    topics[1] = subTopic[1];
                }
                topics[2] = MQTTContent.mqttClientId;

                Log.d(TAG,"=========subscribe success =======");
                Log.d(TAG,"订阅了" + MQTTContent.mqttClientId);
                // Subscribes all three topics at QoS 0, one entry in the QoS array per topic.
                client.subscribe(topics, new int[]{0, 0, 0});
            } catch (MqttException e) {
                Log.i(TAG, "订阅异常 " + e.getMessage());
                e.printStackTrace();
            }
            // Posted after the try block, so 0 is sent even when the subscribe threw.
            LiveEventBus.get("ConnectMQTT").post(0);
            Log.i(TAG, "连接成功");
        }

        /**
         * 在建立连接时出现异常时
         * 如果失败超过10次，则发送ConnectMQTT事件
         */
        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable e) {
            e.printStackTrace();
            connectTime++;
            // Example: the 11th failure is the first to post 2, and each later one posts again
            // until a success resets the count.
            if (connectTime > 10){
                LiveEventBus.get("ConnectMQTT").post(2);
            }
            Log.d(TAG,"onFailure");
            Log.d(TAG,"onFailure:"+connectTime + " 次");
        }
    }

    public static class CallBack implements MqttCallback {

        /**
         * 5.在收到消息后执行该方法
         */
        @Override
        public void messageArrived(String topic, MqttMessage message) throws Exception {
            receiverMqttMessage(topic, message);
        }

        /**
         * 6.当publish成功后执行
         *
         * @param token
         */
        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            Log.i(TAG, "deliveryComplete");
            // A completed publish also posts 0, the same value a successful connect sends.
            LiveEventBus.get("ConnectMQTT").post(0);
        }

        /**
         * 7.与服务器断开连接后执行该方法
         */
        @Override
        public void connectionLost(Throwable cause) {
            // Shares the counter with onFailure, so lost connections and failed connects add up
            // together toward the threshold of ten.
            connectTime++;
            if (connectTime > 10){
                LiveEventBus.get("ConnectMQTT").post(2);
            }
            Log.d(TAG,"connectionLost:" + connectTime + " 次");
            // cause may be null, so the literal "null" is logged instead.
            String msg = cause != null? cause.getMessage() : "null";
            Log.d(TAG,"connectionLost:" + msg);

        }

    }

    /**
     * Static and synchronized, so messages are handled one at a time on the class lock.
     */
    private synchronized static void receiverMqttMessage(String topic,MqttMessage message) {
        try {
            // A message on the topic equal to the client id is taken as a login from another
            // device; its payload is ignored.
            if (topic.equals(MQTTContent.mqttClientId)) {
                LiveEventBus.get("otherDevLogin",String.class).post("otherDevLogin");
                Log.d(TAG,"收到其他设备登录消息:" + topic);
            } else {
                // The payload is decoded with the platform default charset.
                String mqttDirMessage = new String(message.getPayload());
                String msg = topic + ";qos:" + message.getQos() + ";retained:" + message.isRetained();
                Log.i(TAG, "messageArrived:"+mqttDirMessage);
                Log.i(TAG, msg);
                Log.d(TAG,"收到MyMqttService topic:"+topic);
                Log.d(TAG,"收到MyMqttService message:"+message);


                // postOrderly delivers the wrapped topic and payload to "ALL_MSG" observers in
                // posting order.
                LiveEventBus.get("ALL_MSG",MQTTMessage.class).postOrderly(new MQTTMessage(topic, mqttDirMessage));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static MQTTService instance;

    public static boolean isConnect() {
         // False whenever the service is not alive or no client has been built yet.
         if (instance == null || client == null) {
            return false;
        }
        return client.isConnected();
    }

    public static void connect() {
        // Reconnects only while both the service and the client exist; otherwise it just logs.
        if (instance == null || client == null) {
            Log.d(TAG,"connect() null");
            return ;
        }
        instance.doClientConnection();
    }

    public static void disconnect() {
        if (instance == null) {
            return ;
        }
        // An MqttException is only logged; the client stays in place so connect() can reconnect
        // later.
        try {
            client.disconnect();
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Incremented by both listener classes and reset to 0 only by a successful connect.
     */
    private static int connectTime;

    @Subscribe
    public void subscribeEvent(MqttEvent mqttEvent) {
        // Subscribing repeats the topic set used in onSuccess, while unsubscribing removes only
        // the getSubTopic topics and leaves the client id topic subscribed.
        if (mqttEvent.isSubscribe()) {
            try {
                // The request is dropped when there is no client or it is not connected; it is not
                // queued for later.
                if (client != null && client.isConnected()) {
                    //订阅
                    String[] topics = new String[3];
                    String[] subTopic = MQTTContent.getSubTopic();
                    if (subTopic != null && subTopic.length > 0) {
                        topics[0] = subTopic[0];
                        topics[1] = subTopic[1];
                    }
                    topics[2] = MQTTContent.mqttClientId;

                    Log.d(TAG,"=========subscribe success =======");
                    Log.d(TAG,"订阅了" + MQTTContent.mqttClientId);
                    client.subscribe(topics, new int[]{0, 0, 0});
                }
            }catch (MqttException e) {
                e.printStackTrace();
            }
        }else {
            try {
                if (client != null && client.isConnected()) {
                    client.unsubscribe(MQTTContent.getSubTopic());
                }
            }catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void subscribeEventExit(MqttEventExit mqttEvent) {
        // Stopping the service leads to onDestroy, which unregisters from EventBus and disconnects
        // the client.
        stopService(new Intent(this, MQTTService.class));
    }
}
