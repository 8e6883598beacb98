package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hifocus.velocity.R;

/**
 * The lens adjustment page of a DVR's camera (ConfigView's menu for menu type 7): zoom in and
 * out, focus near and far while a button is held, stopped when it is let go, and one-key focus.
 * The commands go to the device as lens controls (ServerClient.sendLensControl: code 2 zoom,
 * 1 focus, 3 stop, 0 one-key focus; the second value is the direction).
 */
public class LensConfigPanel extends ConfigureView {
    public LensConfigPanel(Context context, String title) {
        super(context, title);
    }

    @Override
    public void onReset() {
        showReturnWithDefaultTitle();
        int w = getLayoutParams().width;
        int h = Dimens.titleHeight * AppConfig.screenHeight / 1136;
        int half = (w - padding * 3) / 2;
        int top = contentHeight + padding;
        addLensButton(getContext().getString(R.string.LensConfig_Zoom_In), 2, 1, half, h, padding, top);
        addLensButton(getContext().getString(R.string.LensConfig_Zoom_Out), 2, 0, half, h, padding * 2 + half, top);
        top += h + padding;
        addLensButton(getContext().getString(R.string.LensConfig_Focus_Near), 1, 1, half, h, padding, top);
        addLensButton(getContext().getString(R.string.LensConfig_Focus_Far), 1, 0, half, h, padding * 2 + half, top);
        top += h + padding;
        TextView oneKey = addButton(getContext(), this, getContext().getString(R.string.IPC_AZ_Foucs_Mode_Manual), w - padding * 2, h, padding, top, 1);
        oneKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLens(0, 0);
            }
        });
    }

    /** A button that sends code with direction while it is held and stop when it is let go. */
    private void addLensButton(String text, final int code, final int direction, int w, int h, int x, int y) {
        TextView button = addButton(getContext(), this, text, w, h, x, y, 1);
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    sendLens(code, direction);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    sendLens(3, 0);
                }
                return false;
            }
        });
    }

    private void sendLens(int code, int direction) {
        if (session != null && session.getServerClient() != null) {
            session.getServerClient().sendLensControl(code, direction);
        }
    }
}
