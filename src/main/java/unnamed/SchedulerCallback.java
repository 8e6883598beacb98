package unnamed;

/**
 * A task that TaskScheduler runs.
 */
public interface SchedulerCallback {
    /** Runs the task; by default it is onSchedule's, as the playback page names it. */
    default void execute(int taskId) {
        onSchedule(taskId);
    }

    /** The task, for callers that name it onSchedule. */
    default void onSchedule(int what) {
    }
}
