package com.tencent.common.utils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectionUtil {

    /**
     * 获得Field属性的值
     * @param object Field属性所属的类的实例
     * @param fieldName 属性名
     * @return 属性值
     * @throws IllegalAccessException
     * @throws NoSuchFieldException
     */
    public static Object getValue(Object object, String fieldName) throws IllegalAccessException, NoSuchFieldException{
        // Looks only at fields declared on the object's own class, not its superclasses, so
        // inherited names throw NoSuchFieldException.
        Class<?> objectClass = object.getClass();
        Field field = objectClass.getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(object);
    }

    /**
     * 设置Field属性的值
     * @param object Field属性所属类的实例
     * @param fieldName 属性名
     * @param value 新值
     */
    public static void setValue(Object object, String fieldName, Object value) throws NoSuchFieldException,
            SecurityException, IllegalArgumentException, IllegalAccessException {
        Class<?> objectClass = object.getClass();
        Field field = objectClass.getDeclaredField(fieldName);
        // Allows access to private fields; the value is written without type conversion beyond
        // Java reflection rules.
        field.setAccessible(true);
        field.set(object, value);
    }

    /**
     * 调用实例方法
     * @param object 实例对象
     * @param methodName 方法名
     * @param paramsType 方法的参数类型（使用Class数组来表示）
     * @param params 参数对象
     * @return 反射方法的返回对象
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static Object callMethod(Object object, String methodName, Class<?>[] paramsType, Object[] params) throws NoSuchMethodException,
            SecurityException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
        Class<?> objectClass = object.getClass();
        // Only methods declared on the runtime class itself are found, and paramsType must match
        // exactly.
        Method method = objectClass.getDeclaredMethod(methodName, paramsType);
        method.setAccessible(true);
        // Exceptions thrown by the target arrive wrapped in InvocationTargetException.
        return method.invoke(object, params);
    }

}
