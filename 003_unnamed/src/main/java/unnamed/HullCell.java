package unnamed;

import java.util.ArrayList;
import java.util.List;

// the features that fell in one cell of a Hull
public class HullCell {
	private final List<ScanPoint> features = new ArrayList<>();

	void add(ScanPoint feature) {
		features.add(feature);
	}

	public List<ScanPoint> getFeatures() {
		// The cell's own list is returned, so changes to it change the cell.
		return features;
	}
}
