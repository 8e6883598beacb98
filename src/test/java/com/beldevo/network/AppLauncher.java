package com.beldevo.network;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;

import standin.PushServer;
import standin.StandInDevice;
import unnamed.AppConfig;
import unnamed.PlaybackManager;

/**
 * Starts the app as Android launches it, prints the text of the page it shows and writes a
 * screenshot of it to target/start.png. With -Ddevice.port=N it starts the stand-in device on
 * 127.0.0.1:N beside it, and with -Dpush.port=M the stand-in push server on 127.0.0.1:M, which the
 * app (and the device) then use. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        String port = System.getProperty("device.port");
        String pushPort = System.getProperty("push.port");
        PushServer push = null;
        if (pushPort != null) {
            push = PushServer.start(Integer.parseInt(pushPort));
            AppConfig.pushHost = "127.0.0.1:" + push.getPort();
            System.out.println("stand-in push server: " + AppConfig.pushHost);
        }
        if (port != null) {
            StandInDevice device = StandInDevice.start(Integer.parseInt(port), "admin", "123456");
            device.pushServerPort = push == null ? 0 : push.getPort();
            System.out.println("stand-in device: 127.0.0.1:" + device.getPort() + ", user admin, password 123456");
            // A returning user's phone: the device in the saved list, the tutorial seen.
            try (FileWriter list = new FileWriter(new File(RuntimeEnvironment.getApplication().getFilesDir(), "DeviceList.txt"))) {
                list.write("<name>Hall</name><address>127.0.0.1:" + device.getPort() + "</address><user>admin</user><pwd>123456</pwd>\n");
            }
            AppConfig.skipGuide = true;
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        MainViewActivity activity = Robolectric.buildActivity(MainViewActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        if (port != null) {
            // The live view logs in and opens the channels; the screenshot waits for their pictures.
            PlaybackManager grid = findGrid(activity.getWindow().getDecorView());
            for (int i = 0; i < 1000 && grid != null && (grid.getPlayerCount() == 0 || grid.getPlayer(grid.getPlayerCount() - 1).getVideoWidth() == 0); i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
        }
        View decor = activity.getWindow().getDecorView();
        printText(decor);
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/start.png");
    }

    /** The live view's grid of channel windows under view, or null. */
    private static PlaybackManager findGrid(View view) {
        if (view instanceof PlaybackManager) {
            return (PlaybackManager) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                PlaybackManager grid = findGrid(((ViewGroup) view).getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    /** Prints the text of each shown text view, in the order of the view tree. */
    private static void printText(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printText(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
