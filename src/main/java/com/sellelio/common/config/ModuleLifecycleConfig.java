/*
 * Lazily created singleton that runs module initialization by reflection. Each call loads every
 * class named in ModuleLifecycleReflexs.initModuleNames, creates it through its no-argument
 * constructor, and calls onInitAhead or onInitLow. Each pass builds fresh instances, so no state
 * is kept between the two phases. The boolean result of each init call is ignored.
 */
package com.sellelio.common.config;

import com.sellelio.base.base.BaseApplication;
import com.sellelio.common.IModuleInit;

/***
 * 组件间生命周期管理
 */
public class ModuleLifecycleConfig {
    private ModuleLifecycleConfig() {
    }

    public static ModuleLifecycleConfig getInstance() {
        return SingleHolder.instance;
    }

    /***
     * 初始化
     */
    public void initModuleAhead(BaseApplication baseApplication) {
        for (String name : ModuleLifecycleReflexs.initModuleNames) {
            try {
                // A class that is missing or cannot be instantiated is printed and skipped, and
                // the loop moves on to the next name.
                Class<?> clazz = Class.forName(name);
                IModuleInit IModuleInit = (IModuleInit) clazz.newInstance();
                IModuleInit.onInitAhead(baseApplication);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public void initModuleLow(BaseApplication baseApplication) {
        for (String name : ModuleLifecycleReflexs.initModuleNames) {
            try {
                Class<?> clazz = Class.forName(name);
                IModuleInit IModuleInit = (IModuleInit) clazz.newInstance();
                IModuleInit.onInitLow(baseApplication);
            } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The holder class is first loaded inside getInstance, so the JVM creates the instance once
     * and thread-safely on first use.
     */
    private static class SingleHolder {
        private static ModuleLifecycleConfig instance = new ModuleLifecycleConfig();
    }
}
