package unnamed;

/**
 * A message of the push server that is not a device's alarm: its title and text.
 */
public class PushMessage {
    public String title = "";
    public String content = "";
}
