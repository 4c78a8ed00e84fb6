/*
 * Lazily created holder for native methods backed by the "native-lib" library.
 */
package com.welrator.sdk.core.util;

public class JNITool {
    private static JNITool instance = null;

    private JNITool() { }

    /**
     * The library is loaded on the first call only, before the instance is created.
     */
    public static JNITool getInstance() {
        if (null == instance) {
            System.loadLibrary("native-lib");
            instance = new JNITool();
        }
        return instance;
    }

    /**
     * Implemented in the native library; calling these before the library is loaded throws
     * UnsatisfiedLinkError.
     */
    public native String getRK(String key);
    public native String getAK();
    public native String getAI();
}
