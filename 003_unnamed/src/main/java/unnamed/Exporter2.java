package unnamed;

import geom.Direction3f;
import geom.Point33;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class Exporter2 implements ItemProvider {
	// While these stay unset, the callers' loops run their first pass before testing their bound.
	private static int[] flags;

	private String name;
	// the poses passed in, by the frame they are placed at
	private final TreeMap<Integer, List<Pose>> poses = new TreeMap<>();

	public record Pose(Direction3f movement, double angle, Direction3f axis, Point33 origin, int duration, String label) {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This hands out the shared array itself, not a copy, and nothing shown here ever assigns it.
	 */
	public static int[] getFlags() {
		return flags;
	}

	public void addPose(int frame, Direction3f movement, double angle, Direction3f axis, Point33 origin, int duration, String label) {
		// Several poses may share one frame and keep the order they were added in. Frames iterate
		// in ascending order.
		poses.computeIfAbsent(frame, f -> new ArrayList<>()).add(new Pose(movement, angle, axis, origin, duration, label));
	}
}
