package unnamed;

import android.content.Context;
import android.widget.AbsoluteLayout;

/**
 * The QR code scanner's page. The camera scan is a device's and not part of this build: a
 * scanned text reaches the app as AppGlobal.scanResult.
 */
public class QrCodeView extends AbsoluteLayout {
    public QrCodeView(Context context) {
        super(context);
    }

    public void stopScan() {
    }

    /** Stops the scan and lets the page go: its views are taken away. */
    public void release() {
        stopScan();
        removeAllViews();
    }
}
