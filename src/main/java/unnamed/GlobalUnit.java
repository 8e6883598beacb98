package unnamed;

/**
 * The global state under the name LocalConfigView uses; all of it is AppConfig's.
 */
public class GlobalUnit extends AppConfig {
}
