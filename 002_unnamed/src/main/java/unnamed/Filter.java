package unnamed;

import java.util.List;

public interface Filter {

	/**
	 * True when the given argument list passes this filter.
	 */
	boolean accepts(List<String> arguments);
}
