package com.sellelio.base.busbean;

/**
 * Event posted on logout so the MQTT services stop.
 */
public class MqttEventExit {
    private final boolean isExit;

    public MqttEventExit(boolean isExit) {
        this.isExit = isExit;
    }

    public boolean isExit() {
        return isExit;
    }
}
