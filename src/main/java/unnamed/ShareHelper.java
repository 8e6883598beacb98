package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.hifocus.velocity.R;

import java.io.File;

/**
 * Shares a file of the phone with the apps that take one (Android's share sheet), from a page,
 * which tells the user when no app can.
 */
public class ShareHelper {
    private final Context context;
    private final BaseActivityView page;

    public ShareHelper(Context context, BaseActivityView page) {
        this.context = context;
        this.page = page;
    }

    /** Offers the picture at path to the apps that share pictures. */
    public void shareImage(String path) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/*");
        send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        Intent chooser = Intent.createChooser(send, this.context.getString(R.string.Share_Image));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            this.context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            this.page.showToast(this.context, this.context.getString(R.string.Share_Unavailable));
        }
    }
}
