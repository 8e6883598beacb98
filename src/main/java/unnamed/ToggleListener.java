package unnamed;

/**
 * Told when a ToggleSwitch is turned on or off by a tap.
 */
public interface ToggleListener {
    void onToggle(ToggleSwitch toggle, int id, boolean checked);
}
