package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One timeout at a time for a page's query: schedule starts it, a new schedule or cancel ends the
 * one before. The callback runs off the main thread once the delay has passed.
 */
public class DelayedTaskScheduler {
    public static final DelayedTaskScheduler INSTANCE = new DelayedTaskScheduler();

    /** What a timeout does when its delay passes uncancelled. */
    public interface TaskCallback {
        void onTimeout();
    }

    private final Timer timer = new Timer("DelayedTaskScheduler", true);
    private TimerTask pending = null;

    public synchronized void schedule(long delayMillis, final TaskCallback callback) {
        cancel();
        this.pending = new TimerTask() {
            @Override
            public void run() {
                callback.onTimeout();
            }
        };
        this.timer.schedule(this.pending, delayMillis);
    }

    public synchronized void cancel() {
        if (this.pending != null) {
            this.pending.cancel();
            this.pending = null;
        }
    }
}
