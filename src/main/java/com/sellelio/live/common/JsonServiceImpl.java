/*
 * Serves the routing framework's SerializationService with one Gson instance, which init creates;
 * every conversion method first calls checkJson so it also works before init has run.
 */
package com.sellelio.live.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Json服务实现类
 */
public class JsonServiceImpl implements SerializationService {

    private Gson mGson;

    @Override
    public void init(Context context) {
        mGson = new Gson();
    }

    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        checkJson();
        return mGson.fromJson(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        checkJson();
        return mGson.toJson(instance);
    }

    @Override
    public <T> T parseObject(String input, Type clazz) {
        checkJson();
        return mGson.fromJson(input, clazz);
    }

    /**
     * Creates the Gson lazily when init has not been called yet, so conversions never hit a null
     * instance.
     */
    private void checkJson() {
        if (mGson == null) {
            mGson = new Gson();
        }
    }
}
