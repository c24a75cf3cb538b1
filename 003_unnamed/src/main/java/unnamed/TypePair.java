package unnamed;

import geometry.Point22;

/**
 * A pair of points.
 *
 * @param first The first point.
 * @param second The second point.
 */
public record TypePair(
	Point22 first,
	Point22 second
) {

	public Point22 getFirst() {
		return first;
	}

	public Point22 getSecond() {
		return second;
	}
}
