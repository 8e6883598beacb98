package unnamed;

/**
 * The state of the playback page's side panel (PlaybackPanel.panelModel); the page keeps none.
 */
public class PanelModel {
}
