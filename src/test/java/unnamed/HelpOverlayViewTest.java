package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.beldevo.network.MainViewActivity;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

import standin.StandInDevice;

/**
 * The in-app help (J29), opened from the options menu of the live view: each topic shows its
 * pictures and its labels, back leads from a file-manager part to the file menu and from a topic
 * to the help's menu, and back on that menu returns to the live view.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpOverlayViewTest {
    private StandInDevice device;
    private MainViewActivity activity;

    @After
    public void stopDevice() {
        this.device.stop();
        AppConfig.skipGuide = false;
    }

    @Test
    public void eachTopicShowsItsPicturesAndTextAndBackReturnsHome() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.activity = LiveViewTest.launchWith(this.device);
        waitFor(() -> find(content(this.activity), LiveViewLayout.class) != null);

        RoboMenu menu = new RoboMenu(this.activity);
        this.activity.onCreateOptionsMenu(menu);
        MenuItem helpItem = null;
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(this.activity.getString(R.string.Help_Sence_Title))) {
                helpItem = menu.getItem(i);
            }
        }
        assertNotNull(helpItem);
        assertTrue(this.activity.onOptionsItemSelected(helpItem));
        HelpOverlayView help = find(content(this.activity), HelpOverlayView.class);
        assertTrue(help.isShown());

        topic(help, R.string.Configure_Account_User_Liveview, 10, R.string.Help_Live_Channel_Capture);
        topic(help, R.string.Playback_Remote, 9, R.string.Remote_Playback_Select_Record_Type_Btn);
        topic(help, R.string.LiveView_Device_Manager, 1, R.string.Help_Live_Delete_Device);
        topic(help, R.string.LiveView_Remote_Config, 1, R.string.Help_Live_Enter_Remote_Config);
        topic(help, R.string.No_Use_LocalCfg, 2, R.string.Edit_Fav_Group_View_Open_Fold_Status);
        topic(help, R.string.Help_Sence_PushCfg, 2, R.string.Notify_Config_Dev_List_Enter_Detailed_Config);
        topic(help, R.string.Help_Sence_Msg, 1, R.string.Notify_Msg_Delete_All_Msg);

        open(help, R.string.LiveView_File_Manager);
        part(help, R.string.Help_File_Manager_List, 5, R.string.Help_Live_fuzzy_Search);
        part(help, R.string.Playback_Local, 2, R.string.Help_Live_Single_Frame);
        part(help, R.string.Picture_Editing, 6, R.string.Help_File_Manager_Mosaic_Pen);
        part(help, R.string.VideoEdit_Title, 1, R.string.Help_File_Manager_Save_Video_Segment);
        this.activity.onBackPressed();
        assertShown(help, R.string.Help_Sence_Title);

        // Back on the help's menu slides the help out; the live view is the page on show after it.
        this.activity.onBackPressed();
        waitFor(() -> find(content(this.activity), HelpOverlayView.class) == null);
        assertTrue(find(content(this.activity), LiveViewLayout.class).isShown());
    }

    /** Opens a topic of the help's menu, checks it, and goes back to the menu. */
    private void topic(HelpOverlayView help, int title, int pictures, int label) {
        open(help, title);
        check(help, title, pictures, label);
        this.activity.onBackPressed();
        assertShown(help, R.string.Help_Sence_Title);
        assertShown(help, title);
    }

    /** Opens a part of the file menu, checks it, and goes back to the file menu. */
    private void part(HelpOverlayView help, int title, int pictures, int label) {
        open(help, title);
        check(help, title, pictures, label);
        this.activity.onBackPressed();
        assertShown(help, R.string.LiveView_File_Manager);
        assertShown(help, title);
    }

    /** The topic's title is shown with its pages, each a picture, and one of its labels. */
    private static void check(HelpOverlayView help, int title, int pictures, int label) {
        assertShown(help, title);
        assertNull(shownText(help, help.getResources().getString(R.string.Help_Sence_Title)));
        ScrollView pages = (ScrollView) find(help, v -> v instanceof ScrollView && v.isShown());
        ViewGroup page = (ViewGroup) pages.getChildAt(0);
        int count = 0;
        for (int i = 0; i < page.getChildCount(); i++) {
            if (page.getChildAt(i).getBackground() instanceof BitmapDrawable) {
                count++;
            }
        }
        assertEquals(pictures, count);
        assertNotNull(shownText(page, help.getResources().getString(label)));
    }

    /** Taps the menu row that reads the title. */
    private static void open(HelpOverlayView help, int title) {
        View text = shownText(help, help.getResources().getString(title));
        assertNotNull(text);
        assertTrue(((View) text.getParent()).performClick());
    }

    private static void assertShown(View root, int text) {
        assertNotNull(root.getResources().getString(text), shownText(root, root.getResources().getString(text)));
    }

    private static View shownText(View root, String text) {
        return find(root, v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(text));
    }
}
