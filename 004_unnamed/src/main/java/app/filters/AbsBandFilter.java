/*
 * Keeps an element only when the absolute signed distance from its point to the evaluator is below
 * lowerBound and not above upperBound.
 */
package app.filters;

import java.util.function.Predicate;

import geometry.Point2;
import unnamed.CacheEntry;
import unnamed.Element3;

class AbsBandFilter implements Predicate<Element3> {

	private final CacheEntry evaluator;
	private final double upperBound;
	private final double lowerBound;

	AbsBandFilter(CacheEntry evaluator, double upperBound, double lowerBound) {
		this.evaluator = evaluator;
		this.upperBound = upperBound;
		this.lowerBound = lowerBound;
	}

	@Override
	public boolean test(Element3 p) {
		double value = evaluator.signedDistanceTo((Point2) p.getPoint());
		// With upperBound 5 and lowerBound 2, a distance of -1 gives 1 and passes, while 3 fails.
		if (Math.abs(value) > upperBound)
			return false;
		if (Math.abs(value) < lowerBound)
			return true;
		return false;
	}

}
