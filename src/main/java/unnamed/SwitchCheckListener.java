package unnamed;

/**
 * Told when a SwitchButton is turned on or off by a tap; position is the switch's position
 * given when it was made.
 */
public interface SwitchCheckListener {
    void onCheckedChanged(SwitchButton switchButton, int position, boolean checked);
}
