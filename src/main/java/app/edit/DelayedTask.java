/*
 * Runs a callback once after a fixed delay on one Timer thread. Each execute cancels any pending
 * run, so only the latest request fires.
 */
package app.edit;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * 延时任务调度器
 *
 */

public class DelayedTask {

    public TimerTask task;
    public Timer timer;
    public long delayMillis;

    public DelayedTask(long delayMillis) {
        timer = new Timer();
        this.delayMillis = delayMillis;
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void execute(final FireListener listener) {
        if (task != null) {
            task.cancel();
        }
        task = new TimerTask() {
            @Override
            public void run() {
                listener.onFire();
            }
        };
        // The callback runs on the Timer's background thread, not on the caller's thread.
        timer.schedule(task, delayMillis);
    }


    /**
     * 任务执行监听
     */
    public interface FireListener {
        void onFire();
    }
}
