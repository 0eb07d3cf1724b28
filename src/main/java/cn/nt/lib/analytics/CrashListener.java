/*
 * Callback interface that receives the thread and throwable of an uncaught exception.
 */
package cn.nt.lib.analytics;

/**
 * Called by CrashHandler with an uncaught exception, before the default handler.
 */
public interface CrashListener {
    void saveCrash(Thread t, Throwable e);
}
