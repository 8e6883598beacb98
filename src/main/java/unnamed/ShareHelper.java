package unnamed;

import android.content.Context;
import android.content.Intent;

import com.beldevo.superliveplus.wxapi.WXEntryActivity;

/**
 * Shares a file of the phone from a page: the app's share page (WXEntryActivity) offers it to
 * the apps the user has chosen as share targets.
 */
public class ShareHelper {
    private final Context context;

    /** A share from page; the share page opens over the app. */
    public ShareHelper(Context context, BaseActivityView page) {
        this.context = context;
    }

    /** Opens the share page on the picture at path (share_type 1). */
    public void shareImage(String path) {
        Intent share = new Intent(this.context, WXEntryActivity.class);
        share.putExtra("share_type", 1);
        share.putExtra("share_image_path", path);
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(share);
    }
}
