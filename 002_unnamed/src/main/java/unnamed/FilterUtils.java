package unnamed;

import java.util.Comparator;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

public class FilterUtils {

	/**
	 * Sorts in place, case-insensitively; List.sort is stable and needs a modifiable list.
	 */
	public static void sortFilters(List<ExtensionFilter> filters) {
		filters.sort(Comparator.comparing(ExtensionFilter::getDescription, String.CASE_INSENSITIVE_ORDER));
	}
}
