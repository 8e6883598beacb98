package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The image adjustment panel of a channel: a page of settings per entry (selection), shown for
 * the device it is opened on.
 */
public class ImageAdjustPanel extends BaseActivityView {
    private DeviceInfo device = null;
    private int selection = 0;

    public ImageAdjustPanel(Context context) {
        super(context);
    }

    public void setCurDeviceItem(DeviceInfo device) {
        this.device = device;
    }

    /** The entry shown, from 0. */
    public void setSelection(int selection) {
        this.selection = selection;
    }

    public void open() {
        setVisibility(View.VISIBLE);
        bringToFront();
    }

    public void close() {
        setVisibility(View.INVISIBLE);
    }
}
