package unnamed;

import app.image.TextureResource;

// the state a grid renderer draws: the layer set with its grid, the animated node of each grid cell (by column, then
// row) and whether lines are trimmed at the view's edge
public class ChannelSettings extends GlobalFlags {

	// the texture the text patches show in debug drawing; GUESS: the default texture
	public static final TextureResource DEBUG_TEXTURE = TextureResource.createDefault();

	private final LayerSet scene;
	private final AnimatedNode[][] cells;
	private final boolean trimmingEnabled;

	/**
	 * The cells array is kept as given, so the caller's later writes show through getCells; index
	 * it as cells[column][row].
	 */
	public ChannelSettings(LayerSet scene, AnimatedNode[][] cells, boolean trimmingEnabled) {
		this.scene = scene;
		this.cells = cells;
		this.trimmingEnabled = trimmingEnabled;
	}

	public LayerSet getScene() {
		return scene;
	}

	public AnimatedNode[][] getCells() {
		return cells;
	}

	public boolean isTrimmingEnabled() {
		return trimmingEnabled;
	}
}
