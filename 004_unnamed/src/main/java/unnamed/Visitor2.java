// Plain stand-in for the level writer of PointCloudConverter (visits the source tree depth first, then writes the output dataset level by level): it keeps the visited nodes; the per-level point writing is not rebuilt, so processLevel writes nothing.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Visitor2 implements Predicate<Object>, AutoCloseable {
	private final List<Object> visited = new ArrayList<>();

	public Visitor2(PointCloudConverter converter) {
	}

	// keeps every node and goes on into its children
	@Override
	public boolean test(Object node) {
		visited.add(node);
		return true;
	}

	public void processLevel(short level) {
	}

	@Override
	public void close() {
		visited.clear();
	}
}
