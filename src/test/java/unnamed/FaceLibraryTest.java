package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.GuideViewTest.content;
import static unnamed.GuideViewTest.find;
import static unnamed.LoginTest.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.beldevo.network.MainViewActivity;
import com.beldevo.skin.DialogSpinner;
import com.hifocus.velocity.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInDevice;

/**
 * The device's face library from the live view's "more" panel on a recorder of the XML family
 * (10): a person added with a picture from the phone and their details, and edited (J30); refused
 * without a name or with a validity that ends before it starts; the face searches by picture, by
 * name and among the events of a span, their results grouped and a clip of them played (J31); the
 * face picture of a search by picture opened full screen and closed (J32).
 */
@RunWith(RobolectricTestRunner.class)
public class FaceLibraryTest {
    private StandInDevice device;
    private MainViewActivity activity;

    @After
    public void stopDevice() {
        this.device.stop();
        AppConfig.skipGuide = false;
    }

    @Test
    public void addsAPersonWithPictureAndDetailsThenEditsOneField() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = 10;
        this.activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(this.activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        byte[] picture = picture(0x3060C0);

        FaceFeatureView form = openForm(picture);
        // No name: refused on the phone, the name field marked, nothing sent.
        GuideViewTest.click(form, R.string.Configure_Alarm_AreaSet_Save);
        assertEquals(text(R.string.FaceFeature_Face_Name_Invalid), ShadowToast.getTextOfLatestToast());
        List<EditText> fields = all(form, EditText.class);
        fields.get(0).setText("Ann Lee");
        pick(form, R.string.FaceFeature_Gender, text(R.string.Female));
        fields.get(1).setText("Lyon");
        fields.get(2).setText("AB123456");
        fields.get(3).setText("0612345678");
        pick(form, R.string.Favorite_Group_Format, "Family");
        choose(form, R.string.FaceFeature_Birthday, 1990, 4, 17, 0, 0);
        // A validity that ends before it starts: refused on the phone.
        choose(form, R.string.FileManager_StartTime, 2026, 11, 31, 18, 0);
        choose(form, R.string.FileManager_EndTime, 2026, 0, 1, 8, 30);
        GuideViewTest.click(form, R.string.Configure_Alarm_AreaSet_Save);
        assertEquals(text(R.string.FileManager_Selected_Time_Error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, this.device.faces.size());
        choose(form, R.string.FileManager_StartTime, 2026, 0, 1, 8, 30);
        choose(form, R.string.FileManager_EndTime, 2026, 11, 31, 18, 0);
        GuideViewTest.click(form, R.string.Configure_Alarm_AreaSet_Save);
        waitFor(() -> this.device.faces.size() == 1 && find(content(this.activity), FaceFeatureView.class) == null);
        assertEquals(text(R.string.Configure_Save_Succeed), ShadowToast.getTextOfLatestToast());
        StandInDevice.FacePerson person = this.device.faces.get(0);
        assertEquals("Ann Lee", person.get("name"));
        assertEquals("female", person.get("sex"));
        assertEquals("1990-05-17", person.get("birthday"));
        assertEquals("Lyon", person.get("nativePlace"));
        assertEquals("idCard", person.get("certificateType"));
        assertEquals("AB123456", person.get("certificateNum"));
        assertEquals("0612345678", person.get("mobile"));
        assertEquals(this.device.faceGroups[0][1], person.get("group"));
        assertEquals("2026-01-01 08:30:00", person.get("startTime"));
        assertEquals("2026-12-31 18:00:00", person.get("endTime"));
        assertTrue(Arrays.equals(picture, person.picture));

        // The same person (ID number) again with another phone and the reject list: edited, not added.
        form = openForm(picture);
        fields = all(form, EditText.class);
        fields.get(0).setText("Ann Lee");
        fields.get(2).setText("AB123456");
        fields.get(3).setText("0699999999");
        pick(form, R.string.Favorite_Group_Format, "Blocked");
        GuideViewTest.click(form, R.string.Configure_Alarm_AreaSet_Save);
        waitFor(() -> "0699999999".equals(this.device.faces.get(0).get("mobile")));
        assertEquals(1, this.device.faces.size());
        assertEquals(this.device.faceGroups[1][1], this.device.faces.get(0).get("group"));
    }

    @Test
    public void opensTheSearchedFacePictureFullScreenAndClosesIt() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = 10;
        this.activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(this.activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tapMoreRow(R.id.rl_img_search_item);
        choosePicture(picture(0x20A040));
        FaceFeatureView2 search = find(content(this.activity), FaceFeatureView2.class);
        assertNotNull(search);

        // The face searched for, shown on the search page: a tap opens it over the whole screen.
        ImageView face = (ImageView) find(search, v -> v instanceof ImageView && v.hasOnClickListeners()
                && ((ImageView) v).getDrawable() instanceof BitmapDrawable);
        assertTrue(face.performClick());
        ImagePreview preview = find(search, ImagePreview.class);
        assertEquals(AppConfig.screenWidth, preview.getLayoutParams().width);
        assertEquals(AppConfig.screenHeight, preview.getLayoutParams().height);
        assertEquals(64, ((BitmapDrawable) find(preview, ImageView.class).getDrawable()).getBitmap().getWidth());
        // Its controls are up: the title, and the close button that takes it away.
        View close = find(preview, v -> v instanceof TextView && v.hasOnClickListeners() && v.isShown());
        assertNotNull(close);
        assertNotNull(find(preview, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().equals(text(R.string.FaceFeature_Search_By_Pic))));
        assertTrue(close.performClick());
        assertNull(find(search, ImagePreview.class));
        assertNull(preview.getParent());
        assertTrue(search.isShown());
    }

    @Test
    public void searchesFacesByPictureNameAndEventsThenGroupsAndPlaysTheResults() throws Exception {
        this.device = StandInDevice.start(0, "admin", "123456");
        this.device.typeCode = 10;
        byte[] ann = picture(0x0000FF);
        this.device.faces.add(person("Ann Lee", 0, ann));
        this.device.faces.add(person("Bob Stone", 1, picture(0xFF0000)));
        LocalDate day = LocalDate.now().minusDays(1);
        String today = LocalDate.now().toString();
        String yesterday = day.toString();
        this.device.snapFace(1, yesterday + " 10:00:00", ann);
        this.device.snapFace(2, today + " 07:15:00", ann);
        this.device.snapFace(1, today + " 11:40:00", ann);
        this.device.snapFace(3, today + " 12:00:00", picture(0xFF0000));
        this.activity = LiveViewTest.launchWith(this.device);
        LiveViewTest.awaitChannels(this.activity);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // By picture, today: Ann's two snapshots of today, alike in full.
        tapMoreRow(R.id.rl_img_search_item);
        choosePicture(ann);
        FaceFeatureView2 search = find(content(this.activity), FaceFeatureView2.class);
        GuideViewTest.click(search, R.string.FaceFeature_Start_Search);
        waitFor(() -> found(search, "Ann Lee") == 2 && found(search, "100%") == 2);
        close(search);

        // By name: the groups ticked all off and on again; "ann" is one of the two people.
        tapMoreRow(R.id.rl_name_search_item);
        FaceFeatureView2 byName = find(content(this.activity), FaceFeatureView2.class);
        waitFor(() -> rows(byName, "Family,Blocked,Visitors") == 1);
        assertTrue(row(byName, text(R.string.Favorite_Group_Format)).performClick());
        View selectAll = find(byName, v -> v instanceof ActionButton && v.getId() == 3 && v.isShown());
        assertTrue(selectAll.performClick());
        assertEquals(1, rows(byName, text(R.string.Favorite_Group_Format) + "(0)"));
        assertTrue(selectAll.performClick());
        assertEquals(1, rows(byName, text(R.string.Favorite_Group_Format) + "(3)"));
        assertTrue(row(byName, text(R.string.Configure_Alarm_Trigger_OK)).performClick());
        EditText name = (EditText) find(byName, v -> v instanceof EditText && text(R.string.FaceFeature_Input_Name_Search).equals(((EditText) v).getHint()));
        name.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        name.setText("ann");
        ListView names = (ListView) find(byName, v -> v instanceof ListView && ((ListView) v).getAdapter() instanceof FaceFeatureView2.SuggestionAdapter);
        assertEquals(1, names.getAdapter().getCount());
        assertEquals("Ann Lee", names.getAdapter().getItem(0));
        waitFor(() -> rows(names, "Ann Lee") == 1);
        assertTrue(row(names, "Ann Lee").performClick());
        waitFor(() -> rows(byName, text(R.string.Configure_Alarm_Trigger_OK) + "(1)") == 1);
        assertTrue(find(byName, v -> v instanceof TextView && v.isShown()
                && ((TextView) v).getText().toString().equals(text(R.string.Configure_Alarm_Trigger_OK) + "(1)")).performClick());
        choose(byName, R.string.FileManager_StartTime, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), 0, 0);
        GuideViewTest.click(byName, R.string.FaceFeature_Start_Search);
        waitFor(() -> found(byName, "Ann Lee") == 3 && found(byName, "--") == 3);

        // Its share button (idShare) asks for all of them, grouped by day and person; played from the first, on to the next.
        View byTime = find(byName, v -> v instanceof ActionButton && v.getId() == 8 && v.isShown());
        assertTrue(byTime.performClick());
        waitFor(() -> byName.groups != null && byName.groups.size() == 2 && byName.groups.get(1).items.get(1).thumbnail != null);
        assertEquals(yesterday, byName.groups.get(0).title);
        assertEquals("10:00:00-10:00:10 Ann Lee", byName.groups.get(0).key);
        assertEquals("07:15:00-11:40:10 Ann Lee", byName.groups.get(1).key);
        assertTrue(find(byName, v -> v instanceof ActionButton && v.getId() == 9 && v.isShown()).performClick());
        PlaybackView2 player = find(byName, PlaybackView2.class);
        assertNotNull(find(player, v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith(yesterday + " 10:00:00 - 10:00:10")));
        // The clip's recording (the device recorded the face event) shows from the clip's start.
        PlayerWindow clip = find(player, PlayerWindow.class);
        waitFor(() -> clip.getPicture() != null);
        long start = day.atTime(10, 0).atZone(java.time.ZoneId.systemDefault()).toEpochSecond() * 1000000L;
        assertTrue(clip.getPlayTime() >= start && clip.getPlayTime() < start + 10000000L);
        GuideViewTest.click(player, R.string.FaceFeature_Next);
        waitFor(() -> find(player, v -> v instanceof TextView && ((TextView) v).getText().toString().endsWith(today + " 07:15:00 - 07:15:10")) != null);
        close(byName);

        // Among the events of yesterday: Ann's and the stranger's, of every channel and kind.
        tapMoreRow(R.id.rl_event_search_item);
        FaceFeatureView2 events = find(content(this.activity), FaceFeatureView2.class);
        choose(events, R.string.FileManager_StartTime, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), 0, 0);
        choose(events, R.string.FileManager_EndTime, day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth(), 23, 59);
        GuideViewTest.click(events, R.string.FaceFeature_Start_Search);
        String allowed = text(R.string.Face_Match) + "-" + text(R.string.Live_FaceFeature_Allow);
        String stranger = text(R.string.Face_Match) + "-" + text(R.string.Live_FaceFeature_Stranger);
        waitFor(() -> found(events, allowed) == 1 && found(events, stranger) == 1 && found(events, "Ann Lee") == 1);
    }

    /** A person of the stand-in's face library: name, the group at index group, the face picture. */
    private StandInDevice.FacePerson person(String name, int group, byte[] picture) {
        StandInDevice.FacePerson person = new StandInDevice.FacePerson();
        person.fields.put("name", name);
        person.fields.put("group", this.device.faceGroups[group][1]);
        person.picture = picture;
        return person;
    }

    /** How many text views shown under root read text. */
    private static int rows(View root, String text) {
        int count = 0;
        for (TextView view : all(root, TextView.class)) {
            count += view.isShown() && view.getText().toString().equals(text) ? 1 : 0;
        }
        return count;
    }

    /** How many text views of the search's results read text. */
    private static int found(FaceFeatureView2 search, String text) {
        FaceListView results = find(search, FaceListView.class);
        return results == null ? 0 : rows(results, text);
    }

    /** The row under root that is tapped, holding a text view that reads label. */
    private static View row(View root, String label) {
        return find(root, v -> v.hasOnClickListeners() && v instanceof ViewGroup && v.isShown()
                && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(label)) != null);
    }

    /**
     * Taps the shown row of the live view's "more" panel. The live view lets its windows go 50 ms
     * after the page opens: the clock passes that, as it does while anyone looks at the page.
     */
    private void tapMoreRow(int row) {
        assertTrue(this.activity.findViewById(R.id.iv_bottom_more).performClick());
        assertTrue(this.activity.findViewById(row).isShown());
        assertTrue(this.activity.findViewById(row).performClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Goes back on the face search until it closes. */
    private void close(FaceFeatureView2 search) throws Exception {
        View back = find(search, v -> v instanceof ActionButton && v.getId() == 0);
        for (int i = 0; i < 9 && search.getParent() != null; i++) {
            assertTrue(back.performClick());
        }
        waitFor(() -> search.getParent() == null && find(content(this.activity), FaceFeatureView2.class) == null);
    }

    /** Opens "add member" in the "more" panel, chooses picture as the phone's picture and waits for the form with the device's groups. */
    private FaceFeatureView openForm(byte[] picture) throws Exception {
        PlaybackManager grid = find(content(this.activity), PlaybackManager.class);
        // The window of channel 1 tapped: the one the face page works on.
        waitFor(() -> grid.getPlayer(0) != null && grid.getPlayer(0).getServerClient() != null);
        assertTrue(grid.getPlayer(0).performClick());
        waitFor(() -> grid.getSelectedChannel() != null && grid.getSelectedChannel().getSelectState()
                && grid.getSelectedChannel().getServerClient() != null);
        tapMoreRow(R.id.rl_veriface_item);
        choosePicture(picture);
        FaceFeatureView form = find(content(this.activity), FaceFeatureView.class);
        assertNotNull(form);
        waitFor(() -> all(form, DialogSpinner.class).get(2).getValues() != null);
        return form;
    }

    /** Picks picture, as the phone's pictures give it, on the face page open. */
    private void choosePicture(byte[] picture) throws Exception {
        GuideViewTest.click(find(content(this.activity), PlaybackStatus.class), R.string.Face_Choose_Picture);
        Intent asked = shadowOf(this.activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
        File file = new File(this.activity.getCacheDir(), "face.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(picture);
        }
        shadowOf(this.activity).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Opens the spinner titled title and taps its entry entry. */
    private void pick(View form, int title, String entry) {
        DialogSpinner spinner = (DialogSpinner) find(form, v -> v instanceof DialogSpinner
                && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(text(title))) != null);
        assertTrue(((ViewGroup) spinner).getChildAt(0).performClick());
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        popup.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        popup.layout(0, 0, 1000, 2000);
        View row = find(popup, v -> v.hasOnClickListeners() && v instanceof ViewGroup
                && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(entry)) != null);
        assertNotNull(entry, row);
        assertTrue(row.performClick());
    }

    /** Taps the row labelled label and picks the date (month from 0) and time in its picker. */
    private void choose(View form, int label, int year, int month, int day, int hour, int minute) {
        View row = find(form, v -> v.hasOnClickListeners() && v instanceof ViewGroup
                && find(v, t -> t instanceof TextView && ((TextView) t).getText().toString().equals(text(label))) != null);
        assertTrue(row.performClick());
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), DatePicker.class).updateDate(year, month, day);
        TimePicker time = find(dialog.getWindow().getDecorView(), TimePicker.class);
        time.setHour(hour);
        time.setMinute(minute);
        assertTrue(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!dialog.isShowing());
    }

    private String text(int id) {
        return this.activity.getString(id);
    }

    /** A picture of 64 by 64 pixels of one colour, as PNG. */
    private static byte[] picture(int rgb) throws Exception {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Every view of the class under root, in tree order. */
    static <T> List<T> all(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
