/*
 * Sets out a selector whose acceptance checks chain from a display path to its file, then its
 * name, then an AppLogger built from that name, and end at accepts. Implementers supply accepts,
 * child lookup, filter population and isLeaf.
 */
package unnamed;

import java.io.File;
import java.util.List;

import javafx.stage.FileChooser;

public interface ItemSelector
{
	void populate(List<ExtensionFilter2> filters, List<AppLogger> types);

	void populateFilters(List<FileChooser.ExtensionFilter> extensionFilters, List<String> patterns);

	AudioContent findChild(ProgressSource source);

	boolean accepts(AppLogger type);

	default boolean acceptsName(String fileName)
	{
		return accepts(new AppLogger(fileName));
	}

	default boolean acceptsFile(File file)
	{
		return acceptsName(file.getName());
	}

	default boolean acceptsItem(ProgressSource displayPath)
	{
		return acceptsFile(displayPath.getFile());
	}

	boolean isLeaf();
}
