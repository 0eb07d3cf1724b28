/*
 * Process-wide uncaught exception handler: install saves the previous default handler and puts
 * this singleton in its place. On a crash it first passes the thread and throwable to listener
 * when both are set, then hands them to the saved handler so normal crash handling still follows.
 */
package cn.nt.lib.analytics;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public CrashHandler(){

    }

    public static CrashHandler instance;
    //可以保存crash的监听接口
    public CrashListener listener;
    //系统默认的异常处理类
    public Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance(){
        if (instance == null){
            synchronized (CrashHandler.class){
                if (instance == null){
                    instance = new CrashHandler();
                }
            }
        }

        return instance;
    }

    public void install(){
        //获取系统默认的异常处理类
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        //将自己设置为系统默认的异常处理类，那么系统就会走自己的管理类
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (e != null && listener != null){
            //有异常并且有缓存接口时,先缓存异常
            listener.saveCrash(t,e);
        }
        //交给系统默认的异常处理类继续处理
        defaultHandler.uncaughtException(t,e);
    }
}
