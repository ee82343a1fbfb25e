package com.sellelio.common.contract;

import com.blankj.utilcode.util.DeviceUtils;
import com.sellelio.base.storage.MmkvHelper;

/**
 * MQTT 连接参数与订阅主题
 * <p>
 * Credentials come from what login stored in MMKV ("MQTT_USERNAME", "MQTT_PASSWORD", "USER_ID").
 * Each getter also writes its value into the matching public field, which the services read
 * directly. Room topics have the form "prefix/roomId/user" (the whole room) and
 * "prefix/roomId/user/userId" (this user only), so MQTTMessage reads the room id from either.
 */
public class MQTTContent {

    /** Projection room in progress; 0 means none. */
    public static int roomId = 0;

    public static String mqttClientId;
    public static String mqttUsername;
    public static String mqttPassword;

    private static String[] subTopic = new String[0];

    public static String getMqttUsername() {
        mqttUsername = MmkvHelper.getInstance().getString("MQTT_USERNAME");
        return mqttUsername;
    }

    public static String getMqttPassword() {
        mqttPassword = MmkvHelper.getInstance().getString("MQTT_PASSWORD");
        return mqttPassword;
    }

    /** One client id per user and device, so a second device gets its own session. */
    public static String getClientId() {
        mqttClientId = "emqtt-" + MmkvHelper.getInstance().getString("USER_ID") + "-" + DeviceUtils.getUniqueDeviceId();
        return mqttClientId;
    }

    /** Topics of the room last set by one of the setters below. */
    public static String[] getSubTopic() {
        return subTopic;
    }

    /** 课程直播房间 */
    public static void setSubTopic(String roomId) {
        subTopic = roomTopics("class", roomId);
    }

    /** 会议直播房间 */
    public static void setSubMeetingTopic(String roomId) {
        subTopic = roomTopics("meeting", roomId);
    }

    /** 投屏房间 */
    public static void setSubProjectionTopic(String roomId) {
        subTopic = roomTopics("projection", roomId);
    }

    private static String[] roomTopics(String prefix, String roomId) {
        String room = prefix + "/" + roomId + "/user";
        return new String[]{room, room + "/" + MmkvHelper.getInstance().getString("USER_ID")};
    }
}
