/*
 * A mutable holder for one boolean subscribe flag, given at construction and changeable through
 * setSubscribe.
 */
package com.sellelio.base.busbean;

public class MqttEvent {
    private boolean isSubscribe;

    public MqttEvent(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setSubscribe(boolean subscribe) {
        isSubscribe = subscribe;
    }

}
