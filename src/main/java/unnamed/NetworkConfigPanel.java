package unnamed;

import android.content.Context;

/**
 * The network settings (address, ports, DNS) page of a DVR's settings (ConfigView's menu for menu type 6). The device sends and
 * takes this section over the binary config protocol (ConfigView.requestConfig/sendConfig); its
 * item ids and their layout are not in the code (shared/notes/protocol.md section 2.4), so the
 * page shows its title and return button and has nothing to save yet.
 */
public class NetworkConfigPanel extends ConfigureView {
    public NetworkConfigPanel(Context context, String title) {
        super(context, title);
    }

    /** Built: only return is offered, since the section cannot be read yet. */
    @Override
    public void onReset() {
        showReturnWithDefaultTitle();
    }
}
