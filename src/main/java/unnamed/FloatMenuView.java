package unnamed;

import android.graphics.Point;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.hifocus.velocity.R;

/**
 * The menu floating at the left of the video in landscape: a column of icons (ITEM_ALARM, the
 * alarm outputs; ITEM_CLOSE_ALL, close all channels; ITEM_TALK, talk to a channel). It fills the
 * panel it is made in, which shows while any icon does. A tap goes to FloatMenuListener.
 */
public class FloatMenuView extends LinearLayout {
    /** Told of the icon tapped, with its item number. */
    public interface FloatMenuListener {
        void onItemClick(View view, int itemId);
    }

    static final int ITEM_ALARM = 1, ITEM_CLOSE_ALL = 2, ITEM_TALK = 3;
    private static final int[] IMAGES = {R.drawable.float_menu_alarm, R.drawable.float_menu_close_all, R.drawable.float_menu_talk};

    private final BaseActivityView root;
    private final ImageView[] items = new ImageView[IMAGES.length];
    private FloatMenuListener listener = null;

    public FloatMenuView(BaseActivityView root) {
        super(root.getContext());
        this.root = root;
        setOrientation(VERTICAL);
        for (int i = 0; i < IMAGES.length; i++) {
            final int itemId = i + 1;
            this.items[i] = new ImageView(root.getContext());
            this.items[i].setImageResource(IMAGES[i]);
            this.items[i].setVisibility(View.GONE);
            this.items[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FloatMenuView.this.listener != null) {
                        FloatMenuView.this.listener.onItemClick(v, itemId);
                    }
                }
            });
            addView(this.items[i], new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        }
        root.addView(this, new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, AbsoluteLayout.LayoutParams.MATCH_PARENT, 0, 0));
    }

    public void setListener(FloatMenuListener listener) {
        this.listener = listener;
    }

    public void showItem(int itemId) {
        this.items[itemId - 1].setVisibility(View.VISIBLE);
        this.root.setVisibility(View.VISIBLE);
    }

    public void hideItem(int itemId) {
        this.items[itemId - 1].setVisibility(View.GONE);
        for (ImageView item : this.items) {
            if (item.getVisibility() == View.VISIBLE) {
                return;
            }
        }
        this.root.setVisibility(View.GONE);
    }

    /** Marks the talk icon while the talk channel list is open. */
    public void setTalkVisible(boolean visible) {
        this.items[ITEM_TALK - 1].setSelected(visible);
        this.items[ITEM_TALK - 1].setImageResource(visible ? R.drawable.float_menu_talk_on : R.drawable.float_menu_talk);
    }

    /** Moves the menu's panel to (0, top) with the size size.x by size.y. */
    public void updatePosition(Point size, int top) {
        BaseActivityView.layoutView(this.root, size.x, size.y, 0, top);
    }

    /** Hides the menu. */
    public void dismiss() {
        this.root.setVisibility(View.GONE);
    }
}
