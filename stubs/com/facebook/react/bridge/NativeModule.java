// Stand-in for React Native, which can't run here.
package com.facebook.react.bridge;

public interface NativeModule {
}
