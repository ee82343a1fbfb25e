/*
 * Holds a single initialization flag; the no-argument constructor leaves it false.
 */
package com.sellelio.common.bean;

public class MqttInitBean {
    private boolean isInit;

    public boolean isInit() {
        return isInit;
    }

    public MqttInitBean(boolean isInit) {
        this.isInit = isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public MqttInitBean() {
    }
}
