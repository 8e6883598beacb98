package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.GuideViewTest.click;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * The alarm output list in the app's window, from a device's answer to a switched output.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutViewTest {
    private final ArrayList<String> commands = new ArrayList<>();

    @Test
    public void listsTheOutputsAndTogglesOne() {
        MainViewActivity activity = GuideViewTest.launch();
        AlarmOutView view = new AlarmOutView(activity);
        ((ViewGroup) ((ViewGroup) content(activity)).getChildAt(0)).addView(view, new AbsoluteLayout.LayoutParams(AppConfig.screenWidth, AppConfig.screenHeight, 0, 0));
        view.setListener(new AlarmOutView.Listener() {
            public void onItemSelected(String id) { }
            public void onCommand(String xml) { commands.add(xml); }
            public void onEditRequest(String xml) { }
            public void onTriggerClick(int index) { }
            public void onClearClick(int index) { }
        });
        String answer = "<response><status>success</status><content>"
                + "<item id=\"1\"><name>Door</name><onlineStatus>true</onlineStatus><switch>false</switch></item>"
                + "<item id=\"2\"><name>Siren</name><onlineStatus>true</onlineStatus><switch>true</switch></item>"
                + "</content></response>";
        view.setItems(AppConfig.screenWidth, AppConfig.screenHeight, AlarmOutItem.parseItems(answer));
        view.setPanelVisible(true);
        ShadowLooper.idleMainLooper();

        ListView list = find(view, ListView.class);
        assertEquals(2, list.getChildCount());
        assertEquals("Door Trigger", rowText(list.getChildAt(0)));
        assertEquals("Siren Clear", rowText(list.getChildAt(1)));

        click(list.getChildAt(0), R.string.LIVEVIEW_ALARMOUT_TRIGGER);
        ShadowLooper.idleMainLooper();
        assertEquals("<content><switch>true</switch><alarmOutIds type=\"list\"><item id=\"1\">Door</item></alarmOutIds></content>", commands.get(0));
        assertEquals("Door Clear", rowText(list.getChildAt(0)));
    }

    /** The shown texts of a row, in order. */
    private static String rowText(View row) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
            View child = ((ViewGroup) row).getChildAt(i);
            if (child instanceof TextView && child.isShown() && ((TextView) child).getText().length() > 0) {
                text.append(text.length() > 0 ? " " : "").append(((TextView) child).getText());
            }
        }
        return text.toString();
    }
}
