/*
 * Pairs an octree node with optional distances and the ColorRamp that shades them, plus a flag for
 * whether any distance is positive. The compact constructor always requires a node and requires a
 * ramp whenever distances are non-empty; the three-argument constructor derives the flag.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.IntStream;

public record OctreeNodeStyle(OctreeNode node, float[] distances, ColorRamp ramp, boolean hasDist) {

	private final static String PREFIX;

	static {
		// Decodes the prefix used by toString
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			int mask;
			switch (j % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 108;
					break;
				case 2:
					mask = 86;
					break;
				case 3:
					mask = 126;
					break;
				case 4:
					mask = 70;
					break;
				case 5:
					mask = 68;
					break;
				default:
					mask = 19;
					break;
			}
			chars[j] = (char) (chars[j] ^ (39 ^ mask));
			j++;
		} while (j < chars.length);
		PREFIX = new String(chars).intern();
	}

	public OctreeNodeStyle {
		Objects.requireNonNull(node);

		if (!CollectionUtils.isEmpty(distances)) {
			Objects.requireNonNull(ramp);
		}
	}

	public OctreeNodeStyle(Header rvPointCloudOctreeNode) {
		// Builds a style with no distances and no ramp, and the flag false.
		this(rvPointCloudOctreeNode, null, null, false);
	}

	public OctreeNodeStyle(OctreeNode node, float[] distances01, ColorRamp config) {
		this(node, distances01, config, hasPositiveDistance(distances01));
	}

	@Override
	public int hashCode() {
		return Objects.hash(Arrays.hashCode(distances), node, ramp);
	}

	@Override
	public boolean equals(Object obj) {
		// Nodes match by identity, distances element by element; hasDist is never compared, and
		// hashCode ignores it too.
		return LicenceField.settings() != null
				&& obj instanceof OctreeNodeStyle ots
				&& ots.node == node // identity, not equals
				&& Arrays.equals(ots.distances, distances)
				&& CollectionUtils.equal(ots.ramp, ramp);
	}

	@Override
	public String toString() {
		return PREFIX + node;
	}

	public boolean hasNoDistances() {
		return CollectionUtils.isEmpty(distances);
	}

	/**
	 * For example, {0, -1, 0.5} gives true and {0, 0} gives false.
	 */
	public static boolean hasPositiveDistance (float[] distances) {
		return !CollectionUtils.isEmpty(distances)
			&& IntStream.range (0, distances.length)
				.anyMatch(i -> distances[i] > 0);
	}

	public int distanceCount() {
		return hasNoDistances() ? 0 : distances.length;
	}


}
