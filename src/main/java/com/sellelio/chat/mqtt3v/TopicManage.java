/*
 * Holds the shared topic-to-QoS map that MqttControl re-subscribes from after each connect; adding
 * an existing topic replaces its QoS.
 */
package com.sellelio.chat.mqtt3v;

import java.util.HashMap;
import java.util.Map;

public class TopicManage {
    private static Map<String, Integer> mTopicMap = null;

    public static void addTopic(String topic, Integer qos) {
        if (mTopicMap == null) {
            mTopicMap = new HashMap<>();
        }
        mTopicMap.put(topic, qos);
    }

    public static Map<String, Integer> getAllTopic() {
        // Returns the live map, or null until the first addTopic.
        return mTopicMap;
    }
}
