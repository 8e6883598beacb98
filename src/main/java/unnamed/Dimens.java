package unnamed;

/**
 * Design sizes in pixels of the 640x1136 design; pages scale them to the screen as
 * value * screenWidth / 640 or value * screenHeight / 1136.
 */
public class Dimens {
    public static int rowHeight = 88;
    public static int sideMargin = 18;
    public static int topMargin = 60;
    public static int textLineHeight = 64;
    public static int buttonSize = 80;
    public static int dotSize = 8;
    public static int margin = 20;
    public static int titleHeight = 100;
    /** A list's rows, and the bar of buttons below a list. */
    public static int listItemHeight = 100;
    public static int bottomBarHeight = 96;
    /** The face search pages: their title bar, and the width of its side buttons and of a result list's side columns. */
    public static int barHeight = 88;
    public static int columnWidth = 80;

    /**
     * The live colour panel: its bar of buttons and the strip of mode buttons (sideWidth across
     * the panel in portrait, barSize beside it in landscape), a mode button's icon and the space
     * around it, the slider's thumb, and the landscape title and buttons.
     */
    public static int barSize = 96;
    public static int sideWidth = 120;
    public static int itemSize = 60;
    public static int itemPadding = 20;
    public static int thumbWidth = 36;
    public static int thumbHeight = 56;
    public static int landTitleTop = 80;
    public static int landTitleHeight = 70;
    public static int landButtonHeight = 90;

    /** The live view's title bar in portrait and landscape, and its bar of buttons in landscape. */
    public static int titleBarHeight = 88;
    public static int titleHeightPortrait = 88;
    public static int titleHeightLandscape = 88;
    public static int landBottomHeight = 120;
    /** The live view's buttons: the side buttons, the icons and the gap between them. */
    public static int sideButtonSize = 90;
    public static int iconSize = 60;
    public static int iconWidth = 60;
    public static int buttonGap = 10;
    public static int arrowIconSize = 30;
    /** The live view's menu: an entry's width and height, its icon, the gap between entries and the new-item dots. */
    public static int menuWidth = 220;
    public static int menuHeight = 88;
    public static int menuIconSize = 50;
    public static int menuGap = 10;
    public static int aboutPointSize = 16;
    public static int messagePointSize = 16;
    /** The landscape side panel: its share of the screen, its column and the space beside it. */
    public static float sidePanelRatio = 0.3f;
    public static int leftColumnWidth = 100;
    public static int itemSpacing = 10;
    /**
     * The alarm messages page: the small and large margins, the title's back icon and the bottom
     * bar's icons, the detail dialog's title, time row, button icons and dividers, and a row's
     * delete icon, delete area and unread dot.
     */
    public static int marginSmall = 10;
    public static int marginLarge = 20;
    public static int backIconSize = 40;
    public static int toolIconSize = 60;
    public static int dialogTitleHeight = 88;
    public static int dialogTimeHeight = 60;
    public static int dialogIconSize = 60;
    public static int dividerLength = 50;
    public static int deleteIconSize = 50;
    public static int deleteAreaWidth = 140;
    public static int readStateSize = 14;

    /**
     * The colour panel's own sizes: its share of the width in landscape, the margin unit, the tab
     * bar and its icons, the focus buttons, the mode list, the radio buttons, the switches and
     * the landscape header.
     */
    public static float panelWidthRatio = 0.4f;
    public static int marginUnit = 10;
    public static int tabBarHeight = 96;
    public static int tabBarWidth = 120;
    public static int tabIconSize = 48;
    public static int buttonBarHeight = 96;
    public static int focusButtonSize = 120;
    public static int modeListHeight = 60;
    public static int radioWidth = 80;
    public static int radioHeight = 60;
    public static int switchWidth = 80;
    public static int switchHeight = 40;
    public static int switchMargin = 20;
    public static int landscapeHeaderHeight = 80;
    public static int landscapeTitleHeight = 70;
    public static int lineInset = 10;

    /** The push settings' margin beside a switch: its list's status column and its detail's value boxes (PushConfigureView). */
    public static int pushSwitchMargin = 100;
    /** The settings list: the side margin, a row's icon and arrow, and the title's back icon. */
    public static int horizontalMargin = 30;
    public static int horizontalPadding = 20;
    /**
     * The face results' name and result columns (FaceListView) and their titles above the list
     * (FaceFeatureView2), each side of the time: wide enough for a name, "100%" or an event's
     * result such as "Match-Reject list"; the time between them takes two lines where it must.
     */
    public static int faceColumnWidth = 220;
    public static int listIconSize = 40;
    public static int arrowSize = 24;
    public static int returnIconSize = 40;
    /** The height of a section's title above a list of the device information page. */
    public static int sectionHeight = 60;

    /**
     * The local settings: the landscape margin, the gesture pad and the side margin of its page,
     * a wide button and its side margin, and the height of a line of the first-use tip.
     */
    public static int landscapeMargin = 20;
    public static int gestureViewSize = 480;
    public static int gestureMargin = 40;
    public static int buttonHeight = 88;
    public static int buttonMargin = 40;
    public static int tipTextHeight = 40;

    /** The push settings: a row's side padding and its arrow (buttonMargin is the space around a title's buttons). */
    public static int padding = 20;
    public static int arrowWidth = 30;

    /**
     * The face form: a row of it, the space above and below its text fields, the width unit of
     * its values (its save button is buttonHeight tall).
     */
    public static int itemHeight = 88;
    public static int inputPadding = 12;
    public static int valueMargin = 100;

    /**
     * The playback page: the space above its controls, its round buttons, the padding and gaps of
     * its control bar, the bar's height, a label's height, the small padding, and the extra height
     * below the time bar.
     */
    public static int marginTop = 20;
    public static int circleSize = 80;
    public static int controlPadding = 20;
    public static int controlGap = 10;
    public static int gapSpacing = 16;
    public static int controlHeight = 96;
    public static int labelSize = 40;
    public static int smallPadding = 6;
    public static int extraHeight = 40;
    /** The playback's popups and its menu: their width as a share of the page's height. */
    public static float popupWidthRatio = 0.6f;
    public static float menuWidthRatio = 0.4f;
    /** The playback's icons, in a 640 design (scaled by the screen's height / 640). */
    public static int baseUnit = 40;
    /** The space the playback leaves at the screen's edge, and below the time bar's marks, in a 640 design. */
    public static int edgeMargin = 20;
    public static int markMargin = 20;
    /** A row of the playback's help pages. */
    public static int largeRowHeight = 120;
    /** A button of the playback's bottom bar and the space after it, in a 640 design. */
    public static int buttonWidth = 80;
    public static int buttonSpacing = 20;
    /** The space on each side of an icon of the playback's button strip, and at the edge of its gallery, in a 640 design. */
    public static int iconPadding = 8;
}
