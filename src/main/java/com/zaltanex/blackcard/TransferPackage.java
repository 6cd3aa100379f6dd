/*
 * Creates a TransferModule when React Native asks for native modules and keeps it in a public
 * field for Java callers; the field is null until then and is replaced on each call.
 */
package com.zaltanex.blackcard;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class TransferPackage implements ReactPackage {

    public TransferModule transferModule;

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        transferModule = new TransferModule(reactContext);
        return Collections.singletonList(transferModule);
    }
}
