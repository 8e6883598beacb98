package unnamed;

/**
 * The global state under the name GuideView uses; all of it is AppConfig's.
 */
public class AppGlobal extends AppConfig {
}
