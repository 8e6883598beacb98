/*
 * Callbacks for a player window's touch gestures, key commands, visibility and pause or resume
 * events. Most of them carry the PlayerWindow involved, and getPosition lets the implementer
 * report its own position.
 */
package unnamed;

import android.view.MotionEvent;

/**
 * Touch event listener interface.
 */
public interface TouchEventListener {

    void onDismiss();
    
    void onPause();
    void onResume();
    
    void onMessage(String msg);
    
    void onVisibilityChanged(boolean show);
    
    void onItemAction(final PlayerWindow window, final int position, final long direction);

    void onItemHover(final PlayerWindow window);


    void onItemDrag(final PlayerWindow window);


    boolean onItemMotion(final PlayerWindow window, int xfrom, int yfrom, int xto, int yto, MotionEvent ev, boolean isUp);
    
    void onItemRelease(final PlayerWindow window);

    void onItemClick(final PlayerWindow window);

    void onItemFocus(final PlayerWindow window);

    void onItemTouch(final PlayerWindow window, final int conutTap, final MotionEvent e);

    /**
     * Returns a boolean to the caller, as onItemMotion does; the other callbacks return nothing.
     */
    boolean onKeyEvent(final String command, final int position, final long direction);


    void onStateChanged(boolean isSelected);

    int getPosition();

    void onDataChanged(String deviceName, String connTag);
    void onTouch(int x, int y, MotionEvent ev);
}
