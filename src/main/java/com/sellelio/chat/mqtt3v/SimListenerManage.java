/*
 * Keeps one process-wide list of SimListener objects and passes MQTT messages to each of them. The
 * list is created on the first registerListener call, so until then getListeners returns null and
 * the other methods do nothing. It is a CopyOnWriteArrayList, so registering and removing can run
 * while a notification loop walks an earlier copy. MqttControl reads the same list to report
 * connection and subscription status.
 */
package com.sellelio.chat.mqtt3v;

import android.util.Log;

import com.sellelio.chat.mqtt3v.interfaces.SimListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimListenerManage {
    private static final String TAG = "SimListenerManage";
    private static List<SimListener> mListeners;

    /**
     * 增加监听
     * @param listener
     * @return
     */
    public static boolean registerListener(SimListener listener) {
        if(mListeners == null){
            mListeners = new CopyOnWriteArrayList<SimListener>();
        }

        //已存在监听器
        if (mListeners.contains(listener)) {
            Log.d(TAG, "listener has already exist, listener size is: " + mListeners.size());
            return false;
        }

        Log.d(TAG, "before register, listener size is: " + mListeners.size());

        boolean result = mListeners.add(listener);

        Log.d(TAG, "after register, listener size is: " + mListeners.size());
        return result;
    }

    /**
     * 移除监听
     * @param listener
     * @return
     */
    public static boolean unregisterListener(SimListener listener) {
        boolean result = false;

        // Returns false both when the listener was never registered and when no list exists yet.
        if(mListeners == null || mListeners.isEmpty()){
            return false;
        }

        try {
            Log.d(TAG, "before unregister, listener size is: " + mListeners.size());
            result = mListeners.remove(listener);
            Log.d(TAG, "after unregister, listener size is: " + mListeners.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 读取所有监听
     * @return
     */
    public static List<SimListener> getListeners() {
        // Returns the live list rather than a copy, or null before any registration; MqttControl
        // iterates it directly.
        return mListeners;
    }

    /**
     * 通知所有监听器
     * @param topic
     * @param message
     */
    public static void noticeAllListener(String topic , String message) {
        if(mListeners == null || mListeners.isEmpty()){
            return;
        }

        Log.d(TAG, "listener size is: " + mListeners.size());

        // Iterates a snapshot of the list, so a listener may unregister itself inside
        // onReceiveMessage.
        for (SimListener listener : mListeners) {
            listener.onReceiveMessage(topic , message);
        }
    }
}
