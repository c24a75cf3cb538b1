package unnamed;

import java.util.List;

// one traced contour: the pixel indices (y * width + x) it passes through, in order
public class ContourLine {
	/**
	 * The given list itself is kept and returned, so later changes made by its owner show through.
	 */
	private final List<Integer> indices;

	public ContourLine(List<Integer> indices) {
		this.indices = indices;
	}

	public List<Integer> getIndices() {
		return indices;
	}
}
