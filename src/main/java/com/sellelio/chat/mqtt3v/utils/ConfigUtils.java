/*
 * Stores the MQTT server URI, user name, password and client id in a private SharedPreferences
 * file and reads each one back, returning an empty string for any key never saved.
 */
package com.sellelio.chat.mqtt3v.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sellelio.chat.mqtt3v.api.MqttApi;

public class ConfigUtils {


    private static SharedPreferences getShared() {
        // MqttApi.mContext is read on every call, so it must be set before any method here runs.
        return MqttApi.mContext.getSharedPreferences("ConfigUtils_v1", Context.MODE_PRIVATE);
    }

    private static String getString(String key) {
        return getShared().getString(key, "");
    }

    private static boolean setString(String key, String value) {
        // commit() writes synchronously and returns whether the write succeeded.
        return getShared().edit().putString(key, value).commit();
    }


    public static boolean saveMqttConfig(String serverURI, String userName, String passWord, String clientId) {
        // The && chain stops at the first failed commit, so keys before it stay saved and later
        // ones are not written.
        return setString("serverURI", serverURI)
                && setString("userName", userName)
                && setString("passWord", passWord)
                && setString("clientId", clientId);
    }


    public static String serverURI() {
        return getString("serverURI");
    }

    public static String userName() {
        return getString("userName");
    }

    public static String passWord() {
        return getString("passWord");
    }

    public static String clientId() {
        return getString("clientId");
    }

}
