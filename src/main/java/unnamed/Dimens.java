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
}
