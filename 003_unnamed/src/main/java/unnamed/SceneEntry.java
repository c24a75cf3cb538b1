package unnamed;

public interface SceneEntry {

	/**
	 * The one thing every scene entry must supply.
	 */
	Content getContent();
}
