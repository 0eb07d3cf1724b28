/*
 * Turns the current session into a crash report when CrashHandler sees an uncaught exception, and
 * stores it in the local cache through cacheReport rather than sending it.
 */
package cn.nt.lib.analytics;

public class CrashSaver implements CrashListener {

    public final AnalyticsManager manager;

    public CrashSaver(AnalyticsManager manager){
        this.manager = manager;
    }

    @Override
    public void saveCrash(Thread t, Throwable e) {
        AnalyticsLog.log("save crash");
        // Seconds, matching sessionStart; an existing session is retyped and re-timed in place.
        long endTime = System.currentTimeMillis() / 1000;

        if (manager.session != null){
            manager.session.setType("crash");

            manager.session.setStartTime(manager.sessionStart + "");
            manager.session.setEndTime(endTime + "");
        }else{
            manager.session = ReportUtils.buildReport("crash",manager.sessionStart,endTime);
        }
        manager.cacheReport(manager.session);
    }
}
