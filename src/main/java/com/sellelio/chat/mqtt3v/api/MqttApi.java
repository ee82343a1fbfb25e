/*
 * Static entry point that forwards each call to one shared MqttControl, and listener calls to
 * SimListenerManage. init must run before connect, because MqttControl builds its client from the
 * Context stored here; without it connect returns false. connect, isConnected and disconnect turn
 * any exception into false, while the subscribe and publish calls return MqttControl's result
 * unchanged.
 */
package com.sellelio.chat.mqtt3v.api;

import android.content.Context;

import com.sellelio.chat.mqtt3v.SimListenerManage;
import com.sellelio.chat.mqtt3v.interfaces.SimListener;

public class MqttApi {

    private static volatile MqttControl mMqttControl = new MqttControl();
    public static Context mContext;
    public static boolean isDebug;

    /**  初始化SDK
     *  mContext:  上下文
     *  isDebug: 是否为测试环境
     *
     */
    public static boolean init(Context mContext,boolean isDebug) {
        MqttApi.mContext = mContext;
        MqttApi.isDebug=isDebug;
        return true;
    }

    /**  连接   MQTT   服务
     *  @param serverURI   服务器地址
     *  @param userName    用户名
     *  @param passWord    密码
     *  @param clientId    客户端
     *
     */
    public static boolean connect(String serverURI,String userName,String passWord,String clientId) {
        try {
            // true means the connect request was issued, not that the link is up; the outcome
            // arrives later through SimListener.onConnectStatusChanged.
            return mMqttControl.connect(serverURI,userName,passWord,clientId);
        }catch (Exception e){

        }
        return false;
    }

    /*
     *  注册监听
     */
    public static boolean registerListener(SimListener listener) {
        return  SimListenerManage.registerListener(listener);
    }
    
    /**
     *  取消注册监听，注意注册注册时的对等操作！！！
     */
    public static boolean unregisterListener(SimListener listener) {
        return SimListenerManage.unregisterListener(listener);
    }

    /**  订阅主题  */
    public static boolean addSubscribeTopic(String topic) {
        // Subscriptions default to QoS 1, while publish defaults to QoS 0.
        return addSubscribeTopic(topic, 1);
    }

    public static boolean addSubscribeTopic(String topic, int qos) {
        // MqttControl stores the topic before subscribing, so it is subscribed again after each
        // later connect even if this call returns false.
        return mMqttControl.subscribeTopics(topic, qos);
    }

    public static boolean unsubscribeTopic(String topic, int qos) {
        // This delegates to the one-argument unsubscribeTopic; qos plays no part in removal.
        unsubscribeTopic(topic);
        // Returns true whatever happened, since the one-argument form reports nothing back.
        return true;
    }

    /**  添加订阅主题  */
    public static boolean checkSubscribeTopic(String topic,int qos) {
        // Follows the same path as addSubscribeTopic: it stores the topic and re-subscribes every
        // stored one.
        return mMqttControl.subscribeTopics(topic,qos);
    }


    /**  向指定主题发送消息  */
    public static boolean publish(String topic, String message) {
        return publish(topic, message, 0);
    }

    public static boolean publish(String topic, String message , int qos) {
        return mMqttControl.publish(topic, message,qos);
    }
    /**  获取MQTT服务连接状态  */
    public static boolean isConnected() {
        try {
            return mMqttControl.isConnected();
        }catch (Exception exception){
            exception.printStackTrace();
        }
        return false;
    }
    
    /**  使MQTT客户端，从服务器上面退订  */
    public static boolean disconnect() {
        try {
            return mMqttControl.disconnect();
        }catch (Exception e){

        }
        return  false;
    }

    public static void unsubscribeTopic(String topic) {
        mMqttControl.unsubscribeTopic(topic);
    }
}
