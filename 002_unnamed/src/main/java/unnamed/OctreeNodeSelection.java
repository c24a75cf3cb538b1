/*
 * Record pairing a cache node with an optional array of distances and the colour gradient used to
 * colour them, plus a visibility flag. The node is always required, and the gradient is required
 * only when distances are present. The three-argument constructor sets visibility to whether any
 * distance is positive. equals and hashCode ignore the visible flag.
 */
package unnamed;

import java.util.Arrays;
import java.util.Objects;
import java.util.stream.IntStream;

public record OctreeNodeSelection(CacheNode node, float[] distances, ColorGradient config, boolean visible) {

	private static final String prefix;

	static {
		// Decodes the prefix used by toString
		char[] chars = "".toCharArray();
		int j = 0;
		do {
			int mask = switch (j % 7) {
				case 0 -> 20;
				case 1 -> 57;
				case 2 -> 40;
				case 3 -> 7;
				case 4 -> 35;
				case 5 -> 10;
				default -> 20;
			};
			chars[j] = (char) (chars[j] ^ (76 ^ mask));
		} while (++j < chars.length);
		prefix = new String(chars).intern();
	}

	public OctreeNodeSelection(CacheNode node, float[] distances, ColorGradient config, boolean visible) {
		this.node = Objects.requireNonNull(node);
		this.distances = distances;
		// A null config is allowed only when distances are null or empty. Otherwise a missing
		// gradient throws.
		this.config = CollectionUtils.isNullOrEmpty(distances) ? config : Objects.requireNonNull(config);
		this.visible = visible;
	}

	public OctreeNodeSelection(Anchor rvPointCloudOctreeNode) {
		// Produces an empty selection with no distances, no gradient and visible set to false.
		this(rvPointCloudOctreeNode, null, null, false);
	}

	public OctreeNodeSelection(CacheNode node, float[] distances01, ColorGradient config) {
		// Visibility follows the data. For example, {0, 0.3} gives true, while {0, 0} or an empty
		// array gives false.
		this(node, distances01, config, hasPositiveDistance(distances01));
	}


	@Override
	public int hashCode() {
		return Objects.hash(Arrays.hashCode(distances), node, config);
	}

	@Override
	public boolean equals(Object obj) {
		// Nodes are compared by identity rather than equals, and the visible flag takes no part in
		// the comparison.
		return obj instanceof OctreeNodeSelection && obj != null
				? ((OctreeNodeSelection) obj).node == node &&
				(Arrays.equals(((OctreeNodeSelection) obj).distances, distances) &&
						CollectionUtils.equalOrBothNull(((OctreeNodeSelection) obj).config, config)) : false;
	}

	@Override
	public String toString() {
		return prefix+node.toString();
	}

	public boolean isEmpty() {
		return CollectionUtils.isNullOrEmpty(distances);
	}

	public static boolean hasPositiveDistance(float[] distances) {
		return !CollectionUtils.isNullOrEmpty(distances) && IntStream.range(0, distances.length).anyMatch(i -> distances[i] > 0);
	}


	public int size() {
		// A null distances array counts as empty, so size returns 0 instead of throwing.
		if (isEmpty())
			return 0;
		return distances.length;
	}
}
