package unnamed;

/**
 * The global state under the name the live view uses; all of it is AppConfig's.
 */
public class AppGlobals extends AppConfig {
}
