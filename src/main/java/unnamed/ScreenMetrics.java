package unnamed;

/**
 * The global state under the name the face search's detail panel uses; all of it is AppConfig's.
 */
public class ScreenMetrics extends AppConfig {
}
