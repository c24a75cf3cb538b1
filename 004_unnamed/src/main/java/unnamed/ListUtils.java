package unnamed;

import java.util.List;

public class ListUtils {
	// adds the entry while the list holds fewer than n (GUESS: the first n are kept)
	public static void addBounded(List<HistogramEntry> list, HistogramEntry histogramEntry, int n) {
		// Once the list holds n entries, later entries are dropped. No entry already held is ever
		// replaced.
		if (list.size() < n)
			list.add(histogramEntry);
	}
}
