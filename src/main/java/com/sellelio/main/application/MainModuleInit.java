package com.sellelio.main.application;

import com.sellelio.base.base.BaseApplication;
import com.sellelio.chat.mqtt3v.api.MqttApi;
import com.sellelio.common.IModuleInit;

/**
 * 主模块初始化：MQTT 客户端所需的 Context
 */
public class MainModuleInit implements IModuleInit {

    @Override
    public boolean onInitAhead(BaseApplication application) {
        MqttApi.init(application, false);
        return true;
    }

    @Override
    public boolean onInitLow(BaseApplication application) {
        return true;
    }
}
