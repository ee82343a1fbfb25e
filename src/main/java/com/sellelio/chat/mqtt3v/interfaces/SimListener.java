/*
 * Base listener whose callbacks for connection status, subscription status and received messages
 * do nothing, so a subclass overrides only the ones it needs.
 */
package com.sellelio.chat.mqtt3v.interfaces;

import org.eclipse.paho.client.mqttv3.IMqttToken;

public class SimListener {

    //当连接状态发生变化时
    public void onConnectStatusChanged(boolean status, IMqttToken asyncActionToken) {
    }

    //当订阅状态发生变化时
    public void onSubscribeStatusChanged(boolean status, IMqttToken asyncActionToken) {
    }


    /**
     * 收到消息时
     * @param topic
     * @param message
     */
    public void onReceiveMessage(String topic, String message) {
    }


}
