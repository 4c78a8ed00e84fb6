package com.welrator.sdk.log;

/**
 * The type Log entry.
 */
public class LogEntry {
    /**
     * The Level.
     */
    public String level;
    /**
     * The Class name.
     */
    public String className;
    /**
     * The Method name.
     */
    public String methodName;
    /**
     * The Message.
     */
    public String message;
    /**
     * The Create time.
     */
    public long createTime;
}
