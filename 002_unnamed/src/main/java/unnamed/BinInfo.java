package unnamed;

import java.util.ArrayList;
import java.util.List;

class BinInfo {
	final String label;
	final Frame2 frame;
	final List<SampleOffset> samples = new ArrayList<>();
	/**
	 * Both lists start empty and are filled by their users.
	 */
	final List<Integer> indices = new ArrayList<>();

	BinInfo(String label, Frame2 frame) {
		this.label = label;
		this.frame = frame;
	}
}
