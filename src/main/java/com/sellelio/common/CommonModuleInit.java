/*
 * Sets up the utility library, ARouter and OkGo with the application in the ahead phase; the low
 * phase does nothing.
 */
package com.sellelio.common;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.Utils;
import com.lzy.okgo.OkGo;
import com.sellelio.base.base.BaseApplication;

/**
 * 公共模块初始化：工具类、路由、网络
 */
public class CommonModuleInit implements IModuleInit {

    @Override
    public boolean onInitAhead(BaseApplication application) {
        Utils.init(application);
        // ARouter needs this init before any route navigation.
        ARouter.init(application);
        OkGo.getInstance().init(application);
        return true;
    }

    @Override
    public boolean onInitLow(BaseApplication application) {
        return true;
    }
}
