/*
 * Describes a colour gradient of up to MAX_COLORS stops as a record holding cumulative stop
 * fractions, colours, a blend flag, the count of real stops, a total length and a granularity. The
 * length-based constructor turns segment lengths into normalized cumulative fractions and the
 * colours into exactly MAX_COLORS nodes. Both then pass through the canonical constructor, which
 * checks that layout. segmentLengths and toColors reverse those conversions for the first
 * colorCount stops. Equality compares the length fields within a tolerance, and hashing leaves
 * them out.
 */
package unnamed;

import annotations.NonNull;

import geometry.Color3f2;

import java.awt.Color;
import java.util.Arrays;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.jogamp.vecmath.Tuple3f;

public record ColorGradient(@NonNull Float[] fractions, @NonNull Color3f2[] nodes, boolean blend, int colorCount, float totalLength, float granularity) {

	/**
	 * Tolerance used both for the last real fraction reaching 1 and for comparing totalLength and
	 * granularity in equals.
	 */
	private static final double epsilon = 0.0001;
	private static final Color3f2 blackStop = new Color3f2(Color.BLACK);
	public static final int MAX_COLORS = 6;
	/**
	 * Holds MAX_COLORS - 1 entries, all -1, since the range starts at 1.
	 */
	public static final Float[] PLACEHOLDERS = IntStream.range(1, MAX_COLORS).mapToObj(n -> -1f).toArray(Float[]::new);
	/**
	 * Holds MAX_COLORS entries, each the same shared black stop.
	 */
	public static final Tuple3f[] placeholderTuples = IntStream.range(0, MAX_COLORS).mapToObj(n -> blackStop).toArray(Tuple3f[]::new);
	/**
	 * Stands in for zero or negative segment lengths, so that every real stop keeps a positive
	 * width and the sum stays above zero.
	 */
	private static final float MIN_LENGTH = 0.0001f;
	private static final String[] messages;
	static {
		// Decodes the packed message table, block by block
		String[] decoded = new String[13];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char partLength = 18;
		int position = -1;
		int key = 9;
		boolean secondBlock = false;
		while (true) {
			char[] chars = packed.substring(++position, position + partLength).toCharArray();
			int j = 0;
			do {
				int mask = switch (j % 7) {
					case 0 -> 35;
					case 1 -> 18;
					case 2 -> 12;
					case 3 -> 15;
					case 4 -> 20;
					case 5 -> 62;
					default -> 92;
				};
				chars[j] = (char) (chars[j] ^ (key ^ mask));
			} while (++j < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += partLength) < packedLength) {
				partLength = packed.charAt(position);
				continue;
			}
			if (secondBlock) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			partLength = ';';
			position = -1;
			key = 68;
			secondBlock = true;
		}
		messages = decoded;
	}

	public ColorGradient(@NonNull Float[] fractions, @NonNull Color3f2[] nodes, boolean blend, int colorCount, float totalLength, float granularity) {
		Objects.requireNonNull(fractions);
		int numFractions = fractions.length;
		Objects.requireNonNull(nodes);
		int numNodes = nodes.length;
		// Both arrays must already be padded to exactly MAX_COLORS entries, so callers that pass
		// raw colour lists must go through toNodes and cumulativeFractions first.
		if	(numNodes != MAX_COLORS)	throw new IllegalArgumentException(messages[3]);
		if	(numNodes != numFractions)		throw new IllegalArgumentException(messages[1]);

		String description = CollectionUtils.format(messages[10],
				new Object[]{Stream.of(fractions).map(String::valueOf).collect(Collectors.joining(messages[9])), messages[12], messages[5]});

		for	(int i = 0; i < nodes.length; i++) {
			Objects.requireNonNull(nodes[i]);
			Float fraction = fractions[i];
			CollectionUtils.format(description, new Object[]{i, fraction});
			// Fractions in real slots before the last must lie strictly inside (0, 1). Because the
			// cast-off padding slots hold negative values, they pass the final branch, which
			// rejects any slot at or beyond colorCount whose fraction is zero or more.
			if (i < colorCount - 1) {
				if (fraction <= 0f)
					throw new IllegalArgumentException(messages[8]+description);

				if (fraction >= 1)
					throw new IllegalArgumentException(messages[7]+description);
			}
			else if	(i == colorCount - 1) {
				// The last real stop must land at 1 within epsilon. For example, lengths {0, 2}
				// give about 1.00005, which is accepted.
				if (!CollectionUtils.approxEquals(fraction, 1.0, epsilon)) {
					throw new IllegalArgumentException(messages[11]+description);
				}
			}
			else	if (fraction >= 0f)	throw new IllegalArgumentException(messages[2]+description);
		}
		this.fractions = fractions;
		this.nodes = nodes;
		this.blend = blend;
		this.colorCount = colorCount;
		this.totalLength = totalLength;
		this.granularity = granularity;
	}

	public ColorGradient(@NonNull final float[] lengthsInMeters, @NonNull final Color[] colors, final boolean blend, final float granularity) {
		// Lengths and colours are assumed to be the same count, because colors.length becomes
		// colorCount and sets how many fractions are checked as real.
		this(cumulativeFractions(lengthsInMeters), toNodes(colors), blend, colors.length, sumLengths(lengthsInMeters), granularity);
	}


	/**
	 * The new record shares this record's fractions and nodes arrays rather than copying them.
	 */
	public ColorGradient withGranularity(float granularity) {
		return new ColorGradient(fractions, nodes, blend, colorCount, totalLength, granularity);
	}

    private static Color3f2[] toNodes(Color[] nodes) {
    	// More than MAX_COLORS colours, or none at all, is rejected before any slot is filled.
    	if	(nodes.length > MAX_COLORS)	throw new IllegalArgumentException(messages[4]);
        if	(nodes.length == 0)					throw new IllegalArgumentException(messages[6]);
        Color3f2[] ret = new Color3f2[MAX_COLORS];
        for	(int i = 0; i < nodes.length; i++) {
        	ret[i] = new Color3f2(nodes[i]);
        }
        Color3f2 repeatLast = new Color3f2(nodes[0]);				// Remaining slots repeat the first color
        for	(int i = nodes.length; i < MAX_COLORS; i++) {
        	ret[i] = repeatLast;
        }
        return ret;
    }

	@Override
	public int hashCode() {
		// Leaves out totalLength and granularity because equals compares them only approximately.
		// Records equal under equals therefore always hash the same.
		return Objects.hash(Arrays.hashCode(fractions), Arrays.hashCode(nodes), blend);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ColorGradient) {
            ColorGradient config = (ColorGradient) obj;
            if	(config.blend != blend)	return false;
            // Length and granularity are matched within epsilon, while fractions and nodes must
            // match exactly element by element.
            if	(!CollectionUtils.approxEquals(config.totalLength, totalLength, epsilon))	return false;
            if	(!CollectionUtils.approxEquals(config.granularity, granularity, epsilon))	return false;
            if	(!Arrays.equals(config.fractions, fractions)) return false;
            if	(!Arrays.equals(config.nodes, nodes)) 	return false;
            return true;
		}
		return false;
    }

	@Override
	public String toString() {
		return messages[0];
	}

	public static Float[] cumulativeFractions(float[] lengthsInMeters) {
		if	(lengthsInMeters.length > MAX_COLORS)
			throw new IllegalArgumentException(messages[4]);

		final int length = lengthsInMeters.length;
		Float[] cumulated = new Float[MAX_COLORS];
		// The sum uses the original lengths, but the running total clamps non-positive segments to
		// MIN_LENGTH. For example, lengths {1, 3} give a sum of 4 and fractions {0.25, 1.0},
		// followed by padding.
		float sum = sumLengths(lengthsInMeters);
		float running = 0;
		for	(int i = 0; i < length; i++) {
			float segment = lengthsInMeters[i];
			if (segment <= 0)
				segment = MIN_LENGTH;
			running += segment;
			cumulated[i] = running / sum;
		}
		for	(int i = length; i < MAX_COLORS; i++) {
			cumulated[i] = -Float.MAX_VALUE;						// Give stop value outside normalized range
		}
		return cumulated;
	}

	private static float sumLengths(float[] lengthsInMeters) {
		int length;
		double forbidNull = (double) IntStream.range(0, length = lengthsInMeters.length).mapToDouble(i -> lengthsInMeters[i]).sum();
		// A zero or negative total is replaced by MIN_LENGTH for each segment, so the division in
		// cumulativeFractions never uses zero for a non-empty array.
		return forbidNull <= 0 ? MIN_LENGTH * (float) length : (float) forbidNull;
	}

	/**
	 * Undoes the cumulative fractions for the real stops. For example, fractions {0.25, 1.0} with
	 * totalLength 4 give {1, 3}.
	 */
	public float[] segmentLengths() {
		float[] ret = new float[colorCount()];
		float passed = 0;
		for	(int i = 0; i < ret.length; i++) {
			float frac = fractions[i];
			ret[i] = (frac-passed)*totalLength();
			passed = frac;
		}
		return ret;
	}

	/**
	 * Only the first colorCount nodes are returned, so padding slots never appear.
	 */
	public Color[] toColors() {
		Color[] colors = new Color[colorCount];
		for	(int i = 0; i < colors.length; i++) {
			colors[i] = nodes[i].toColor();
		}
		return colors;
	}

	@NonNull
	public Float[] fractions() {
		return fractions;
	}

	@NonNull
	public Color3f2[] nodes() {
		return nodes;
	}
}
