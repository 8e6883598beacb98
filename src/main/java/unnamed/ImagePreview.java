package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hifocus.velocity.R;

/**
 * Full-screen image view with a title and four edge panels that stay hidden until showControls
 * runs. Dismissal is reported through OnDismissListener.
 */
public class ImagePreview extends BaseActivityView {
    private AbsoluteLayout windowLayout;
    private ImageView imageView;
    private AbsoluteLayout leftPanel, rightPanel, topPanel, bottomPanel;
    private TextView titleView;

    /**
     * Returns the layout-param size, which can be a negative constant such as MATCH_PARENT rather
     * than a pixel count.
     */
    public int getWindowWidth(){ return windowLayout.getLayoutParams().width; }
    public int getWindowHeight(){ return windowLayout.getLayoutParams().height; }

    private OnDismissListener callback = null;
    protected ImagePreview(){
        super(null);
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
     * Null data leaves the current image. Bytes that fail to decode give a null bitmap, which
     * clears the view.
     */
    public void setImageData(byte[] data){
        if(null == data)
            return;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onClose(){
        notifyCallback();
    }

    private void notifyCallback(){
        if(null != callback){
            callback.onDismiss();
        }
    }

    public void recycleImage(){
        recycleBitmap(imageView);
    }

    /**
     * Does nothing unless the view holds a BitmapDrawable whose bitmap is not yet recycled, so
     * repeated calls are harmless.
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
