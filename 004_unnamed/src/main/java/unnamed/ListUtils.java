package unnamed;

import java.util.List;

public class ListUtils {
	public static void addBounded(List<HistogramEntry> list, HistogramEntry histogramEntry, int n) {
	}
}
