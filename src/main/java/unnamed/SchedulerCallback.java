package unnamed;

/**
 * A task that TaskScheduler runs.
 */
public interface SchedulerCallback {
    void execute(int taskId);
}
