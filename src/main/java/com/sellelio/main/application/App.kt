package com.sellelio.main.application

import com.sellelio.base.base.BaseApplication
import com.sellelio.common.config.ModuleLifecycleConfig

/**
 * 应用入口：按 ModuleLifecycleReflexs 的顺序初始化各模块
 */
class App : BaseApplication() {

    override fun onCreate() {
        super.onCreate()
        ModuleLifecycleConfig.getInstance().initModuleAhead(this)
        ModuleLifecycleConfig.getInstance().initModuleLow(this)
    }
}
