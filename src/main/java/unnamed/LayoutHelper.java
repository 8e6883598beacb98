package unnamed;

/**
 * The layout of a panel of the live view kept for a later change of orientation.
 */
public class LayoutHelper {
}
