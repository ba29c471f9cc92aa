/*
 * Reports the outcome of an asynchronous call by finding a listener class by name at run time,
 * reading its public static INSTANCE field and calling its onResult(String, String, int, String)
 * on that object.
 */
package com.renronor.privacy.plugin.aresasync;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 通过反射获取 com.norvolix.sdk.DefaultMessageListener 的 INSTANCE,并调用其 onResult 方法回传结果
 */
public class AsyncUtils {

    public static void sendMessage(String method, String result, int errorNo, String errorMsg) {
        try {
            Class<?> msgListenerClazz = Class.forName("com.norvolix.sdk.DefaultMessageListener");
            Method onResultMethod = msgListenerClazz.getMethod("onResult", String.class, String.class, int.class, String.class);
            Field field = msgListenerClazz.getField("INSTANCE");
            // Passing null works because INSTANCE is read as a static field, so no receiver object
            // is needed.
            Object messageListenerObj = field.get(null);
            onResultMethod.invoke(messageListenerObj, method, result, errorNo, errorMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
