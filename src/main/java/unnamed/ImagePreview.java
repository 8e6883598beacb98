/*
 * Shows one picture full screen over a black window, scaled with FIT_CENTER and framed by four
 * half-transparent white panels that start hidden. A tap on the picture calls showControls, which
 * reveals the panels and enables the title. The close button and Back both call release, which
 * passes the view to closeView; the listener set by setCallback is told from onClose. Callers feed
 * the picture as encoded bytes through setImageData and can free its bitmap with recycleImage.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

public class ImagePreview extends BaseActivityView {
    private AbsoluteLayout windowLayout;
    private ImageView imageView;
    private AbsoluteLayout leftPanel, rightPanel, topPanel, bottomPanel;
    private TextView titleView;

    public int getWindowWidth(){ return windowLayout.getLayoutParams().width; }
    public int getWindowHeight(){ return windowLayout.getLayoutParams().height; }

    private OnDismissListener callback = null;
    /**
     * Passes a null context to the base class and builds no views, so the view fields stay null.
     */
    protected ImagePreview(){
        super(null);
    }

    /**
     * A preview of the whole screen: the picture in the middle of a dark window, and its controls
     * on the edges (the title and the close button on top), which showControls (or a tap on the
     * picture) brings up; closing takes the preview away and reports it (OnDismissListener).
     */
    public ImagePreview(Context context, MainViewActivity activity, String title) {
        super(context, activity);
        int width = AppConfig.screenWidth, height = AppConfig.screenHeight;
        // bar and side scale a 1136-high, 640-wide design to the screen: on a screen 2272 pixels
        // high, bar is twice Dimens.titleBarHeight.
        int bar = height * Dimens.titleBarHeight / 1136, side = width * Dimens.sideMargin / 640;
        windowLayout = addPanel(context, this, width, height, 0, 0);
        windowLayout.setBackgroundColor(0xff000000);
        imageView = addImageView(context, windowLayout, 0, width, height, 0, 0, 1);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showControls();
            }
        });
        // Top and bottom panels span the full width and are bar high; the side panels are side
        // wide and fill the height between them, so the four never overlap.
        topPanel = addPanel(context, windowLayout, width, bar, 0, 0);
        bottomPanel = addPanel(context, windowLayout, width, bar, 0, height - bar);
        leftPanel = addPanel(context, windowLayout, side, height - bar * 2, 0, bar);
        rightPanel = addPanel(context, windowLayout, side, height - bar * 2, width - side, bar);
        for (AbsoluteLayout panel : new AbsoluteLayout[]{topPanel, bottomPanel, leftPanel, rightPanel}) {
            panel.setBackgroundColor(0x80ffffff);
            panel.setVisibility(INVISIBLE);
        }
        // The title starts one bar in, leaving room for the square close button at x 0, and is two
        // bars narrower than the screen so it stays centred.
        titleView = addTextView(context, topPanel, title, width - bar * 2, bar, bar, 0, 1);
        titleView.setGravity(Gravity.CENTER);
        titleView.setEnabled(false);
        TextView closeButton = addTextView(context, topPanel, "", bar, bar, 0, 0, 1);
        closeButton.setBackgroundResource(R.drawable.returnbtn_white);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
    }

    /** Back closes the preview. */
    @Override
    public void handleBack() {
        release();
    }

    public void release(){
        closeView(this);
    }

    public void showControls(){
        titleView.setEnabled(true);
        titleView.setTextColor(getResources().getColor(R.color.common_text));

        leftPanel.setVisibility(VISIBLE);
        rightPanel.setVisibility(VISIBLE);
        topPanel.setVisibility(VISIBLE);
        bottomPanel.setVisibility(VISIBLE);
    }

    public void setCallback(OnDismissListener callback) {
        this.callback = callback;
    }

    /**
     * Null data keeps the current picture; bytes BitmapFactory cannot decode give a null bitmap,
     * which clears the view.
     */
    public void setImageData(byte[] data){
        if(null == data)
            return;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * release reaches the listener only through this override; release itself calls no callback.
     */
    @Override
    public void onClose(){
        notifyCallback();
    }

    private void notifyCallback(){
        if(null != callback){
            callback.onDismiss();
        }
    }

    /**
     * Call only once the picture will not be drawn again: the ImageView keeps the recycled bitmap
     * as its drawable.
     */
    public void recycleImage(){
        recycleBitmap(imageView);
    }

    /**
     * Returns at the first missing view, drawable or bitmap, at a drawable that is not a
     * BitmapDrawable, or at a bitmap already recycled, so repeat calls do nothing.
     */
    private void recycleBitmap(ImageView iv) { if(iv == null) return;
        Drawable d = iv.getDrawable();
        if(d == null) return;
        if (! (d instanceof BitmapDrawable)) return;
        BitmapDrawable bd = (BitmapDrawable) d;
        Bitmap b = bd.getBitmap();
        if (b == null) return;
        if (b.isRecycled()) return;
        b.recycle();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
