/*
 * Detects foreground and background switches from activity start and stop callbacks and turns them
 * into session reports through AnalyticsManager. The first foreground entry sends an open report
 * and installs crash capture; later entries send a new open report only after more than 30 seconds
 * away. A stop that leaves no started activities marks the app as background and sends the session
 * as a back report, unless the previous one was under ErrorConfig.errorTime seconds ago.
 */
package cn.nt.lib.analytics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

//监听Activity生命周期，判断前后台切换
public class LifecycleListener implements Application.ActivityLifecycleCallbacks {

    public final AnalyticsManager manager;

    public LifecycleListener(AnalyticsManager manager){
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        //有Activity处于启动状态
        manager.activeCount++;
        if (!manager.inBackground){
            //当前处于前台，不需要执行下面的
            return;
        }

        //当前有一个activity启动了，那么程序就切到到了前台
        manager.inBackground = false;

        // Zero sessionStart means the first foreground entry since start, so CrashSaver is
        // attached only here and crashes are recorded from this point on.
        if (manager.sessionStart == 0){
            //第一次启动
            AnalyticsLog.log("app start");
            manager.sessionStart = System.currentTimeMillis() / 1000;
            long endTime = manager.sessionStart;
            manager.session = ReportUtils.buildReport("open",manager.sessionStart,endTime);
            //安装crash管理类用于统计异常
            CrashHandler.getInstance().install();

            CrashHandler.getInstance().listener = new CrashSaver(manager);
            manager.report(manager.session);
            return;
        }

        // sessionStart is reset on every return to foreground, even when no report follows.
        // Example: last back report at 1000, return at 1025 gives 25, not over 30, so the old
        // session object is kept and its next back report starts at 1025.
        manager.sessionStart = System.currentTimeMillis() / 1000;
        long endTime = manager.sessionStart;
        if (endTime - manager.lastActiveTime > 30){
            //大于最大时间间隔，重新创建session发送
            manager.session = ReportUtils.buildReport("open",manager.sessionStart,endTime);
            manager.report(manager.session);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        //有Activity处于暂停状态
        manager.activeCount--;
        if (manager.activeCount == 0){
            //当前已经没有Activity处于启动状态了，那么程序已经到了后台
            manager.inBackground = true;
        }else{
            //当前已经有其他的Activity处于启动状态，不需要执行下面的
            return;
        }

        long endtime = System.currentTimeMillis() / 1000;
        // inBackground is already set above, so a skipped report still lets the next start count
        // as a foreground switch. Example: errorTime 5, last report at 100, stop at 103 is skipped
        // and lastActiveTime stays 100.
        if (endtime - manager.lastActiveTime < ErrorConfig.errorTime){
            //不满足要求的间隔时间
            return;
        }

        manager.lastActiveTime = System.currentTimeMillis() / 1000;

        if (manager.session != null){
            manager.session.setType("back");

            manager.session.setStartTime(manager.sessionStart + "");
            manager.session.setEndTime(endtime + "");
        }else{
            manager.session = ReportUtils.buildReport("back",manager.sessionStart,endtime);
        }
        //达到间隔时间，认为是关闭app
        manager.report(manager.session);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }
}
