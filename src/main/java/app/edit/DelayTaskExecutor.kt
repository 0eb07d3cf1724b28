/*
 * Debounces work: each execute call cancels the pending task and reschedules after time
 * milliseconds, so only the last call in a burst runs, on the Timer thread.
 */
package app.edit

import java.util.Timer
import java.util.TimerTask

class DelayTaskExecutor(private val time: Long = 500) {
    private var timer = Timer()
    private var timerTask: TimerTask? = null

    fun execute(runnable: () -> Unit) {
        timerTask?.cancel()
        timerTask = ExecuteTask(runnable)
        timer.schedule(timerTask, time)
    }

    internal class ExecuteTask(private val runnable: () -> Unit) : TimerTask() {
        override fun run() {
            runnable()
        }
    }
}
