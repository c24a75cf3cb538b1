/*
 * Contract for a handler that accepts a file with an item, a parameter store and a transform, and
 * picks filters from lists. By default, name and file checks go through acceptItem on a
 * FilterFactory built from the name, and acceptsSource returns false.
 */
package unnamed;

import java.io.File;
import java.util.List;

import geom.Transform;
import javafx.stage.FileChooser;

public interface FileDialogHandler
{

	public default boolean acceptsSource(ArchiveExporter exporter)
	{
		return false;
	}

	boolean accept(File file, Item2 item, MultiValueStore params, Transform transform);

	boolean isEnabled();

	boolean acceptItem(FilterFactory entry);

	public default boolean acceptName(String name)
	{
		FilterFactory factory = new FilterFactory(name);
		return acceptItem(factory);
	}

	/**
	 * Only the file name is checked, so the path and whether the file exists play no part.
	 */
	public default boolean acceptFile(File file)
	{
		return acceptName(file.getName());
	}

	ExtensionFileFilter pickItem(List<ExtensionFileFilter> filters, List<FilterFactory> entries);

	FileChooser.ExtensionFilter chooseFilter(List<FileChooser.ExtensionFilter> items, List<String> extensions);
}
