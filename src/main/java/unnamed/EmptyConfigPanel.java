package unnamed;

import android.content.Context;

/**
 * The panel ConfigView opens at once in direct-config mode (menu type 10 with
 * AppConfig.directConfigId set): a page with no title and no buttons, for the device's page
 * the direct link names, which the panel is told through onInfo.
 */
public class EmptyConfigPanel extends ConfigureView {
    public EmptyConfigPanel(Context context, String title) {
        super(context, title);
    }

    @Override
    public void onReset() {
        hideAll();
    }
}
