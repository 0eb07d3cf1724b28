/*
 * Minimum seconds between two background reports, read by LifecycleListener.onActivityStopped.
 */
package cn.nt.lib.analytics;

public class ErrorConfig {
    /**
     * 两次退到后台上报的最小间隔
     */
    public static int errorTime = 5; //单位秒
}
