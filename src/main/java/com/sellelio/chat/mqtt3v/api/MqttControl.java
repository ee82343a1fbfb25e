/*
 * Drives one Paho MqttAndroidClient. connect builds the client once, starts an asynchronous
 * connect with automatic reconnect, and gets the result through mConnectListener; the client also
 * calls back into this object when a connection completes or is lost, a message arrives or a
 * delivery finishes. Connection status, subscription results and UTF-8 decoded messages are passed
 * to the listeners held by SimListenerManage. Topics live in TopicManage's static map, so they are
 * re-subscribed after each successful connect and dropped on unsubscribe. A Handler retries
 * connect 5 seconds after a failure or loss, within a counter that each completed connection
 * resets.
 */
package com.sellelio.chat.mqtt3v.api;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.blankj.utilcode.util.LogUtils;
import com.sellelio.chat.mqtt3v.SimListenerManage;
import com.sellelio.chat.mqtt3v.TopicManage;
import com.sellelio.chat.mqtt3v.interfaces.SimListener;
import com.sellelio.chat.mqtt3v.utils.ConfigUtils;
import com.sellelio.common.contract.MQTTContent;
import com.sellelio.common.network.CommonHttp;
import com.sellelio.common.utils.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MqttControl implements MqttCallbackExtended {

    private static final String TAG = "MqttControl";

    /**
     * Created by connect and reused until disconnect sets it back to null; methods that use it
     * without a null check end in their catch blocks when it is absent.
     */
    private MqttAndroidClient mMqttAndroidClient;
    //常量
    private final int MSG_WHAT_CONNECT = 1;  //重链接消息
    /**
     * Budget of handler-driven reconnect attempts, restored by connectComplete.
     */
    private final int RECONNECT_DEFAULT_TIME = 100;
    private int reconnectTimes = RECONNECT_DEFAULT_TIME ;

    /**
     * Returns true once an asynchronous connect is issued, and false when an argument is empty,
     * the client is already connected, or an error occurs; the real outcome goes to
     * mConnectListener.
     */
    public boolean connect(final String serverURI, final String userName, final String passWord,final String clientId) {
        try {
            //保存SDK的配置信息
            ConfigUtils.saveMqttConfig(serverURI, userName, passWord, clientId);
            Log.d(TAG, "serverURI is: " + serverURI);
            Log.d(TAG, "userName is: " + userName);
            Log.d(TAG, "clientId is: " + clientId);

            // The values have already been saved above this check, and the handler's retries call
            // connect with what ConfigUtils returns.
            if (TextUtils.isEmpty(serverURI) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(passWord) || TextUtils.isEmpty(clientId)) {
                Log.e(TAG, "serverURI/userName/passWord/clientId is null !!!");
                return false;
            }

            // 1. 先创建MQTT连接
            if (mMqttAndroidClient == null) {
                // Built only when no client exists, so a later call with another serverURI or
                // clientId keeps the old client until disconnect clears it. Needs MqttApi.init to
                // have stored a Context; otherwise the NullPointerException reaches the outer
                // catch and connect returns false.
                mMqttAndroidClient = new MqttAndroidClient(MqttApi.mContext.getApplicationContext(), serverURI, clientId);
                // Sends this client's connectComplete, connectionLost, messageArrived and
                // deliveryComplete callbacks to this object.
                mMqttAndroidClient.setCallback(this);
            }

            // 2. 如果没有连接，再连接
            if (!mMqttAndroidClient.isConnected()) {
                // Options are rebuilt on each attempt; because of the clean session the broker
                // keeps no subscriptions across sessions, which is why mConnectListener
                // re-subscribes the stored topics after success.
                MqttConnectOptions connOpts = new MqttConnectOptions();
                //2.1 设置账号密码
                connOpts.setUserName(userName);
                connOpts.setPassword(passWord.toCharArray());
                //2.2 设置自动连接
                connOpts.setAutomaticReconnect(true);
                //2.3 设置关闭后清除数据
                connOpts.setCleanSession(true);
                //2.4 超时时间设置10秒
                connOpts.setConnectionTimeout(10);
                //2.5 心跳间隔时间也设置20秒
                connOpts.setKeepAliveInterval(20);
                //2.7 setWill sdk服务端断（非正常）开，设置遗嘱
                setWill(connOpts);

                //上报当前设备在线
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on a new thread for each connect attempt made while disconnected,
                        // handler retries included, and does not depend on whether the MQTT
                        // connect succeeds.
                        CommonHttp.INSTANCE.reportDeviceInfo(clientId);
                    }
                }).start();
                try {
                    //3. 连接
                    mMqttAndroidClient.connect(connOpts, null, mConnectListener);
                    return true;
                } catch (Exception e) {
                    Log.e(TAG,e.toString());
                }
            }
            // Reached when the client already reports connected, or when the connect call threw.
            return false;
        } catch (Exception e) {
            try {
                LogUtils.i("MqttControll-110行",e.getMessage());
            }catch (Exception go){
                go.printStackTrace();
            }
            return false;
        }
    }
    public void setWill(MqttConnectOptions connOpts){

    }


    /**
     * Completion callback for the asynchronous connect: success tells listeners and re-subscribes
     * stored topics, failure schedules a handler retry.
     */
    private IMqttActionListener mConnectListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken token) {
            Log.i(TAG, "onSuccess...");
            informConnectStatusChanged(true, token);

            //订阅加入的频道
            Map<String, Integer> allTopic = TopicManage.getAllTopic();
            // When no topic was ever added the callback ends here, before the token is logged.
            if (allTopic == null) {
                return;
            }

            // subscribeTopics itself walks every stored topic, so for N stored topics this loop
            // sends N×N subscribe requests, for example 9 for 3. Putting an existing key again
            // only replaces its value, so the HashMap iteration here is not disturbed.
            for (Map.Entry<String, Integer> entry : allTopic.entrySet()) {
                subscribeTopics(entry.getKey(), entry.getValue());
            }

            if (token != null) {
                Log.i(TAG, "Connect Success : " + token.toString());
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable error) {
            Log.i(TAG,"onFailure...");
            //如果现在没有连接才会开启重连
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CONNECT, 5000);
            informConnectStatusChanged(false, token);
            if (token != null) {
                Log.w(TAG, "Connect failure : " + token.toString());
            }
            if (error != null) {
                LogUtils.i(TAG, "Connect failure : " + error.toString());
            }
        }
    };


    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs this MqttControl, and each retry calls connect on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (mMqttAndroidClient != null && mMqttAndroidClient.isConnected()) {
                    return;
                }
                // Trace from the reset value 100: the first retry lowers it to 99 and logs attempt
                // 1. Retries go on while the value is at least 0 before the decrement, so they
                // stop once it reaches -1.
                if (MSG_WHAT_CONNECT == msg.what && reconnectTimes >=  0) {
                    reconnectTimes--;
                    Log.i(TAG, "IM Reconnect : " + (100 - reconnectTimes));
                    // If connect fails before the asynchronous call is issued, onFailure never
                    // runs and no further retry is posted.
                    connect(ConfigUtils.serverURI(), ConfigUtils.userName(), ConfigUtils.passWord(), ConfigUtils.clientId());
                }
            } catch (Exception e) {
                try {
                    LogUtils.i(e.getMessage());
                } catch (Exception go) {

                }
            }
        }
    };

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        try {
            Log.i(TAG, "IM Connect Complete. reconnect:" + reconnect + ", serverURI" + serverURI);
            // Cancels pending retries and restores the retry budget on each completed connect,
            // including those made by the client's automatic reconnect.
            mHandler.removeMessages(MSG_WHAT_CONNECT);
            reconnectTimes = RECONNECT_DEFAULT_TIME ;
            // Passes the live state rather than true, with a null token.
            informConnectStatusChanged(isConnected(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        try {
            informConnectStatusChanged(false, null);
            Log.i(TAG, "SIM connection Lost !!! " + cause);
            // Removing first leaves only one pending retry when a loss follows a failure.
            mHandler.removeMessages(MSG_WHAT_CONNECT);
            mHandler.sendEmptyMessageDelayed(MSG_WHAT_CONNECT, 5000);
        } catch (Exception e) {
            try {
                LogUtils.i(e.getMessage());
            } catch (Exception go) {

            }
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) throws Exception {
        if (message == null) {
            return;
        }

        try {
            Log.d(TAG, "messageArrived topic: " + topic + " ; Qos: " + message.getQos() + " ; Message : " + message.toString());
            if (message.getPayload() == null) {
                return;
            }
            // The payload bytes are decoded as UTF-8. An exception thrown by a listener is caught
            // below, so listeners after it miss this message.
            SimListenerManage.noticeAllListener(topic, new String(message.getPayload(), "UTF-8"));

        } catch (Exception e) {
            try {
                LogUtils.i(e.getMessage());
            } catch (Exception go) {

            }
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        try {
            // Logging only; an exception in this first block returns before the message is logged.
            if (token == null) {
                Log.i(TAG, "SIM deliveryComplete. " );
                return;
            }
            Log.i(TAG, "SIM deliveryComplete. " + token.toString());
            if (token.getTopics() != null && token.getTopics().length > 0) {
                String[] topics = token.getTopics();
                for (String str : topics) {
                    Log.d(TAG, "Complete Topics: " + str);
                }
            }
        } catch (Exception e) {
            try {
                LogUtils.i(e.getMessage());
            } catch (Exception go) {

            }
            return;
        }
        try {
            Log.d(TAG, "DeliveryComplete Message: " + token.getMessage().toString());
        } catch (Exception e) {
            try {
                LogUtils.i(e.getMessage());
            } catch (Exception go) {

            }
        }
    }

    public boolean isConnected() {
        try {
            if (mMqttAndroidClient != null && mMqttAndroidClient.isConnected()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            try {
                LogUtils.i(e.getMessage());
            } catch (Exception go) {

            }
        }
        return false;
    }

    public boolean disconnect() {
        boolean result = true;
        try {
            // Cancels pending retries first, so the handler does not reconnect after this call.
            mHandler.removeMessages(MSG_WHAT_CONNECT);
            //退订所有topic
            unsubscribeAllTopic();
            // Each teardown step has its own catch, so a failure in one still lets the next one
            // run.
            try {
                if (mMqttAndroidClient != null) {
                    mMqttAndroidClient.disconnect();
                }
            } catch (Exception e1) {
                Log.w(TAG, e1);
            }
            try {
                if (mMqttAndroidClient != null) {
                    mMqttAndroidClient.close();
                }
            } catch (Exception e1) {
                Log.w(TAG, e1);
            }
            try {
                if (mMqttAndroidClient != null) {
                    mMqttAndroidClient.unregisterResources();
                }
            } catch (Exception e1) {
                Log.w(TAG, e1);
            }
            // Cleared so the next connect builds a fresh client with the serverURI and clientId it
            // is given.
            mMqttAndroidClient = null;
        } catch (Exception e) {
            result = false;
            Log.w(TAG, e);
        }
        // false only when a step outside the inner catches throws.
        return result;
    }

    public void unsubscribeAllTopic() {
        try{
            if(TopicManage.getAllTopic() == null){
                return;
            }
            for (Map.Entry<String, Integer> entry : TopicManage.getAllTopic().entrySet()) {
                Log.i(TAG, "unsubscribe start: " + entry.getKey());
                // With no client this throws NullPointerException, which the catch logs; any
                // exception stops the loop for the remaining topics.
                mMqttAndroidClient.unsubscribe(entry.getKey());
                Log.i(TAG, "unsubscribe end: " + entry.getKey());
            }
        }catch (Exception ex){
            Log.e(TAG, "unsubscribe failure! Exception: " + ex);
        }
    }

    /**
     * Removes the topic from the stored map so reconnects stop re-subscribing it, then asks the
     * broker to drop it if a client exists; without a client only the local removal happens.
     */
    public void unsubscribeTopic(String topic) {
        try{
            if(TopicManage.getAllTopic() != null) {
                Iterator<String> iterator = TopicManage.getAllTopic().keySet().iterator();
                while (iterator.hasNext()) {
                    String next = iterator.next();
                    // Matches the exact topic, the same one unsubscribed on the broker.
                    if (next.equals(topic)) {
                        iterator.remove();
                    }
                }
            }
            if(mMqttAndroidClient != null) {
                mMqttAndroidClient.unsubscribe(topic);
                Logger.e("unsubscribe" + topic);
                LogUtils.d("unsubscribe" + topic);
            }else{
                Logger.e("mMqttAndroidClient is  null unsubscribe" + topic);
                LogUtils.d("mMqttAndroidClient is  null  " + topic);
            }
        }catch (Exception ex){
            Log.e(TAG, "unsubscribe failure! Exception: " + ex);
        }
    }

    //连接状态回调
    private void informConnectStatusChanged(boolean status, IMqttToken token){
        // Iterates the CopyOnWriteArrayList from SimListenerManage, so listeners may unregister
        // during the callback; token is null when called from connectComplete or connectionLost.
        List<SimListener> listeners = SimListenerManage.getListeners();
        if(listeners == null || listeners.isEmpty()){
            return ;
        }

        for(SimListener listener : listeners){
            listener.onConnectStatusChanged(status , token);
        }
    }


    /**
     * Used by each subscribe call in subscribeTopics; both outcomes reach listeners through
     * onSubscribeStatusChanged before anything is logged.
     */
    private IMqttActionListener subscribeListener = new IMqttActionListener() {

        @Override
        public void onSuccess(IMqttToken token) {
            try {
                informSubscribeStatusChanged(true, token);
                if (token != null && token.getTopics() != null && token.getTopics().length > 0) {
                    String[] topics = token.getTopics();
                    for (String str : topics) {
                        Log.d(TAG, "Subscribe success ! topic is : " + str);
                    }
                }
            } catch (Exception e) {
                try {
                    LogUtils.i(TAG, e.getMessage());
                } catch (Exception go) {

                }
            }
        }

        @Override
        public void onFailure(IMqttToken token, Throwable error) {
            informSubscribeStatusChanged(false, token);

            if (token != null) {
                Log.i(TAG, "Subscribe failure : " + token.toString());
                if (token.getTopics() != null && token.getTopics().length > 0) {
                    String[] topics = token.getTopics();
                    for (String str : topics) {
                        Log.d(TAG, "Subscribe failure ! topic is : " + str);
                    }
                }
            }
            if (error != null) {
                try {
                    LogUtils.i(TAG, "onFailure",MQTTContent.getMqttUsername(), error.getMessage());
                } catch (Exception e) {
                    LogUtils.i(TAG, "onFailure", e.getMessage());
                }
            }

        }


    };

    //添加订阅主题
    public boolean subscribeTopics(String topic, int qos) {
        Log.i(TAG, "topic is: " + topic);
        // The topic is stored before subscribing, so even when this call fails, for example with
        // no client yet, mConnectListener subscribes it after the next successful connect.
        TopicManage.addTopic(topic, qos);
        boolean result = true;
        try {
            // Re-subscribes every stored topic, not only the new one. The first exception stops
            // the loop and makes the result false, while true only means the requests were issued.
            for (Map.Entry<String, Integer> entry : TopicManage.getAllTopic().entrySet()) {
                Log.d(TAG, "Subscribe start: " + entry.getKey());
                mMqttAndroidClient.subscribe(entry.getKey(), entry.getValue(), null, subscribeListener);
                Log.d(TAG, "Subscribe complete: " + topic);
            }
        } catch (Exception ex) {
            LogUtils.i("MqttControlline_431","Subscribe failure: " + topic + " ; Exception: " + ex );
            result = false;
        }
        return result;
    }


    private void informSubscribeStatusChanged(boolean status, IMqttToken token){
        List<SimListener> listeners = SimListenerManage.getListeners();
        if(listeners == null || listeners.isEmpty()){
            return ;
        }

        for(SimListener listener : listeners){
            listener.onSubscribeStatusChanged(status , token);
        }
    }

    public boolean publish(String topic, String message , int qos) {
        // Returns false at once when not connected or when the topic is empty; nothing is queued
        // for later.
        boolean connect = isConnected();
        if(!connect){
            return false;
        }

        boolean check = !TextUtils.isEmpty(topic);
        if(!check){
            return false;
        }

        boolean result = false;
        try {
            // The payload is sent as UTF-8 bytes with the retained flag off; a null message throws
            // here and the method returns false.
            mMqttAndroidClient.publish(topic, message.getBytes("UTF-8"), qos, false);
            Log.i(TAG, "publish topic: " + topic);
            Log.i(TAG, "publish message: " + message);
            result = true;
        } catch (Exception e) {
            Log.e(TAG,e.toString());
        }

        return result;
    }

    /**
     * Shadows android.util.Log inside this class, so each Log call here goes to Logger and the TAG
     * argument is ignored.
     */
    static class Log {
        static void i(String TAG, String msg) {
            Logger.i(msg);
        }

        static void e(String TAG, String msg) {
            Logger.e(msg);
        }

        static void d(String TAG, String msg) {
            Logger.d(msg);
        }

        /**
         * Accepts any object and logs its toString, which lets the disconnect steps pass
         * exceptions directly.
         */
        static void w(String TAG, Object e) {
            try {
                Logger.w(e.toString());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
