/*
 * Holds one input path and two IntSummaryStatistics, which FileStatsCollector fills from
 * per-column and per-row counts and then prints.
 */
package unnamed;

import java.nio.file.Path;
import java.util.IntSummaryStatistics;

class FileStats {
	final Path path;
	final IntSummaryStatistics firstStats;
	final IntSummaryStatistics secondStats;
	
	public FileStats(Path path, IntSummaryStatistics firstStats, IntSummaryStatistics secondStats) {
		this.path = path;
		this.firstStats = firstStats;
		this.secondStats = secondStats;
	}
}
