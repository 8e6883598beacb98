package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * A control page of the selected channel that shows the answers of the device to its requests
 * (the packets the live view does not handle itself).
 */
public class ChannelControlView extends BaseActivityView {
    private final TextView answerText;

    public ChannelControlView(Context context) {
        super(context);
        this.answerText = new TextView(context);
        addView(this.answerText);
    }

    /** An answer of the device: cmd with length bytes of data, count entries. */
    public void handlePacket(short cmd, byte[] data, int length, int count) {
        this.answerText.setText(cmd + ": " + count);
    }
}
