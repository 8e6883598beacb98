package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler on the main thread that passes each message to its page's callback, so a page needs
 * no Handler subclass of its own.
 */
public class SafeHandler extends Handler {
    /** What a page does with its messages. */
    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private final HandlerCallback callback;

    public SafeHandler(HandlerCallback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.callback != null) {
            this.callback.handleMessage(msg);
        }
    }
}
