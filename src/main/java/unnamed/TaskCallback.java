package unnamed;

/**
 * A task handed to TaskScheduler that runs off the main thread; result is the task's id.
 */
public interface TaskCallback extends SchedulerCallback {
    void onExecute(int result);

    @Override
    default void execute(int taskId) {
        onExecute(taskId);
    }
}
