/*
 * Reads a chat message JSON string and answers three yes/no questions about it: whether the sender
 * or the receiver id matches the user name saved in ConfigUtils, and whether it carries a group
 * id. Any parse failure or missing object is logged and gives false.
 */
package com.sellelio.chat.mqtt3v.utils;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

public class MsgUtils {


    private static  final String TAG = "MsgUtils";

    /**
     * 自己发过来的消息
     * @param msgJSONStr
     * @return
     */
    public static boolean isFromOneSelf(String msgJSONStr) {
        boolean isFromOneSelf = false;
        String fromId = "";
        try {
            JSONObject jsonObject = new JSONObject(msgJSONStr);
            // optJSONObject returns null when "from" is absent, so optString then throws a
            // NullPointerException; the catch below turns that into false.
            fromId = jsonObject.optJSONObject("from").optString("id");
            isFromOneSelf = ConfigUtils.userName().equals(fromId);
            Log.d(TAG, "isFromOneSelf: " + isFromOneSelf +
                    " ; fromId: "+ fromId + " ; userName: "+ ConfigUtils.userName());

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return isFromOneSelf;
    }


    /**
     *  自己收到的消息
     * @param msgJSONStr
     * @return
     */
    public static boolean isToOneSelf(String msgJSONStr) {
        boolean isToOneSelf = false;
        String toId = "";
        try {
            JSONObject jsonObject = new JSONObject(msgJSONStr);
            // As with "from", a missing "to" object throws inside the try and the result stays
            // false.
            toId = jsonObject.optJSONObject("to").optString("id");
            isToOneSelf = ConfigUtils.userName().equals(toId);
            Log.d(TAG, "isToOneSelf: " + isToOneSelf +
                    " ; toId: "+ toId + " ; userName: "+ ConfigUtils.userName());
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return isToOneSelf;
    }


    /**
     *  是不是群消息
     * @param msgJSONStr
     * @return
     */
    public static boolean isGroupMsg(String msgJSONStr) {
        boolean isGroupMsg = false;
        String groupId = "";
        try {
            JSONObject jsonObject = new JSONObject(msgJSONStr);
            groupId = jsonObject.optJSONObject("group").optString("id");
            Log.d(TAG, "groupId: " + groupId);
            // Example: {"group":{"id":"g1"}} gives true; {"group":{}} gives an empty id and false;
            // no "group" key throws and also gives false.
            isGroupMsg = TextUtils.isEmpty(groupId) ? false : true;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return isGroupMsg;
    }


}
