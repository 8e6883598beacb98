package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task after a delay on the main thread, as the pages' time limits for a reply: a new
 * schedule replaces the one waiting, and cancel drops it.
 */
public enum DelayedTaskScheduler {
    INSTANCE;

    /** What to do when the time is up. */
    public interface TaskCallback {
        void onTimeout();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable pending = null;

    public synchronized void schedule(long delayMs, final TaskCallback callback) {
        cancel();
        this.pending = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedTaskScheduler.this) {
                    if (DelayedTaskScheduler.this.pending == this) {
                        DelayedTaskScheduler.this.pending = null;
                    }
                }
                callback.onTimeout();
            }
        };
        this.handler.postDelayed(this.pending, delayMs);
    }

    public synchronized void cancel() {
        if (this.pending != null) {
            this.handler.removeCallbacks(this.pending);
            this.pending = null;
        }
    }
}
