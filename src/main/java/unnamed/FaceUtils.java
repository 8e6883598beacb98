package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * The face picture the user took or chose on the phone for the face pages (a person to add, a
 * picture to search by): its JPEG bytes and its size, kept until the next one.
 */
public class FaceUtils {
    private static byte[] imageData = null;
    private static int[] imageSize = {0, 0};

    /** Keeps a new picture (JPEG or another image file's bytes). */
    public static synchronized void setImage(byte[] data) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        imageData = data;
        imageSize = new int[]{bounds.outWidth, bounds.outHeight};
    }

    /** The picture's bytes; null before one was taken. */
    public static synchronized byte[] getImageData() {
        return imageData;
    }

    /** The picture's width and height in pixels. */
    public static synchronized int[] getImageSize() {
        return imageSize;
    }

    /** The picture to show; null before one was taken. */
    public static synchronized Bitmap getPreviewBitmap() {
        return imageData == null ? null : BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
    }

    /** The size of getPreviewBitmap's picture. */
    public static int[] getPreviewSize() {
        return getImageSize();
    }
}
