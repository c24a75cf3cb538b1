package unnamed;

import java.nio.file.Path;
import java.util.List;

/**
 * A file node whose document each subclass closes, exports, deletes and names.
 */
public abstract class LargeTextNode extends AbstractFileNode {
	// closes the node's document; each kind of node knows what it holds open
	public abstract void close();

	// the locators the node's document links to, in the order of its links
	public abstract List<Locator> getLocators();

	public abstract String getName();

	// the name of the node's document, which its exported file is named after
	public abstract String getDocumentName();

	// the node's document written to the file in that format; the callback hears how it goes (as 001's twin Book.exportTo)
	public abstract boolean exportTo(FileValidator type, Path file, DispatchEvent callback);

	// deletes the node's document; the task hears how it goes (DeleteNodeTask); false when it was not deleted
	public abstract boolean delete(BackgroundTask task);

	// the kind of sheet the node is (a key plan among them)
	public abstract NodeType getType();

	// where the node lies along its sheet, as a fraction (StripeBuilder sorts key plans by it)
	public abstract double getPosition();

	// a configuration's document nodes are saved with its project: the project saves itself (GUESS: a configuration
	// that is no project keeps nothing to save)
	public static void save(Config2 config) {
		// Only a project saves. Any other configuration is passed over without error.
		if (config instanceof AppContext4 project) {
			project.save();
		}
	}

	// the project's folder: the data folder of the context the node belongs to
	public Path getDirectory() {
		// Read from the inherited context on each call, so it follows whatever context the node
		// holds then.
		return context.getDataPath();
	}
}
