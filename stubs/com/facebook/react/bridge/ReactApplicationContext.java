// Stand-in for React Native, which can't run here.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

public class ReactApplicationContext extends ContextWrapper {

    public final List<Object[]> jsCalls = new ArrayList<>();

    public ReactApplicationContext(Context base) {
        super(base);
    }

    /**
     * Emits are only recorded in jsCalls; React Native sends them to JavaScript.
     */
    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> jsCalls.add(new Object[]{eventName, data});
        return jsInterface.cast(emitter);
    }
}
