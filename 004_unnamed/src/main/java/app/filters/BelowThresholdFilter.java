/*
 * Keeps an element whose point lies strictly closer to the evaluator than the threshold, using the
 * unsigned distance.
 */
package app.filters;

import java.util.function.Predicate;

import geometry.Point2;
import unnamed.CacheEntry;
import unnamed.Element3;

class BelowThresholdFilter implements Predicate<Element3> {
	private final CacheEntry evaluator;
	private final double threshold;

	BelowThresholdFilter(CacheEntry evaluator, double threshold) {
		this.evaluator = evaluator;
		this.threshold = threshold;
	}

	@Override
	public boolean test(Element3 p) {
		// The cast throws ClassCastException if the element's point is not a Point2.
		double distance = evaluator.distanceTo((Point2) p.getPoint());
		return distance < threshold;
	}

}
