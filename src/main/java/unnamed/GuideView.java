/*
 * Runs the first-launch experience of the app: a paged introduction, a privacy agreement, an
 * optional import of device lists from backup files, and a login screen for adding a server by
 * hand or by QR scan. checkFirstEnter decides which of these to show, using a per-version flag in
 * shared preferences that saveFirstEnterFlag writes once the user moves on. The guide's last page
 * and the privacy listener both lead to startAppFlow, which either switches to the device view or
 * falls back to showLoginView. Scan results come back through onLoginResult into parseServerInfo,
 * which fills the login form created by showLoginView. The player and playback callbacks this
 * class implements are answered with empty or neutral values.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hifocus.velocity.R;
import com.beldevo.network.MainViewActivity;
import com.beldevo.other.HomeWatcherReceiver;
import com.beldevo.skin.DropView;

import java.io.File;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GuideView extends BaseActivityView implements PlayerCallback, PlaybackView.PlaybackCallback {
    final int largeSpacing = 30;
    final int smallSpacing = 10;
    private Context context;
    private NotificationManager notificationManager;

    private AbsoluteLayout rootLayout = null;
    private GuidePager guidePager;
    private ImageView[] pageDots = null;
    private ImageView[] secondaryDots = null;
    private int gridSpacing;
    private int pageMargin;
    private AbsoluteLayout guideLayer = null;
    private AbsoluteLayout overlayLayout = null;
    private String serverAddress = "";
    private String serverName = "";
    private String userName = "";
    private int serverVersion = 0;
    private AbsoluteLayout loginContainer = null;
    private EditText serverNameEdit = null;
    private EditText userNameEdit = null;
    private EditText passwordEdit = null;
    public TextView titleText = null;
    public TextView subtitleText = null;
    private AbsoluteLayout loadingLayout = null;
    private MediaService mediaService = null;
    public boolean exitFlag = false;
    private HomeWatcherReceiver homeWatcher = null;
    private IntentFilter homeWatchFilter = null;
    private GestureLockView helpPanel = null;
    private QrCodeView progressView = null;
    private ArrayList<SpinnerItem> devices;
    private DropView dropView;
    private PrivacyView privacyView;
    private LoginView loginView;
    private ArrayList<DeviceInfo> channelList;
    private String pendingAddress;
    private String pendingText;
    private String pendingKey;
    private int pendingPort;
    private int pendingCount;
    Handler uiHandler;
    private ArrayList<BackupEntry> backupEntries;
    /**
     * Each row is a display name and the path of a backup file; loadBackupEntries keeps only the
     * rows whose file exists.
     */
    String[][] defaultBackups;
    /**
     * Each row is an app name compared with AppGlobal.appName, then the display name shown in the
     * backup dialog, then the backup file path.
     */
    String[][] extraBackups;
    /**
     * The dialog sizes below are filled in by showBackupDialog and also read by
     * BackupAdapter.getView to size each row.
     */
    private int dialogWidth;
    private int dialogHeight;
    private int itemHeight;
    private int itemPadding;
    private AlertDialog dialog;
    private int titleTop;

    public GuideView(MainViewActivity activity, Context ctx) {
        super(ctx, activity);
        this.context = null;
        this.pendingAddress = "";
        this.pendingText = "";
        this.pendingKey = "";
        this.pendingPort = 0;
        this.pendingCount = 0;
        // 1: close the QR view, 2: hide the login container, 3: refresh the drop list
        this.uiHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        if (GuideView.this.progressView != null) {
                            // Scanning is stopped before the view is detached, and the field is
                            // then cleared so later null checks in onLoginResult and
                            // releaseServices skip it.
                            GuideView.this.progressView.stopScan();
                            GuideView.this.progressView.setVisibility(4);
                            GuideView.this.progressView.removeAllViews();
                            GuideView.this.rootLayout.removeView(GuideView.this.progressView);
                            GuideView.this.progressView = null;
                        }
                        if (GuideView.this.dropView != null) {
                            GuideView.this.dropView.hideList();
                            return;
                        }
                        return;
                    case 2:
                        if (GuideView.this.loginContainer != null) {
                            GuideView.this.loginContainer.setVisibility(4);
                            return;
                        }
                        return;
                    case 3:
                        if (GuideView.this.dropView != null) {
                            GuideView.this.dropView.setItems(GuideView.this.devices);
                            return;
                        }
                        return;
                    default:
                        return;
                }
            }
        };
        this.backupEntries = new ArrayList<>();
        this.defaultBackups = new String[][]{new String[]{"Transcendent", AppGlobal.storagePath + "/Transcendent/Transcendent_backup.txt"}, new String[]{"Grizzly VideoPhone", AppGlobal.storagePath + "/SuperCamData/Grizzly_backup.txt"}, new String[]{"EZLIVE", AppGlobal.storagePath + "/SuperCamData/EZLIVE_backup.txt"}, new String[]{"BroView", AppGlobal.storagePath + "/SuperCamData/BroView_backup.txt"}, new String[]{"RXC Viewer", AppGlobal.storagePath + "/RXC Viewer/backup.txt"}, new String[]{"Eclipse Live", AppGlobal.storagePath + "/Eclipse Live/backup.txt"}, new String[]{"HMS", AppGlobal.storagePath + "/HMS/backup.txt"}};
        this.extraBackups = new String[][]{new String[]{"SuperLivePlus", "SuperLivePro", AppGlobal.storagePath + "/SuperCamData/SuperLivePro_backup.txt"}, new String[]{"SmartEyesplus", "慧眼", AppGlobal.storagePath + "/Insight/Insight_backup.txt"}};
        this.dialogWidth = 0;
        this.dialogHeight = 0;
        this.itemHeight = 0;
        this.itemPadding = 0;
        this.dialog = null;
        this.context = ctx;
        this.rootLayout = new AbsoluteLayout(this.context);
        this.rootLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobal.screenWidth, AppGlobal.screenHeight, 0, 0));
        // Layout values are scaled from a 640 x 1136 reference screen; for example, a rowHeight of
        // 100 on a 2272-pixel-high screen gives a titleTop of 200.
        this.titleTop = (Dimens.rowHeight * AppGlobal.screenHeight) / 1136;
        this.channelList = AppGlobal.dataManager.getChannelList();
    }

    /**
     * Decides the first screen. An empty saved flag means this app version has never been entered,
     * so the guide (or the privacy agreement, when one is required) is shown. A saved "false", or
     * AppGlobal.skipGuide, goes straight to view 3. When privacy is required but the version was
     * already entered, saveData is forced to "false", so the guide is skipped. Any other non-empty
     * stored value shows nothing here.
     */
    public void checkFirstEnter() {
        SharedPreferences share = this.context.getSharedPreferences(getResources().getString(R.string.app_name) + AppGlobal.prefsSuffix, 0);
        String saveData = share.getString("FirstEnterApp" + getVersionName(), "");
        share.getInt("FirstEnterApp_No_Device" + getVersionName(), -1);
        AppGlobal.dataManager.getDeviceCount();
        String uid_dropbox = AppGlobal.dataManager.getDropboxUid();
        // A non-blank cloud account uid counts as logged in and starts a sync. The cloud-login
        // callback at the end then fires whichever screen was chosen.
        if (uid_dropbox != null && !uid_dropbox.trim().equals("")) {
            AppGlobal.cloudLoggedIn = true;
            AppGlobal.dataManager.syncDropbox();
        }
        if (AppGlobal.needPrivacyAgreement()) {
            if (!TextUtils.isEmpty(saveData) || AppGlobal.skipGuide) {
                saveData = "false";
            } else {
                // rootLayout must be attached before the privacy view or the guide pages are added
                // into it.
                addView(this.rootLayout);
                showPrivacyAgreement();
                return;
            }
        }
        if (saveData.equals("") && !AppGlobal.skipGuide) {
            addView(this.rootLayout);
            showGuidePages();
        } else if (saveData.equals("false") || AppGlobal.skipGuide) {
            saveFirstEnterFlag(1);
            if (this.pushCallback != null) {
                this.pushCallback.switchView("", 3);
            }
        }
        if (AppGlobal.cloudLoggedIn && this.pushCallback != null) {
            this.pushCallback.onCloudLogin();
        }
    }

    /**
     * The string flag makes checkFirstEnter skip the guide for this version. The int records the
     * no-device state: showMainView writes 0, and the other callers write 1. commit() writes
     * synchronously, so the flag is on disk before the next screen is shown.
     */
    public void saveFirstEnterFlag(int savenodevice) {
        SharedPreferences.Editor shareEdit = this.context.getSharedPreferences(getResources().getString(R.string.app_name) + AppGlobal.prefsSuffix, 0).edit();
        shareEdit.putString("FirstEnterApp" + getVersionName(), "false");
        shareEdit.putInt("FirstEnterApp_No_Device" + getVersionName(), savenodevice);
        shareEdit.commit();
    }

    /**
     * The version name is part of every preference key, so installing a build with a new version
     * name shows the guide again. If the package lookup fails, the empty string is used as the key
     * part.
     */
    private String getVersionName() {
        String versionName = "";
        try {
            PackageInfo pi = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionName;
        }
    }

    /**
     * Builds three full-screen guide pages inside a pager, with a row of page dots near the
     * bottom. The first two pages have a skip label that jumps to the last page. The last page has
     * the skip-setup and start buttons.
     */
    void showGuidePages() {
        this.pageMargin = (AppGlobal.screenHeight * 10) / 1136;
        this.gridSpacing = (Dimens.dotSize * 2 * AppGlobal.screenHeight) / 1136;
        this.guideLayer = new AbsoluteLayout(this.context);
        this.guideLayer.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobal.screenWidth, AppGlobal.screenHeight, 0, 0));
        this.rootLayout.addView(this.guideLayer);
        this.guidePager = new GuidePager(this.context);
        this.guidePager.setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobal.screenWidth, AppGlobal.screenHeight, 0, 0));
        this.guideLayer.addView(this.guidePager);
        int imagePadding = (AppGlobal.screenWidth * 120) / 640;
        int titleMargin = (Dimens.textLineHeight * AppGlobal.screenHeight) / 1136;
        // The two buttons on the last page are each a third of the screen wide. buttonGap splits
        // the remaining third into four parts: one margin on each side and two parts between the
        // buttons. For a 1080-pixel-wide screen, each button is 360 wide and buttonGap is 90.
        final int buttonHeight = AppGlobal.screenWidth / 3;
        final int buttonTop = (AppGlobal.screenHeight * Dimens.buttonSize) / 1136;
        // The first term cancels to zero, so the background image starts pageMargin/4 pixels from
        // the top.
        int startY = (AppGlobal.screenHeight - AppGlobal.screenHeight) / 2 + (this.pageMargin / 4);
        int bottomMargin = (Dimens.topMargin * 2 * AppGlobal.screenHeight) / 1136;
        int textTop = (Dimens.topMargin * 2 * AppGlobal.screenHeight) / 1136;
        int buttonGap = (AppGlobal.screenWidth - (buttonHeight * 2)) / 4;
        // Each row holds a title and a subtitle. Page pi reads row pi, so only as many rows are
        // shown as there are page images.
        String[][] notePages = (String[][]) Array.newInstance(String.class, 8, 2);
        notePages[0][0] = getResources().getString(R.string.Fish_Eye_Name);
        notePages[0][1] = getResources().getString(R.string.Wizard_Fish_Eye_Model_Type);
        notePages[1][0] = getResources().getString(R.string.Help_File_Manager_Thumbnails);
        notePages[1][1] = getResources().getString(R.string.Wizard_Remote_Playback_Thumbnail);
        notePages[2][0] = getResources().getString(R.string.RemoteConfig_Lens_Adjustment);
        notePages[2][1] = getResources().getString(R.string.Wizard_Len_Adjustment);
        notePages[3][0] = getResources().getString(R.string.Guide_Page_Share_With_Email);
        notePages[3][1] = getResources().getString(R.string.Guide_Page_Share_With_Email_Tip);
        notePages[4][0] = getResources().getString(R.string.Guide_Share);
        notePages[4][1] = getResources().getString(R.string.Guide_Share_Tip);
        notePages[5][0] = getResources().getString(R.string.Guide_Land_Screen);
        notePages[5][1] = getResources().getString(R.string.Guide_Land_Screen_Tip);
        notePages[6][0] = getResources().getString(R.string.Guide_Time);
        notePages[6][1] = getResources().getString(R.string.Guide_Time_Tip);
        notePages[7][0] = getResources().getString(R.string.Guide_Gesture);
        notePages[7][1] = getResources().getString(R.string.Guide_Gesture_Tip);
        int[] pageImages = {R.drawable.study_1, R.drawable.study_2, R.drawable.study_3};
        BaseActivityView[] pageViews = new BaseActivityView[pageImages.length];
        for (int pi = 0; pi < pageImages.length; pi++) {
            pageViews[pi] = new BaseActivityView(this.context);
            pageViews[pi].setLayoutParams(new AbsoluteLayout.LayoutParams(AppGlobal.screenWidth, AppGlobal.screenHeight, 0, 0));
            // An empty text view carries the page image as its background and covers the page from
            // startY.
            addTextView(this.context, pageViews[pi], "", AppGlobal.screenWidth, AppGlobal.screenHeight, 0, startY, 1).setBackgroundResource(pageImages[pi]);
            int titleHeight = (titleMargin * 7) / 4;
            addLabel(this.context, pageViews[pi], notePages[pi][0], getResources().getColor(R.color.white), AppGlobal.textSizeLarge, 17, AppGlobal.screenWidth, titleHeight, 0, textTop, 1);
            addLabel(this.context, pageViews[pi], notePages[pi][1], getResources().getColor(R.color.white), AppGlobal.textSizeSmall, 17, AppGlobal.screenWidth, (titleMargin * 3) / 2, 0, textTop + titleHeight, 1);
            if (pi == 2) {
                // extraTop places the buttons near the bottom of the page, measured from the
                // screen height minus buttonTop, titleMargin and textTop.
                int extraTop = ((AppGlobal.screenHeight - buttonTop) - titleMargin) - textTop;
                // The button starts at x = buttonGap; the start button at buttonHeight + 3 *
                // buttonGap. With 360 and 90, they span 90 to 450 and 630 to 990, leaving 90
                // pixels free on both sides of a 1080-pixel screen.
                Button extraBtn = addButton(getContext(), pageViews[pi], getResources().getString(R.string.Guide_Skip_Setup), buttonHeight, buttonTop + (buttonGap / 4), buttonGap, extraTop, 1);
                extraBtn.setTextSize(AppGlobal.textSizeNormal);
                extraBtn.setTextColor(getResources().getColor(R.color.white));
                extraBtn.setGravity(17);
                extraBtn.setBackgroundResource(R.drawable.background_whitecolorbox_click);
                extraBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (GuideView.this.pushCallback != null) {
                            GuideView.this.pushCallback.enterWithoutLocalConfig(true);
                        }
                    }
                });
                Button startBtn = addButton(getContext(), pageViews[pi], getResources().getString(R.string.Guide_Start_Experience), buttonHeight, buttonTop + (buttonGap / 4), buttonHeight + (buttonGap * 3), extraTop, 1);
                startBtn.setTextSize(AppGlobal.textSizeNormal);
                startBtn.setTextColor(getResources().getColor(R.color.white));
                startBtn.setGravity(17);
                startBtn.setBackgroundResource(R.drawable.background_whitecolorbox_click);
                startBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Users who have not yet agreed are sent through the privacy view, whose
                        // listener also ends in startAppFlow.
                        if (AppGlobal.privacyAgreed) {
                            GuideView.this.startAppFlow();
                        } else {
                            GuideView.this.showPrivacyAgreement();
                        }
                    }
                });
            } else {
                TextView skipView = addTextView(getContext(), pageViews[pi], getResources().getString(R.string.Guide_Skip), buttonHeight, buttonTop, (AppGlobal.screenWidth - buttonHeight) - (bottomMargin / 3), bottomMargin / 3, 1);
                // Gravity 53 is TOP | RIGHT, so the label sits in the top-right corner. It is
                // offset by a third of bottomMargin from the right edge and from the top.
                skipView.setGravity(53);
                skipView.setTextSize(AppGlobal.textSizeNormal);
                skipView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Jumps to index 2, the last of the three pages, where the start buttons
                        // are.
                        GuideView.this.scrollToPage(2);
                    }
                });
            }
        }
        this.guidePager.setPages(pageViews);
        int dotDiameter = (Dimens.dotSize * 2 * AppGlobal.screenWidth) / 640;
        // Centres the dot row. With n dots of diameter d and a spacing of buttonGap, the row is
        // n*d + (n-1)*buttonGap wide, so for 3 dots startX is (screenWidth - 3d - 2*buttonGap) /
        // 2.
        int startX = ((AppGlobal.screenWidth - (dotDiameter * pageViews.length)) - (buttonGap * (pageViews.length - 1))) / 2;
        // The dot's centre sits gridSpacing/2 above the bottom edge of the screen.
        int dotTop = (AppGlobal.screenHeight - (this.gridSpacing / 2)) - (dotDiameter / 2);
        this.pageDots = new ImageView[pageViews.length];
        for (int di = 0; di < this.pageDots.length; di++) {
            this.pageDots[di] = new ImageView(this.context);
            this.pageDots[di].setLayoutParams(new AbsoluteLayout.LayoutParams(dotDiameter, dotDiameter, startX + ((dotDiameter + buttonGap) * di), dotTop));
            this.pageDots[di].setBackgroundResource(R.drawable.background_info_listview);
            this.guideLayer.addView(this.pageDots[di]);
        }
        selectPageDot(0);
    }

    /**
     * Covers the whole root layout with the agreement view. The listener ignores agreeFlag and
     * calls startAppFlow in every case, so this view only continues the flow.
     */
    public void showPrivacyAgreement() {
        this.privacyView = new PrivacyView(this.context, this.pushCallback);
        this.rootLayout.addView(this.privacyView, new AbsoluteLayout.LayoutParams(AppGlobal.screenWidth, AppGlobal.screenHeight, 0, 0));
        this.privacyView.showAgreement(false, true, false);
        this.privacyView.setOnPrivacyAgreementListener(new PrivacyView.PrivacyAgreementListener() {
            @Override
            public void onAgreement(boolean agreeFlag) {
                GuideView.this.startAppFlow();
            }
        });
    }

    /**
     * The chosen dot is fully opaque (alpha 255) and the others are dimmed to 100. An index
     * outside the array leaves every dot dimmed. pageDots is created by showGuidePages, which must
     * run before this.
     */
    public void selectPageDot(int dot) {
        for (int i = 0; i < this.pageDots.length; i++) {
            if (i == dot) {
                this.pageDots[i].getBackground().setAlpha(255);
            } else {
                this.pageDots[i].getBackground().setAlpha(100);
            }
            this.pageDots[i].invalidate();
        }
    }

    public void scrollToPage(int targetPage) {
        if (this.guidePager != null) {
            this.guidePager.setCurrentPage(targetPage, false);
        }
    }


    void parseServerInfo(String serverInfo) {
        this.serverName = AppGlobal.dataManager.getTagValue(serverInfo, "<sn>", "</sn>");
        if (!this.serverName.equals("")) {
            this.userName = AppGlobal.dataManager.getTagValue(serverInfo, "<user>", "</user>");
            this.serverAddress = AppGlobal.dataManager.getTagValue(serverInfo, "<ip>", "</ip>");
            String serverPort = AppGlobal.dataManager.getTagValue(serverInfo, "<port>", "</port>");
            int port;
            try {
                port = !serverPort.equals("") ? Integer.parseInt(serverPort) : 80;
            } catch (NumberFormatException e) {
                if (this.dialogManager != null) {
                    this.dialogManager.showMessage(getResources().getString(R.string.QRCode_Invalid));
                }
                return;
            }
            this.serverAddress += ":" + port;
            this.serverAddress = AppGlobal.dataManager.formatAddress(this.serverAddress);
            String strVersion = AppGlobal.dataManager.getTagValue(serverInfo, "<ver>", "</ver>");
            try {
                this.serverVersion = Integer.parseInt(strVersion);
            } catch (NumberFormatException e) {
                this.serverVersion = 0;
            }
        } else if (AppGlobal.scanResult.toUpperCase().startsWith("HTTP://")) {
            if (this.dialogManager != null) {
                // Confirm id 0 is handled by onMenuAction case 0, which opens scanResult with a
                // VIEW intent.
                this.dialogManager.showConfirm(AppGlobal.scanResult, getResources().getString(R.string.QRcode_URL_Goto), 0);
                return;
            }
            return;
        } else {
            this.serverName = AppGlobal.scanResult;
            this.userName = "admin";
            this.serverAddress = "";
            this.serverVersion = 0;
        }
        // After the <sn> branch, a scan with a serial but no user tag is still rejected here.
        if (this.serverName.equals("") || this.userName.equals("")) {
            if (this.dialogManager != null) {
                this.dialogManager.showMessage(getResources().getString(R.string.QRCode_Invalid));
                return;
            }
            return;
        }
        this.serverNameEdit.setText(this.serverName);
        this.dropView.setSelectedText(this.serverName);
        this.userNameEdit.setText(this.userName);
        this.passwordEdit.setText("");
        this.loginView.addressEdit.setText(this.serverAddress);
    }


    @Override
    public void onMenuAction(int id) {
        super.onMenuAction(id);
        switch (id) {
            // Opens the scanned link offered by the confirm dialog in parseServerInfo.
            case 0:
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.setData(Uri.parse(AppGlobal.scanResult));
                this.context.startActivity(intent);
                return;
            case 1:
            case 2:
            case 3:
            default:
                return;
            // Exit path. It clears notifications and releases the scanner and media service the
            // same way releaseServices does, logs how long the session lasted since
            // AppGlobal.loginTime, and then asks the data manager to exit.
            case 4:
                this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
                this.notificationManager.cancelAll();
                if (this.progressView != null) {
                    this.progressView.stopScan();
                }
                if (this.mediaService != null) {
                    this.mediaService.release();
                }
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Logger.info("informations-->ExitApp from GuideView time:" + (System.currentTimeMillis() - AppGlobal.loginTime) + ";LoginApp:" + TextUtil.convert(formatter.format(new Date(AppGlobal.loginTime))));
                AppGlobal.dataManager.exitApp();
                return;
        }
    }


    /**
     * Creates the login screen and keeps references to its form widgets. parseServerInfo writes
     * into those widgets. A finished login records the first-enter flag with 1, and the return
     * button goes to the base class back handling.
     */
    void showLoginView() {
        this.loginView = new LoginView(getContext(), this.pushCallback, false, 2);
        addView(this.loginView, new AbsoluteLayout.LayoutParams(AppGlobal.screenWidth, AppGlobal.screenHeight, 0, 0));
        this.loginView.setReturnVisible(false);
        this.serverNameEdit = this.loginView.serverNameEdit;
        this.dropView = this.loginView.dropView;
        this.userNameEdit = this.loginView.userEdit;
        this.passwordEdit = this.loginView.passwordEdit;
        this.loginView.setLoginLayoutInterface(new LoginStateListener() {
            @Override
            public void onLoginFinished() {
                GuideView.this.saveFirstEnterFlag(1);
            }
        });
        this.loginView.setOnClickReturnListener(new ReturnListener() {
            @Override
            public void onReturn(View v) {
                GuideView.super.handleBack();
            }
        });
    }

    /**
     * Records the no-device flag (0), then shows the login screen. An existing loginContainer is
     * shown and raised instead of building a new view.
     */
    public void showMainView() {
        saveFirstEnterFlag(0);
        if (this.loginContainer == null) {
            showLoginView();
            return;
        }
        this.loginContainer.setVisibility(0);
        this.loginContainer.bringToFront();
    }

    @Override
    public void hideLoading() {
        // loadingLayout must be non-null before this is called.
        this.loadingLayout.setVisibility(4);
    }

    @Override
    public void onLoginResult(int result) {
        if (result == 0) {
            if (this.dialogManager != null) {
                this.dialogManager.showMessage(getResources().getString(R.string.QRCode_Invalid));
            }
        } else if (result == 1 && !AppGlobal.scanResult.equals("")) {
            parseServerInfo(AppGlobal.scanResult);
        }
        if (this.progressView != null) {
            this.progressView.setVisibility(4);
            this.progressView.removeAllViews();
            this.rootLayout.removeView(this.progressView);
            this.progressView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (this.uiHandler != null) {
            // Message 1 closes the QR view and hides the drop list through uiHandler instead of
            // directly.
            this.uiHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void releaseServices() {
        if (this.progressView != null) {
            this.progressView.stopScan();
        }
        if (this.mediaService != null) {
            this.mediaService.release();
        }
    }

    public void loadBackupEntries() {
        // Collects the backup files that exist, in defaultBackups order. When shared backups are
        // turned off, that list is replaced by at most one entry: the app's own backup file under
        // storagePath, with an empty display name.
        this.backupEntries.clear();
        int itemCount = this.defaultBackups.length;
        for (int i = 0; i < itemCount; i++) {
            BackupEntry entry = new BackupEntry();
            if (new File(this.defaultBackups[i][1]).exists()) {
                entry.name = this.defaultBackups[i][0];
                entry.path = this.defaultBackups[i][1];
                this.backupEntries.add(entry);
            }
        }
        if (!AppGlobal.sharedBackupEnabled) {
            this.backupEntries.clear();
            BackupEntry entry2 = new BackupEntry();
            String customFile = AppGlobal.storagePath + "/" + AppGlobal.appName + AppGlobal.backupSuffix;
            if (new File(customFile).exists()) {
                entry2.name = "";
                entry2.path = customFile;
                this.backupEntries.add(entry2);
            }
        }
    }

    /**
     * Loads the device list and records the flag with 1. If devices already exist, it marks the
     * list changed and switches to view 3. With no devices, shared-backup mode opens the backup
     * dialog. Otherwise, a found backup file is imported only when the app name appears in
     * defaultBackups, and an empty result falls back to the login screen.
     */
    private void startAppFlow() {
        loadBackupEntries();
        AppGlobal.dataManager.loadDeviceList();
        saveFirstEnterFlag(1);
        if (AppGlobal.dataManager.getDeviceCount() <= 0) {
            if (AppGlobal.sharedBackupEnabled) {
                showBackupDialog();
                return;
            }
            if (this.backupEntries.size() > 0) {
                // When no defaultBackups name equals the app name, the loop ends and the method
                // returns without changing the view.
                int itemCount = this.defaultBackups.length;
                for (int i = 0; i < itemCount; i++) {
                    if (this.defaultBackups[i][0].equals(AppGlobal.appName)) {
                        // In this branch shared backups are off, so loadBackupEntries left only
                        // the app's own backup file, and entry 0 is that file.
                        String backupPath = this.backupEntries.get(0).path;
                        AppGlobal.dataManager.importBackup(backupPath);
                        AppGlobal.dataManager.loadDeviceList();
                        // An import that yields no devices leaves the user on the login screen.
                        if (AppGlobal.dataManager.getDeviceCount() == 0) {
                            showMainView();
                            return;
                        }
                        if (this.pushCallback != null) {
                            this.pushCallback.setDeviceListChanged(true);
                            this.pushCallback.switchView("", 3);
                            String customFile = AppGlobal.storagePath + "/" + AppGlobal.appName + AppGlobal.backupSuffix;
                            // The app's own backup file is deleted after a successful import, so
                            // the next run does not import it again.
                            if (backupPath.equals(customFile)) {
                                new File(backupPath).delete();
                                return;
                            }
                            return;
                        }
                        return;
                    }
                }
                return;
            }
            showMainView();
            return;
        }
        if (this.pushCallback != null) {
            this.pushCallback.setDeviceListChanged(true);
            this.pushCallback.switchView("", 3);
        }
    }

    /**
     * Runs only when backup import is enabled; otherwise it goes straight to the login screen. For
     * each extraBackups row whose first name matches the app, it tries an import. A result of zero
     * or less shows the login screen. Otherwise it opens a non-cancelable dialog that lists that
     * one backup for the user to pick.
     */
    private void showBackupDialog() {
        if (!AppGlobal.backupImportEnabled) {
            showMainView();
            return;
        }
        int itemCount = this.extraBackups.length;
        for (int i = 0; i < itemCount; i++) {
            if (this.extraBackups[i][0].equals(AppGlobal.appName)) {
                if (AppGlobal.dataManager.importBackup(this.extraBackups[i][2]) <= 0) {
                    showMainView();
                } else {
                    this.backupEntries.clear();
                    BackupEntry entry = new BackupEntry();
                    entry.name = this.extraBackups[i][1];
                    entry.path = this.extraBackups[i][2];
                    this.backupEntries.add(entry);
                    this.itemPadding = (Dimens.sideMargin * AppGlobal.screenWidth) / 640;
                    this.itemHeight = (Dimens.rowHeight * AppGlobal.screenHeight) / 1136;
                    // The dialog is as wide as this view minus a side padding on each edge. It is
                    // five rows tall (one title row and four list rows) plus one padding. For
                    // example, rows of 100 and a padding of 30 give a height of 530.
                    this.dialogWidth = getLayoutParams().width - (this.itemPadding * 2);
                    this.dialogHeight = (this.itemHeight * 5) + (this.itemPadding * 1);
                    BaseActivityView contentView = new BaseActivityView(getContext());
                    contentView.setLayoutParams(new AbsoluteLayout.LayoutParams(this.dialogWidth, this.dialogHeight, 0, 0));
                    contentView.setBackgroundResource(R.drawable.background_whitebox_fillet);
                    TextView titleView = addTextView(getContext(), contentView, getResources().getString(R.string.Guide_Extends_Tip), this.dialogWidth, this.itemHeight, 0, 0, 1);
                    titleView.setTextColor(getResources().getColor(R.color.common_text));
                    titleView.setTextSize(AppGlobal.textSizeNormal);
                    titleView.setGravity(17);
                    titleView.setBackgroundResource(R.drawable.background_bluebox_fillet);
                    // A one-pixel line drawn on the last pixel row of the title acts as its bottom
                    // border.
                    addTextView(getContext(), contentView, "", this.dialogWidth, 1, 0, this.itemHeight - 1, 1).setBackgroundColor(getResources().getColor(R.color.common_line));
                    ListView listView = addListView(getContext(), contentView, this.dialogWidth, this.itemHeight * 4, 0, this.itemHeight, 1);
                    listView.setBackgroundColor(0);
                    listView.setCacheColorHint(0);
                    listView.setScrollBarStyle(0);
                    listView.setDivider(null);
                    listView.setSelector(R.drawable.info_listview_shape);
                    listView.setVerticalScrollBarEnabled(true);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Positions outside backupEntries are ignored, so a stale click cannot
                            // index past the list.
                            if (position > GuideView.this.backupEntries.size() - 1 || position < 0) {
                                return;
                            }
                            GuideView.this.dialog.dismiss();
                            String backupPath = ((BackupEntry) GuideView.this.backupEntries.get(position)).path;
                            // Selecting the entry imports the file and reloads the device list. No
                            // devices sends the user to the login screen; otherwise the view
                            // switches to 3 with the list marked changed.
                            AppGlobal.dataManager.importBackup(backupPath);
                            AppGlobal.dataManager.loadDeviceList();
                            if (AppGlobal.dataManager.getDeviceCount() == 0) {
                                GuideView.this.showMainView();
                            } else if (GuideView.this.pushCallback != null) {
                                GuideView.this.pushCallback.setDeviceListChanged(true);
                                GuideView.this.pushCallback.switchView("", 3);
                            }
                        }
                    });
                    // The adapter copies backupEntries, so later changes to the field do not
                    // change the rows already shown.
                    listView.setAdapter(new BackupAdapter(getContext(), this.backupEntries));
                    this.dialog = new AlertDialog.Builder(getContext()).create();
                    this.dialog.getWindow().setLayout(this.dialogWidth, this.dialogHeight);
                    // show() comes before setContentView, so the custom layout replaces the one
                    // AlertDialog installs when it is first shown. The window size set just before
                    // keeps the dialog at the computed dimensions.
                    this.dialog.show();
                    this.dialog.setCanceledOnTouchOutside(false);
                    this.dialog.setCancelable(false);
                    this.dialog.setContentView(contentView);
                }
            }
        }
    }

    @Override
    public void handleBack() {
        if (this.loginView != null && this.loginView.getVisibility() == 0) {
            this.loginView.handleBack();
        } else {
            super.handleBack();
        }
    }

    /**
     * Activity results are forwarded only while the login screen is visible; otherwise they are
     * dropped.
     */
    public void onActivityResultForLogin(int requestCode, int resultCode, Intent data) {
        if (this.loginView != null && this.loginView.getVisibility() == 0) {
            this.loginView.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPreviewChannel(ServerClient connection, DeviceInfo camera, int videoWindowIndex) {
        // Previews reach the login screen only when it is visible, a camera is given and the login
        // view reports that preview is on.
        if (camera != null && this.loginView != null && this.loginView.getVisibility() == 0 && this.loginView.getPreview()) {
            this.loginView.onPreviewChannel(connection, camera, videoWindowIndex);
        }
    }

    class BackupEntry {
        public String name;
        public String path;

        BackupEntry() {
        }
    }

    /**
     * Lists backup entries as centred names with a thin divider under each row. Row sizes come
     * from GuideView's dialog fields, which showBackupDialog sets before attaching this adapter.
     */
    class BackupAdapter extends BaseAdapter {
        private Context context = null;
        private ArrayList<BackupEntry> entries = null;

        public BackupAdapter(Context ctx, List<BackupEntry> data) {
            this.context = ctx;
            this.entries = new ArrayList<>();
            this.entries.addAll(data);
        }

        @Override
        public int getCount() {
            return this.entries.size();
        }

        @Override
        public Object getItem(int index) {
            return this.entries.get(index);
        }

        @Override
        public long getItemId(int index) {
            return index;
        }

        @Override
        @SuppressLint({"NewApi"})
        public View getView(int index, View convertView, ViewGroup parent) {
            // A row is built once and its holder is stored in the tag. Recycled rows only get new
            // text.
            if (convertView == null) {
                convertView = new AbsoluteLayout(this.context);
                ItemHolder holder = new ItemHolder();
                holder.nameView = new TextView(this.context);
                holder.nameView.setTextSize(AppGlobal.textSizeNormal);
                holder.nameView.setTextColor(GuideView.this.getResources().getColor(R.color.common_text));
                holder.nameView.setLayoutParams(new AbsoluteLayout.LayoutParams(GuideView.this.dialogWidth - (GuideView.this.itemPadding * 2), GuideView.this.itemHeight, GuideView.this.itemPadding, 0));
                holder.nameView.setGravity(17);
                ((AbsoluteLayout) convertView).addView(holder.nameView);
                holder.dividerView = new ImageView(this.context);
                // The divider is one pixel high on the last pixel row of the item, indented by
                // itemPadding on both sides like the name.
                holder.dividerView.setLayoutParams(new AbsoluteLayout.LayoutParams(GuideView.this.dialogWidth - (GuideView.this.itemPadding * 2), 1, GuideView.this.itemPadding, GuideView.this.itemHeight - 1));
                holder.dividerView.setBackgroundColor(GuideView.this.getResources().getColor(R.color.common_line));
                ((AbsoluteLayout) convertView).addView(holder.dividerView);
                convertView.setTag(holder);
            }
            // An out-of-range index returns the row unchanged instead of throwing.
            if (index <= this.entries.size() - 1 && index >= 0) {
                ItemHolder holder2 = (ItemHolder) convertView.getTag();
                convertView.setId(index);
                BackupEntry entry = this.entries.get(index);
                holder2.nameView.setText(entry.name);
                holder2.dividerView.setVisibility(0);
            }
            return convertView;
        }

        class ItemHolder {
            TextView nameView;
            ImageView dividerView;

            ItemHolder() {
            }
        }
    }

    /**
     * The player and playback callbacks below are no-ops here. Queries return neutral values: 0
     * channels, no recording, -1 for no selected position and null for channels.
     */
    @Override
    public void onStop() {
    }

    @Override
    public void onPageChanged(int page) {
    }

    @Override
    public void onClearCache() {
    }

    @Override
    public boolean isRecording(int channelType, int channelNumber) {
        return false;
    }

    @Override
    public void onSetVisible(boolean visible) {
    }

    @Override
    public int getChannelCount() {
        return 0;
    }

    @Override
    public int getSelectChannelPosition() {
        // -1 means that no channel position is selected.
        return -1;
    }

    @Override
    public void onInfoUpdated(String info, String playbackStartTime) {
    }

    @Override
    public DeviceInfo getCurrentChannel() {
        return null;
    }

    @Override
    public void onRecordSaved(String recordInfo, int channelType, int channelNumber, boolean isSuccess) {
    }

    @Override
    public void onVideoQuality(int quality) {
    }

    @Override
    public void onStateChanged(int state, boolean isPlaying) {
    }

    @Override
    public int getPlaybackState(int maxFramesToQuery, int dummy) {
        return 0;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onDeviceRemoved(String deviceName) {
    }

    @Override
    public void onDeviceSelected(String deviceName) {
    }

    @Override
    public void onChannelsLoaded(ArrayList<DeviceInfo> channelList, int startIndex) {
    }

    @Override
    public ArrayList<DeviceInfo> getChannelsByGroup(String deviceName) {
        return null;
    }

    @Override
    public void onStopPlayback() {
    }

    @Override
    public void onSourceChanged(String tabName) {
    }

    @Override
    public void onStart() {
    }
}
