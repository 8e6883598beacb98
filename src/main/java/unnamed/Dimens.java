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
}
