package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

/**
 * The fish-eye options of the selected channel: its display models (the picture as it comes,
 * panoramas, quad view, a view that follows the phone's gyroscope), the auto cruise switch and
 * the item that ends fish-eye display. A tap goes to OptionsCallback with the item's model.
 */
public class OptionsView extends BaseActivityView {
    /** Told of the item tapped: a model, CRUISE_ITEM or CLOSE_ITEM. */
    public interface OptionsCallback {
        /** The item tapped; by default it is onModelSelected's, as the playback page names it. */
        default void onItemSelected(int model) {
            onModelSelected(model);
        }

        /** The item tapped, for callers that name it onModelSelected. */
        default void onModelSelected(int modelValue) {
        }
    }

    /** The models, in the order shown; MODEL_GYROSCOPE turns with the phone. */
    static final int MODEL_ORIGINAL = 0, MODEL_PANORAMA = 1, MODEL_HALF_PANORAMA = 2, MODEL_QUAD = 3, MODEL_GYROSCOPE = 4;
    static final int CRUISE_ITEM = 100;
    static final int CLOSE_ITEM = 101;
    private static final int[] ITEMS = {MODEL_ORIGINAL, MODEL_PANORAMA, MODEL_HALF_PANORAMA, MODEL_QUAD, MODEL_GYROSCOPE, CRUISE_ITEM, CLOSE_ITEM};
    private static final int[] LABELS = {R.string.Fish_Eye_Original, R.string.Fish_Eye_Panorama, R.string.Fish_Eye_Half_Panorama,
            R.string.Fish_Eye_Quad, R.string.Fish_Eye_Gyroscope, R.string.Fish_Eye_Auto_Cruise, R.string.Fish_Eye_Close};

    private final TextView[] itemViews = new TextView[ITEMS.length];
    private int model = MODEL_ORIGINAL;
    private boolean cruised = false;
    private OptionsCallback callback = null;

    public OptionsView(Context context, MainViewActivity activity) {
        super(context, activity);
    }

    /** Builds the items; call once, after the layout parameters are set. */
    public void init() {
        for (int i = 0; i < ITEMS.length; i++) {
            final int item = ITEMS[i];
            this.itemViews[i] = addTextView(getContext(), this, getResources().getString(LABELS[i]), 0, 0, 0, 0, 1);
            this.itemViews[i].setGravity(Gravity.CENTER);
            this.itemViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item == CRUISE_ITEM) {
                        OptionsView.this.cruised = !OptionsView.this.cruised;
                    } else if (item != CLOSE_ITEM) {
                        OptionsView.this.model = item;
                    }
                    showState();
                    if (OptionsView.this.callback != null) {
                        OptionsView.this.callback.onItemSelected(item);
                    }
                }
            });
        }
        relayout();
        showState();
    }

    /** Places the items in one column filling the view, as its layout parameters give it. */
    public void relayout() {
        if (!(getLayoutParams() instanceof AbsoluteLayout.LayoutParams) || this.itemViews[0] == null) {
            return;
        }
        AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) getLayoutParams();
        int rowHeight = params.height / ITEMS.length;
        for (int i = 0; i < ITEMS.length; i++) {
            layoutView(this.itemViews[i], params.width, rowHeight, 0, i * rowHeight);
        }
    }

    /** The playback page's name of relayout. */
    public void updateLayout() {
        relayout();
    }

    public void setCallback(OptionsCallback callback) {
        this.callback = callback;
    }

    public void setModel(int model) {
        this.model = model;
        showState();
    }

    public int getModel() {
        return this.model;
    }

    public void setAutoCruise(boolean cruised) {
        this.cruised = cruised;
        showState();
    }

    public boolean getCruised() {
        return this.cruised;
    }

    public boolean isCloseItem(int item) {
        return item == CLOSE_ITEM;
    }

    public boolean isCruiseItem(int item) {
        return item == CRUISE_ITEM;
    }

    /** Whether the model draws the fish-eye picture unwarped, which needs the full-screen render. */
    public boolean needsFullRender(int model) {
        return model != MODEL_ORIGINAL;
    }

    /** Whether the model turns the picture with the phone's gyroscope. */
    public boolean needsGyroscope(int model) {
        return model == MODEL_GYROSCOPE;
    }

    /** Marks the model shown and the cruise switch. */
    private void showState() {
        for (int i = 0; i < ITEMS.length; i++) {
            if (this.itemViews[i] != null) {
                boolean on = ITEMS[i] == CRUISE_ITEM ? this.cruised : ITEMS[i] == this.model;
                this.itemViews[i].setTextColor(getResources().getColor(on ? R.color.common_button_click : R.color.common_text));
            }
        }
    }
}
