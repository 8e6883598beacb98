package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows pictures kept in files in image views. A picture is named by its "file://" URI and is
 * read scaled down to about the view's size; one that can't be read leaves the view empty.
 */
public class ImageLoader {
    private static ImageLoader instance = null;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void displayImage(String uri, ImageView view) {
        String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        options.inSampleSize = 1;
        if (params != null && params.width > 0 && params.height > 0) {
            while (options.outWidth / (options.inSampleSize * 2) >= params.width
                    && options.outHeight / (options.inSampleSize * 2) >= params.height) {
                options.inSampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = options.outWidth > 0 ? BitmapFactory.decodeFile(path, options) : null;
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else {
            view.setImageDrawable(null);
        }
    }
}
