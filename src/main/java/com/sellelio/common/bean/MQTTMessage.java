/*
 * Wraps one received MQTT message: the payload text, and a numeric id taken from the topic segment
 * before "user". Empty topics and topics that cannot be parsed give the id -1.
 */
package com.sellelio.common.bean;

import android.text.TextUtils;

public class MQTTMessage {

    private Integer topic;
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Integer getTopic() {
        return topic;
    }

    public void setTopic(Integer topic) {
        this.topic = topic;
    }

    public MQTTMessage(String topic, String msg) {
        try {
            if(!TextUtils.isEmpty(topic)){
                // For example, "chat/42/user/7" takes the text from index 5 up to index 7, which
                // is "42", and stores 42. Without "user" the end index is -2, substring throws,
                // and the id becomes -1.
                this.topic = Integer.parseInt(topic.substring(topic.indexOf("/") + 1, topic.indexOf("user") - 1));
            }else{
                this.topic = -1;
            }
        } catch (Exception e) {
            this.topic = -1;
        }
        this.msg = msg;
    }
}
