package com.sellelio.common;

import com.sellelio.base.base.BaseApplication;

/**
 * 接口分发，每个module都有init，所以这边直接通过反射调用的方式来进行初始化 ， 在application中集中处理
 */
public interface IModuleInit {

    /***
     * 子组件Application的初始化 ， 需要提前进行
     * @param application
     * @return true:初始化成功  false：初始化失败
     */
    boolean onInitAhead(BaseApplication application);

    /***
     * 子组件Application的初始化 ， 优先级不高
     * @param application
     * @return true:初始化成功  false：初始化失败
     */
    boolean onInitLow(BaseApplication application);
}
