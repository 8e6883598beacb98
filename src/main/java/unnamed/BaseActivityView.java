package unnamed;

import com.beldevo.skin.DialogSpinner;
import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.beldevo.network.MainViewActivity;
import com.beldevo.push.PushSliderList;
import com.beldevo.skin.DialogSpinner;
import com.beldevo.skin.DropView;
import com.hifocus.velocity.R;

/**
 * The base of the app's pages and panels: an AbsoluteLayout that places its children at
 * absolute pixel positions. A page is shown by MainViewActivity, which gives it full-screen
 * layout parameters before calling its build method.
 */
public class BaseActivityView extends AbsoluteLayout {
    /** The host activity that shows this page; null for panels made with the Context alone. */
    public MainViewActivity pushCallback = null;
    public DialogManager dialogManager = null;
    /** The waiting sign showLoading put up, and the panel it covers; null when none. */
    private View overlay;
    private ViewGroup overlayParent;

    public BaseActivityView(Context context) {
        super(context);
    }

    public BaseActivityView(Context context, MainViewActivity activity) {
        super(context);
        this.pushCallback = activity;
        this.dialogManager = new DialogManager(context, this);
    }

    /**
     * The widget helpers below add the view to parent at (x, y) with the size w by h and return
     * it. mode 1 is the absolute placement every caller uses.
     */
    public TextView addTextView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        TextView view = new TextView(context);
        view.setText(text);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** A text view with its colour, size in sp and gravity. */
    public TextView addLabel(Context context, ViewGroup parent, String text, int color, float textSize, int gravity, int w, int h, int x, int y, int mode) {
        TextView view = addTextView(context, parent, text, w, h, x, y, mode);
        view.setTextColor(color);
        view.setTextSize(textSize);
        view.setGravity(gravity);
        return view;
    }

