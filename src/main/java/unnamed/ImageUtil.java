package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.hifocus.velocity.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the pictures that are shared out of the app's snapshots.
 */
public class ImageUtil {
    /**
     * A copy of the snapshot at path to share, with the app's mark (R.drawable.share_mask) over
     * its lower right corner when useDefaultMask is set, written as a JPEG into AppConfig.dataDir.
     * Its path, or "" when the snapshot can't be read or the copy can't be written; the share
     * page deletes the copy when it closes.
     */
    public String createMaskedImage(Context context, String path, boolean useDefaultMask) {
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            return "";
        }
        Bitmap masked = source.copy(Bitmap.Config.ARGB_8888, true);
        if (useDefaultMask) {
            Drawable mark = context.getResources().getDrawable(R.drawable.share_mask, null);
            int width = masked.getWidth() / 4;
            int height = width * mark.getIntrinsicHeight() / Math.max(1, mark.getIntrinsicWidth());
            int margin = masked.getWidth() / 40;
            mark.setBounds(masked.getWidth() - margin - width, masked.getHeight() - margin - height,
                    masked.getWidth() - margin, masked.getHeight() - margin);
            mark.draw(new Canvas(masked));
        }
        File file = new File(AppConfig.dataDir + "share_" + System.currentTimeMillis() + ".jpg");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            masked.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }
}
