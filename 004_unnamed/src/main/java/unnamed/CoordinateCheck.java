/*
 * Flags a set of two-dimensional integer coordinates as an issue when any component equals
 * Integer.MIN_VALUE, grouped by package name and source line.
 */
package unnamed;

import java.util.EventListener;
import java.util.HashMap;
import java.util.Map;

import org.jogamp.vecmath.Tuple2i;

public class CoordinateCheck implements Issue {

	private CheckStatus status = CheckStatus.LINECHECK_COORDINATES;
	private String name;
	private int line;
	private int failedIndex = -1;
	private Tuple2i[] coordinates = new Tuple2i[4];

	public CoordinateCheck(String packageName, int line, Tuple2i[] coordinates2i) {
		this.line = line;
		this.coordinates = coordinates2i;
		this.name = packageName;
	}

	@Override
	public CheckStatus getType() {
		return status;
	}

	@Override
	public boolean isSuppressed() {
		CheckStatus.marker();
		// Components are indexed x then y per point, so a y of Integer.MIN_VALUE at point 1 gives
		// failedIndex 3. The scan stops at the first point with a marked component, and y wins
		// over x within that point. Every element must be non-null.
		for (int i = 0;i < coordinates.length; i++) {
			if (coordinates[i].x == Integer.MIN_VALUE) {
				failedIndex = i*2;
			}
			if (coordinates[i].y == Integer.MIN_VALUE)
				failedIndex = i*2 + 1;
			if (failedIndex != -1)
				return false;
		}
		return true;
	}

	@Override
	public Map<String, EventListener> getProperties() {
		return new HashMap<String, EventListener>();
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public String getGroup() {
		return name;
	}




}
