/*
 * React Native module whose sendMsgToRN emits a named string event to JavaScript through the
 * device event emitter of the context it was built with.
 */
package com.zaltanex.blackcard;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public class TransferModule extends ReactContextBaseJavaModule {

    public TransferModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    public void sendMsgToRN(String eventName, String msg) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, msg);
    }
}