    public Button addButton(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        Button view = new Button(context);
        view.setText(text);
        view.setAllCaps(false);
        // Without the theme's padding above and below: the word has the whole height, often less than the theme's.
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** addLabel under the name the panels use. */
    public TextView addTextView(Context context, ViewGroup parent, String text, int color, float textSize, int gravity, int w, int h, int x, int y, int mode) {
        return addLabel(context, parent, text, color, textSize, gravity, w, h, x, y, mode);
    }

    /** An image view showing image (0 for none). */
    public ImageView addImageView(Context context, ViewGroup parent, int image, int w, int h, int x, int y, int mode) {
        ImageView view = new ImageView(context);
        if (image != 0) {
            view.setImageResource(image);
        }
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /**
     * An empty panel of w by h at (x, y), to place more widgets in; with a null parent it is only
     * given that size and place, for the caller to add it somewhere.
     */
    public BaseActivityView addPanel(Context context, ViewGroup parent, int w, int h, int x, int y) {
        BaseActivityView view = new BaseActivityView(context);
        if (parent == null) {
            view.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        } else {
            parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        }
        return view;
    }

    public ScrollView addScrollView(Context context, ViewGroup parent, int w, int h, int x, int y, int mode) {
        ScrollView view = new ScrollView(context);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** A one-line text field holding text, taking the input of inputType (an InputType class). */
    public EditText addEditText(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode, int inputType) {
        EditText view = new EditText(context);
        view.setSingleLine();
        view.setTextColor(context.getResources().getColorStateList(R.color.field_text, null));
        view.setHintTextColor(context.getResources().getColor(R.color.common_text_right));
        view.setInputType(inputType);
        view.setText(text);
        // As addButton: no padding above and below the text.
        view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), 0);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /**
     * A DropView of w by h at (x, y) whose list is listWidth wide and shows rows entries at a
     * time; enabled says whether a tap opens it.
     */
    public DropView addDropView(Context context, ViewGroup parent, int w, int h, int listWidth, boolean enabled, int x, int y, int mode, int rows) {
        DropView view = new DropView(context);
        view.setDropWidth(listWidth);
        view.setListHeight(rows * h);
        view.setDropEnabled(enabled);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /**
     * A ToggleSwitch of w by h at (x, y), on or off, of kind ToggleSwitch.KIND_CHECK (0, a check
     * mark with text as its label) or KIND_SWITCH (1, the on/off switch; text is "").
     */
    public ToggleSwitch addSwitch(Context context, ViewGroup parent, String text, boolean checked, int kind, int w, int h, int x, int y, int mode) {
        ToggleSwitch view = new ToggleSwitch(context);
        view.setKind(kind);
        view.setChecked(checked);
        view.setText(text);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** The text builders under the names the pages call them by: addTextView and addLabel. */
    public TextView createTextView(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode) {
        return addTextView(context, parent, text, w, h, x, y, mode);
    }

    public TextView createTextView(Context context, ViewGroup parent, String text, int color, float textSize, int gravity, int w, int h, int x, int y, int mode) {
        return addLabel(context, parent, text, color, textSize, gravity, w, h, x, y, mode);
    }

    public TextView createLabel(Context context, ViewGroup parent, String text, int color, float textSize, int gravity, int w, int h, int x, int y, int mode) {
        return addLabel(context, parent, text, color, textSize, gravity, w, h, x, y, mode);
    }

    public TextView addText(Context context, ViewGroup parent, String text, int color, float textSize, int gravity, int w, int h, int x, int y, int mode) {
        return addLabel(context, parent, text, color, textSize, gravity, w, h, x, y, mode);
    }

    /** addEditText under the name the pages call it by. */
    public EditText createEditText(Context context, ViewGroup parent, String text, int w, int h, int x, int y, int mode, int inputType) {
        return addEditText(context, parent, text, w, h, x, y, mode, inputType);
    }

    /** addSwitch under the names the pages call it by. */
    public ToggleSwitch createToggleSwitch(Context context, ViewGroup parent, String text, boolean checked, int kind, int w, int h, int x, int y, int mode) {
        return addSwitch(context, parent, text, checked, kind, w, h, x, y, mode);
    }

    public ToggleSwitch addToggleSwitch(Context context, ViewGroup parent, String text, boolean checked, int kind, int w, int h, int x, int y, int mode) {
        return addSwitch(context, parent, text, checked, kind, w, h, x, y, mode);
    }

    /** addPanel under the names the pages call it by. */
    public BaseActivityView createLayout(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    public BaseActivityView createPanel(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    public BaseActivityView addLayout(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    public BaseActivityView addChildLayout(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    public BaseActivityView createOverlayView(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    /** addPanel under the name the settings pages use. */
    public BaseActivityView addAbsoluteLayout(Context context, ViewGroup parent, int w, int h, int x, int y) {
        return addPanel(context, parent, w, h, x, y);
    }

    /** Moves view to (x, y) with the size w by h (resetLayout under the name the settings pages use). */
    public void setViewLayout(View view, int w, int h, int x, int y) {
        resetLayout(getContext(), view, w, h, x, y);
    }

    /**
     * A DialogSpinner of w by h at (x, y) whose popup lists rows entries at a time: title on the
     * left, the chosen entry in labelWidth on the right; highlight lets the title show it is the
     * one chosen, and id comes back with its choices (ItemListener.onItemSelected).
     */
    public DialogSpinner addDialogSpinner(Context context, ViewGroup parent, int w, int h, int x, int y, int rows, String title,
                                          int labelWidth, boolean highlight, int id) {
        DialogSpinner view = new DialogSpinner(context);
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        view.setItemCount(rows);
        view.setDisplayParams(title, labelWidth, highlight, id);
        view.buildViews();
        parent.addView(view);
        return view;
    }

    /** A StrokeButton of w by h at (x, y): its text on fill, in a border of stroke with corners of radius. */
    public StrokeButton addStrokeButton(Context context, ViewGroup parent, int stroke, int fill, int radius, String text, int textColor,
                                        float textSize, int w, int h, int x, int y) {
        StrokeButton view = new StrokeButton(context);
        view.setColors(stroke, fill, radius);
        view.setText(text);
        view.setTextColor(textColor);
        view.setTextSize(textSize);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /**
     * The animations of the page's own transitions: a part sliding in (showNextView), one
     * sliding out (showPreviousView) and the page closing. A caller sets a listener on them right
     * after starting the transition, to act when it ends.
     */
    public Animation enterAnimation = null;
    public Animation exitAnimation = null;
    public Animation closeAnimation = null;
    /** Takes the touches that reach a part of the page, so the part under it gets none. */
    public final View.OnTouchListener blockTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /** Slides next in from the right over current, which stays under it. */
    public void showNextView(ViewGroup current, View next) {
        this.enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        next.setVisibility(View.VISIBLE);
        next.bringToFront();
        next.startAnimation(this.enterAnimation);
    }

    /** Slides current out to the right over previous, which shows again; current is hidden as it goes. */
    public void showPreviousView(ViewGroup previous, View current) {
        this.exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        previous.setVisibility(View.VISIBLE);
        current.startAnimation(this.exitAnimation);
        current.setVisibility(View.INVISIBLE);
    }

    /** A short message over the page. */
    public void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An ActionButton: a cell of w by h at (x, y) with its picture of imageW by imageH in the
     * middle, its normal, on and disabled pictures, and whether a tap leaves it on.
     */
    public ActionButton addActionButton(Context context, ViewGroup parent, int normal, int on, int disabled, boolean selectable, ClickCallback2 callback,
                                        int w, int imageW, int h, int imageH, int x, int y) {
        ActionButton view = new ActionButton(context);
        view.setImages(normal, on, disabled, selectable);
        view.setCustomClickListener(callback);
        view.updateLayout(w, imageW, h, imageH, x, y);
        parent.addView(view);
        return view;
    }

    /** A RemoteSeekBar with its thumb's picture and size, lying across (horizontal) or upright. */
    public RemoteSeekBar addSeekBar(Context context, ViewGroup parent, int thumb, int thumbW, int thumbH, boolean horizontal, int w, int h, int x, int y, int mode) {
        RemoteSeekBar view = new RemoteSeekBar(context, thumb);
        view.setOrientation(horizontal, thumbW, thumbH);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** addSeekBar whose marks of other values (RemoteSeekBar.setMarker) show only with showMarkers. */
    public RemoteSeekBar addSeekBar(Context context, ViewGroup parent, int thumb, int thumbW, int thumbH, boolean showMarkers, boolean horizontal,
                                    int w, int h, int x, int y, int mode) {
        RemoteSeekBar view = addSeekBar(context, parent, thumb, thumbW, thumbH, horizontal, w, h, x, y, mode);
        view.setMarkersShown(showMarkers);
        return view;
    }

    /** Moves view to (x, y) with the size w by h; -1 keeps that value as it is. A view not built is left alone. */
    public static void layoutView(View view, int w, int h, int x, int y) {
        if (view == null) {
            return;
        }
        AbsoluteLayout.LayoutParams old = view.getLayoutParams() instanceof AbsoluteLayout.LayoutParams
                ? (AbsoluteLayout.LayoutParams) view.getLayoutParams() : new AbsoluteLayout.LayoutParams(0, 0, 0, 0);
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(w == -1 ? old.width : w, h == -1 ? old.height : h,
                x == -1 ? old.x : x, y == -1 ? old.y : y));
    }

    /** Moves view to (x, y) with the size w by h. */
    public void resetLayout(Context context, View view, int w, int h, int x, int y) {
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
    }

    /** Lays out and redraws view after its widgets have changed. */
    public void refreshView(View view) {
        view.requestLayout();
        view.invalidate();
    }

    /**
     * Shows panel at (x, y) with the size w by h, above its siblings. In a parent that places
     * its children itself (a popup's frame) only the size applies.
     */
    public void showPanel(Context context, View panel, int w, int h, int x, int y) {
        if (panel.getParent() == null || panel.getParent() instanceof AbsoluteLayout) {
            panel.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        } else {
            panel.getLayoutParams().width = w;
            panel.getLayoutParams().height = h;
            panel.requestLayout();
        }
        panel.setVisibility(View.VISIBLE);
        panel.bringToFront();
    }

    public void hidePanel(View panel) {
        panel.setVisibility(View.GONE);
    }

    /**
     * Asks for a line of text, starting from text: OK comes back as onMenuAction(id) and leaves
     * the dialog open, so the page can check getInputText() and close it with
     * DialogManager.dismiss().
     */
    public void showInputDialog(String text, int id, String title, String hint) {
        DialogManager.showInput(getContext(), this, text, id, title, hint);
    }

    /** The text of the input dialog last shown. */
    public String getInputText() {
        return DialogManager.getInputText();
    }

    public ListView addListView(Context context, ViewGroup parent, int w, int h, int x, int y, int mode) {
        ListView view = new ListView(context);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /** A PushSliderList of w by h at (x, y): a list whose rows slide aside to show their delete button. */
    public PushSliderList addPushSliderList(Context context, ViewGroup parent, int w, int h, int x, int y, int mode) {
        PushSliderList view = new PushSliderList(context);
        parent.addView(view, new AbsoluteLayout.LayoutParams(w, h, x, y));
        return view;
    }

    /**
     * The helpers for a LinearLayout's children: each is added to parent in turn, w by h (or
     * LinearLayout.LayoutParams.MATCH_PARENT / WRAP_CONTENT), x and y its left and top margins.
     */
    public LinearLayout addLinearLayout(Context context, LinearLayout parent, int w, int h) {
        LinearLayout view = new LinearLayout(context);
        parent.addView(view, new LinearLayout.LayoutParams(w, h));
        return view;
    }

    public TextView addLinearTextView(Context context, LinearLayout parent, String text, int w, int h, int x, int y, int mode) {
        TextView view = new TextView(context);
        view.setText(text);
        parent.addView(view, linearParams(w, h, x, y));
        return view;
    }

    public Button addLinearButton(Context context, LinearLayout parent, String text, int w, int h, int x, int y, int mode) {
        Button view = new Button(context);
        view.setText(text);
        view.setAllCaps(false);
        parent.addView(view, linearParams(w, h, x, y));
        return view;
    }

    private static LinearLayout.LayoutParams linearParams(int w, int h, int x, int y) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }

    /** Whether a one-time help overlay covers the page. */
    public boolean isTipShowing() {
        return false;
    }

    /** Closes the dialogs the page has open over it. */
    public void onDismissRequest() {
    }

    /** Back key on this page: the host goes back to the previous page. */
    public void handleBack() {
        if (this.pushCallback != null) {
            this.pushCallback.backToPrevious();
        }
    }

    /**
     * The answer to a menu entry or to a dialog that dialogManager (or showInputDialog) showed
     * with this id.
     */
    public void onMenuAction(int id) {
    }

    /** Takes page off the view it is shown in, then tells it (onClose). */
    public void closeView(BaseActivityView page) {
        if (page.getParent() instanceof ViewGroup) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        page.onClose();
    }

    /** Called when closeView has taken this page away. */
    public void onClose() {
    }

    /** Called when the host takes this page away. */
    public void onDetach() {
    }

    public void onConfigChanged(Configuration newConfig) {
    }

    public void hideLoading() {
    }

    /** Moves the waiting overlay to w by h at (x, y), e.g. when the screen turns. */
    public void setAnimationBounds(Context context, int w, int h, int x, int y) {
        if (this.overlay != null) {
            this.overlay.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        }
    }

    /**
     * Shows a turning waiting sign of w by h at (x, y) over parent while a reply is awaited; it
     * takes the taps meant for parent until hideLoading(parent) takes it away.
     */
    public void showLoading(Context context, ViewGroup parent, int w, int h, int x, int y) {
        hideLoading(parent);
        ProgressBar progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setClickable(true);
        parent.addView(progress, new AbsoluteLayout.LayoutParams(w, h, x, y));
        this.overlay = progress;
        this.overlayParent = parent;
    }

    /** Whether the waiting sign is showing. */
    public boolean isOverlayShown() {
        return this.overlay != null;
    }

    /** Takes the waiting sign off parent, if it is there. */
    public void hideLoading(ViewGroup parent) {
        if (this.overlay != null && this.overlayParent == parent) {
            parent.removeView(this.overlay);
            this.overlay = null;
            this.overlayParent = null;
        }
    }

    public void onLoginResult(int result) {
    }

    public void releaseServices() {
    }

    /** The host activity is paused; the page keeps what it has built. */
    public void onPause() {
    }

    /** The page goes out of view (another page or panel covers it). */
    public void onHide() {
    }

    /** The page is in view again (what covered it went away). */
    public void onShow() {
    }

    /** The page's window was hidden (the app went to the background). */
    public void onWindowHidden() {
    }

    /** The page lets go of what it holds before it is closed. */
    public void releaseResources() {
    }

    /** The host's tab changed to tab, or the host comes back from a pause (fromPause). */
    public void onTabChanged(int tab, boolean fromPause) {
    }

    /** The page is done with: it lets go of what it holds (players, streams). */
    public void release() {
    }

    /** A device's data changed (its client, its description, flag what changed). */
    public void onDeviceUpdated(ServerClient client, DeviceInfo info, int flag) {
    }

    /** Forgets the alarms the page has shown, so the next ones are shown again. */
    public void resetAlarmFlags() {
    }

    public void onPreviewChannel(ServerClient connection, DeviceInfo camera, int videoWindowIndex) {
    }

    /** The animation showPage or hidePage started last; a page that must act when it ends listens to it. */
    public Animation pageAnimation = null;

    /** Shows page over under, sliding it in from the right. */
    public void showPage(View under, View page) {
        page.setVisibility(View.VISIBLE);
        page.bringToFront();
        this.pageAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
        page.startAnimation(this.pageAnimation);
    }

    /** Slides page out to the right over under; the page stays until its owner hides it at the animation's end. */
    public void hidePage(View under, View page) {
        under.setVisibility(View.VISIBLE);
        this.pageAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
        page.startAnimation(this.pageAnimation);
    }

    /** A device told of a firmware upgrade from the cloud: 17 newer firmware is there. */
    public void onCloudProgress(int operation) {
    }

    /**
     * A DialogSpinner of w by h at (x, y) showing title, with labelWidth for the chosen value at
     * its right; its list shows rows entries at a time, its title lights up when highlight, and
     * its choice comes back with dialogId. Its entries are given with setValues.
     */
    public DialogSpinner createSpinner(Context context, ViewGroup parent, int w, int h, int x, int y, int rows, String title,
                                       int labelWidth, boolean highlight, int dialogId) {
        DialogSpinner view = new DialogSpinner(context);
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
        view.setItemCount(rows);
        view.setDisplayParams(title, labelWidth, highlight, dialogId);
        view.buildViews();
        parent.addView(view);
        return view;
    }

    /** The dialog that dialogManager showed with this id was closed without its OK. */
    public void onDialogDismiss(int requestCode) {
    }
}
