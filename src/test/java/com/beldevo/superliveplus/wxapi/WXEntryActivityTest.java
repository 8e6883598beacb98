/*
 * Drives WXEntryActivity by starting it with a "share_type" number and string extras, tapping a
 * target's icon in its grid and reading back the intent it started. setUp resets the AppConfig
 * flags and deletes the share config file, so each test begins with the default targets, and it
 * writes a 320 by 240 blue JPEG to share. The second test toggles a target in the configure list
 * and checks the file that gets saved and the grid a new page builds from it. The third test locks
 * a page that comes back after the screen turns off, and unlocks it by drawing the stored gesture
 * on the pad.
 */
package com.beldevo.superliveplus.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.AppStatusService;
import com.beldevo.skin.GesturePassWordView;
import com.hifocus.velocity.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.Predicate;

import unnamed.AppConfig;
import unnamed.GestureLockView;
import unnamed.StringEncryptor;
import unnamed.ToggleSwitch;

/**
 * The share page (J34) started with the extras its callers put in the intent; what each target
 * starts is read back from Robolectric.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class WXEntryActivityTest {
    /**
     * Set in setUp, so each test works on a fresh application.
     */
    private Application app;
    /**
     * Rewritten before every test; the masked-share case checks that it survives the page closing.
     */
    private File snapshot;

    @Before
    public void setUp() throws IOException {
        this.app = RuntimeEnvironment.getApplication();
        AppConfig.updateScreenSize(1, this.app);
        AppConfig.chineseShareEnabled = false;
        AppConfig.gestureLockEnabled = false;
        // Without the saved file, the grid shows the default targets.
        new File(AppConfig.dataDir + AppConfig.shareConfigFile).delete();
        // A blue snapshot, as the live view saves them.
        Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        // A plain blue fill, so the masked copy's background and mark can be told apart by colour.
        picture.eraseColor(Color.BLUE);
        this.snapshot = new File(this.app.getFilesDir(), "snapshot.jpg");
        try (FileOutputStream out = new FileOutputStream(this.snapshot)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    /**
     * Extras come as name, value pairs: start(2, "share_title", "Hall") puts share_title=Hall. An
     * odd count throws at extras[i + 1], and setup() takes the page through create, start and
     * resume.
     */
    private static ActivityController<WXEntryActivity> start(int type, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtra("share_type", type);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup();
    }

    /**
     * Depth-first in child order; returns the first view that passes the test, or null.
     */
    private static View find(View root, Predicate<View> test) {
        if (test.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only shown TextViews whose text matches exactly count, so a null result means the target is
     * not in the grid.
     */
    private static View label(WXEntryActivity activity, int text) {
        String label = activity.getString(text);
        return find(activity.getWindow().getDecorView(), v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().equals(label));
    }

    /** Taps a target's icon in the grid and returns what it started. */
    private static Intent share(WXEntryActivity activity, int target) {
        ((ViewGroup) label(activity, target).getParent()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachKindIsHandedOnAsAShareIntent() {
        WXEntryActivity image = start(1, "share_image_path", this.snapshot.getPath()).get();
        Intent twitter = share(image, R.string.Image_Share_Twitter);
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("image/*", twitter.getType());
        assertEquals("com.twitter.android", twitter.getPackage());
        // The image itself is sent as a file URI, with no copy made.
        assertEquals(Uri.fromFile(this.snapshot), twitter.getParcelableExtra(Intent.EXTRA_STREAM));
        Intent email = share(image, R.string.Configure_Alarm_Trigger_Email);
        // Email goes through a chooser, and the mail intent is the chooser's EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, email.getAction());
        Intent mail = email.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("plain/text", mail.getType());
        assertEquals(Uri.fromFile(this.snapshot), mail.getParcelableExtra(Intent.EXTRA_STREAM));
        // A target app that isn't installed is said so.
        shadowOf(this.app).checkActivities(true);
        assertNull(share(image, R.string.Image_Share_Facebook));
        assertEquals(this.app.getString(R.string.WXEntry_Install_App), ShadowToast.getTextOfLatestToast());
        shadowOf(this.app).checkActivities(false);

        WXEntryActivity link = start(2, "share_title", "Hall", "share_description", "Hall camera: ",
                "share_url", "http://127.0.0.1/hall", "share_image_path", this.snapshot.getPath()).get();
        Intent facebook = share(link, R.string.Image_Share_Facebook);
        assertEquals("text/plain", facebook.getType());
        assertEquals("com.facebook.katana", facebook.getPackage());
        // The description and the URL are joined into one text.
        assertEquals("Hall camera: http://127.0.0.1/hall", facebook.getStringExtra(Intent.EXTRA_TEXT));

        WXEntryActivity text = start(4, "share_text", "Motion in the hall").get();
        Intent whatsapp = share(text, R.string.No_Use_WhatsApp);
        assertEquals("text/plain", whatsapp.getType());
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("Motion in the hall", whatsapp.getStringExtra(Intent.EXTRA_TEXT));
        Intent textMail = share(text, R.string.Configure_Alarm_Trigger_Email).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Motion in the hall", textMail.getStringExtra(Intent.EXTRA_TEXT));

        // The masked snapshot is a marked copy, shown on the page and deleted when it closes.
        ActivityController<WXEntryActivity> masked = start(5, "share_mask_path", this.snapshot.getPath());
        // The preview is found as the ImageView exactly as wide as the screen.
        ImageView picture = (ImageView) find(masked.get().getWindow().getDecorView(), v -> v instanceof ImageView && v.getWidth() == AppConfig.screenWidth);
        assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // The masked page shares a copy, not the snapshot, which the differing path shows.
        Uri copy = share(masked.get(), R.string.Image_Share_Twitter).getParcelableExtra(Intent.EXTRA_STREAM);
        assertFalse(copy.getPath().equals(this.snapshot.getPath()));
        Bitmap sent = BitmapFactory.decodeFile(copy.getPath());
        assertEquals(320, sent.getWidth());
        // A corner pixel keeps the blue background, while (300, 225), near the bottom-right, is
        // red: the mark drawn on the copy.
        int ground = sent.getPixel(10, 10);
        assertTrue(Integer.toHexString(ground), Color.blue(ground) > 200 && Color.red(ground) < 60);
        int mark = sent.getPixel(300, 225);
        assertTrue(Integer.toHexString(mark), Color.red(mark) > 200 && Color.blue(mark) < 60);
        // The back key finishes the page and deletes only the copy; the snapshot stays.
        masked.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(masked.get().isFinishing());
        assertFalse(new File(copy.getPath()).exists());
        assertTrue(this.snapshot.exists());

        // A snapshot that can't be read leaves the picture empty and the page still closes.
        ActivityController<WXEntryActivity> missing = start(5, "share_mask_path", this.snapshot.getPath() + ".gone");
        assertNull(((ImageView) find(missing.get().getWindow().getDecorView(), v -> v instanceof ImageView
                && v.getWidth() == AppConfig.screenWidth)).getDrawable());
        missing.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(missing.get().isFinishing());
    }

    @Test
    public void theChosenTargetsAreSavedAndKept() {
        WXEntryActivity activity = start(1, "share_image_path", this.snapshot.getPath()).get();
        // Tapping the configure item opens the list of targets; the intent it returns is not
        // needed.
        share(activity, R.string.Image_Share_Configure);
        String facebook = activity.getString(R.string.Image_Share_Facebook);
        View list = find(activity.getWindow().getDecorView(), v -> v instanceof ListView);
        // The row is the parent of the target's label, and its ToggleSwitch flips that target.
        View row = (View) find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(facebook)).getParent();
        find(row, v -> v instanceof ToggleSwitch).performClick();
        // The saved file below is written only after this click on the shown view with id 2 and
        // the idle that follows.
        find(activity.getWindow().getDecorView(), v -> v.getId() == 2 && v.isShown()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The whole file: one id#@#flag line per target, each ending in CRLF, with exactly one
        // flag false after the single toggle.
        assertEquals("5#@#true\r\n6#@#false\r\n8#@#true\r\n9#@#true\r\n7#@#true\r\n",
                AppConfig.readFile(AppConfig.dataDir + AppConfig.shareConfigFile));
        // The open page drops the target at once, and a new page reads the same choice from the
        // file.
        assertNull(label(activity, R.string.Image_Share_Facebook));
        WXEntryActivity again = start(1, "share_image_path", this.snapshot.getPath()).get();
        assertNull(label(again, R.string.Image_Share_Facebook));
        assertNotNull(label(again, R.string.Image_Share_Twitter));

        // An empty file gives the default targets.
        assertTrue(new File(AppConfig.dataDir + AppConfig.shareConfigFile).delete() && AppConfig.prepareFile(AppConfig.shareConfigFile));
        assertNotNull(label(start(1, "share_image_path", this.snapshot.getPath()).get(), R.string.Image_Share_Facebook));
    }

    /** Draws through the pad's dots (0 to 8, by rows). */
    private static void draw(GesturePassWordView pad, int... dots) {
        int size = pad.getLayoutParams().width;
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)];
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(time, time + i, action, size * (2 * (dot % 3) + 1) / 6f, size * (2 * (dot / 3) + 1) / 6f, 0));
        }
    }

    @Test
    public void aPageComingBackIsLockedUntilTheKeptGestureIsDrawn() {
        // Stores "0125" as the kept gesture, encrypted with StringEncryptor before it is written
        // to the preferences.
        this.app.getSharedPreferences(AppConfig.appName + AppConfig.prefsSuffix, 0).edit()
                .putString("GesturePassword", new StringEncryptor().encrypt("0125", "")).commit();
        AppConfig.gestureLockEnabled = true;
        ActivityController<WXEntryActivity> controller = start(4, "share_text", "Motion in the hall");
        WXEntryActivity activity = controller.get();
        // A first start is not locked; only a return after the screen goes off is.
        assertNull(find(activity.getWindow().getDecorView(), v -> v instanceof GestureLockView));

        // The screen goes off: the service started by the page tells it, and it locks on return.
        Intent service = shadowOf(this.app).getNextStartedService();
        assertEquals(AppStatusService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AppStatusService.class, service).create().startCommand(0, 1);
        this.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Sends the page to the background and back, which is when the lock is applied.
        controller.pause().stop().restart().start().resume();
        GestureLockView lock = (GestureLockView) find(activity.getWindow().getDecorView(), v -> v instanceof GestureLockView);
        assertTrue(lock.isShown());
        // The page is held in portrait while locked and returns to sensor orientation once
        // unlocked.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        GesturePassWordView pad = (GesturePassWordView) find(lock, v -> v instanceof GesturePassWordView);
        // Three dots don't match the four-dot "0125", so the failure text shows and the lock
        // stays.
        draw(pad, 0, 1, 2);
        assertNotNull(label(activity, R.string.Local_GesturePsw_Failed));
        assertTrue(lock.isShown());
        draw(pad, 0, 1, 2, 5);
        assertFalse(lock.isShown());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());
    }
}
