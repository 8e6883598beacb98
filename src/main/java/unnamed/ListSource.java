package unnamed;

/**
 * What one of the playback page's lists shows (ListListener.getListSource); the page keeps none.
 */
public interface ListSource {
}
