// Plain stand-in for the level writer of PointCloudConverter (twin of 001's LevelVisitor): the depth-first visit sorts the
// source's nodes by level and sets the output's level count; processLevel counts a level's nodes into the output, the
// per-level point writing is not rebuilt.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class Visitor2 implements Predicate<Object>, AutoCloseable {
	private final PointCloudConverter converter;
	private final List<List<Node4>> levels = new ArrayList<>();

	public Visitor2(PointCloudConverter converter) {
		this.converter = converter;
	}

	// files the node under its level and goes on into its children
	@Override
	public boolean test(Object node) {
		int depth = ((Node4) node).getLevel();
		while (levels.size() <= depth)
			levels.add(new ArrayList<>());
		levels.get(depth).add((Node4) node);
		converter.outputDataset.level = levels.size();
		return true;
	}

	public void processLevel(short level) {
		if (level < levels.size())
			converter.outputDataset.nodeCount += levels.get(level).size();
	}

	@Override
	public void close() {
		levels.clear();
	}
}
