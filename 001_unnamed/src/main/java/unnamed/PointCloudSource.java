package unnamed;

import app.RuleSet;

// a point cloud a view or an import reads from: its subsets, its statistics; disposed when no longer used
public interface PointCloudSource {
	RuleSet getSubsets();

	Archive.Statistics getStatistics();

	void dispose();
}
