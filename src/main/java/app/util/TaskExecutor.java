/*
 * Runs Runnables on one shared thread pool sized from the CPU count, reached through a lazily
 * created singleton.
 */
package app.util;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class TaskExecutor {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();

    public static final int CORE_POOL_SIZE = CPU_COUNT + 1;

    /**
     * With 4 CPUs this gives 5 core threads and at most 9. Extra threads start only once the
     * 32-slot queue is full, and idle extras end after 3 seconds. With 9 threads busy and 32 tasks
     * queued, ThreadPoolExecutor's default policy throws RejectedExecutionException from execute.
     */
    public static final int MAXIMUM_POOL_SIZE = CPU_COUNT * 2 + 1;

    public static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(32);

    public static final ThreadFactory threadFactory = new ThreadFactory() {

        public final AtomicInteger counter = new AtomicInteger(1);

        @Override
        public Thread newThread(@org.jetbrains.annotations.NotNull Runnable runnable) {
            // Names threads Thread #1, Thread #2 and so on, numbered across the whole pool.
            return (new Thread(runnable, "Thread #" + this.counter.getAndIncrement()));
        }
    };

    public static final ExecutorService threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, 3L,
            TimeUnit.SECONDS, workQueue, threadFactory);

    public static final class InstanceHolder {
        public static final TaskExecutor INSTANCE = new TaskExecutor();

        public static TaskExecutor getInstance() {
            return INSTANCE;
        }
    }

    public static TaskExecutor getInstance() {
        return InstanceHolder.getInstance();
    }

    public void execute(Runnable runnable) {
        if (!threadPool.isShutdown()) {
            threadPool.execute(runnable);
        }
    }

}
