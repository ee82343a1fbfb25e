/*
 * Lists, in call order, the fully qualified IModuleInit class names that ModuleLifecycleConfig
 * instantiates during application startup.
 */
package com.sellelio.common.config;

/***
 * 组件生命周期初始化
 */
public class ModuleLifecycleReflexs {

    private static final String BaseInit = "com.sellelio.common.CommonModuleInit";
    private static final String MainInit = "com.sellelio.main.application.MainModuleInit";

    public static String[] initModuleNames = new String[]{
            BaseInit,
            MainInit
    };

}
