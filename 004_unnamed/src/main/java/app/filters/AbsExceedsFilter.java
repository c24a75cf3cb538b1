/*
 * Keeps an element only when the absolute signed distance from its point to the evaluator is at
 * most lowerBound yet greater than upperBound.
 */
package app.filters;

import java.util.function.Predicate;

import geometry.Point2;
import unnamed.CacheEntry;
import unnamed.Element3;

class AbsExceedsFilter implements Predicate<Element3> {

	private final CacheEntry evaluator;
	private final double lowerBound;
	private final double upperBound;

	AbsExceedsFilter(CacheEntry evaluator, double lowerBound, double upperBound) {
		this.evaluator = evaluator;
		this.lowerBound = lowerBound;
		this.upperBound = upperBound;
	}

	@Override
	public boolean test(Element3 p) {
		double value = evaluator.signedDistanceTo((Point2) p.getPoint());
		// With lowerBound 5 and upperBound 2, a distance of -3 gives 3 and passes, while 6 or 1
		// fails.
		if (Math.abs(value) > lowerBound)
			return false;
		if (Math.abs(value) > upperBound)
			return true;
		return false;
	}

}
