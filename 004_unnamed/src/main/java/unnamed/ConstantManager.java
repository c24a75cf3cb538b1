package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

// keeps every property made, in the order they were made
public class ConstantManager {
	private static final ConstantManager instance = new ConstantManager();
	/**
	 * a copy-on-write list, so a stream from getEntries walks a fixed snapshot while others
	 * register; the same property registered twice is kept twice
	 */
	private final List<Property> entries = new CopyOnWriteArrayList<>();

	public void register(Property property) {
		entries.add(property);
	}

	public Stream<Property> getEntries() {
		return entries.stream();
	}

	public static ConstantManager getInstance() {
		return instance;
	}
}
