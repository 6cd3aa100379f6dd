/*
 * Keeps the running Application in a static that onCreate sets, and owns one TransferPackage that
 * getTransferPackage exposes statically; before onCreate runs, getInstance gives null and
 * getTransferPackage throws.
 */
package com.zaltanex.blackcard;

import android.app.Application;

public class MainApplication extends Application {

    private static MainApplication instance;

    private final TransferPackage transferPackage = new TransferPackage();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static TransferPackage getTransferPackage() {
        return instance.transferPackage;
    }
}
