package com.sellelio.base.base;

import android.app.Application;

/**
 * Base of the app's Application class; module inits (IModuleInit) receive it.
 */
public class BaseApplication extends Application {
}
