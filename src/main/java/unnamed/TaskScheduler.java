package unnamed;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs tasks after a delay on one background thread, off the main thread, in the order they
 * fall due.
 */
public class TaskScheduler {
    private static final TaskScheduler instance = new TaskScheduler();

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "TaskScheduler");
        thread.setDaemon(true);
        return thread;
    });

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void schedule(final int taskId, long delayMillis, final SchedulerCallback callback) {
        this.executor.schedule(() -> callback.execute(taskId), delayMillis, TimeUnit.MILLISECONDS);
    }
}
