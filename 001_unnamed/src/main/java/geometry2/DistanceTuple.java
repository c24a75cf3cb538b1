package geometry2;

/**
 * Four-component tuple with L2, L1, Linf and squared distances to another tuple.
 * The float and double variants delegate to each other by default, so an implementation
 * has to override one of each pair.
 */
public interface DistanceTuple extends MutableTuple4 {
	
	/**
	 * Compute the L2 (Euclidean) distance between this tuple and q
	 */
	default float distanceTo(DistanceTuple q) {
		// Each float default calls its double partner and back; overriding neither ends in
		// StackOverflowError.
		return(float) distanceToDouble(q);
	}
	
	default double distanceToDouble(DistanceTuple q) {
		// The double result is only the widened float, with no extra precision.
		return distanceTo(q);
	}
	
	
	/**
	 * Compute the L1 (Manhattan) distance between this tuple and q
	 */
	default float distanceL1To(DistanceTuple q) {
		return(float) distanceL1ToDouble(q);
	}
	
	default double distanceL1ToDouble(DistanceTuple q) {
		return distanceL1To(q);
	}
	
	/**
	 * Compute the L-infinity (Chebyshev) distance between this tuple and q
	 */
	default float distanceLinfTo(DistanceTuple q) {
		return(float) distanceLinfToDouble(q);
	}
	
	default double distanceLinfToDouble(DistanceTuple q) {
		return distanceLinfTo(q);
	}
	
	/**
	 * Compute the sum of squares distance
	 */
	default float distanceSquaredTo(DistanceTuple q) {
		return(float) distanceSquaredToDouble(q);
	}
	
	default double distanceSquaredToDouble(DistanceTuple q) {
		return distanceSquaredTo(q);
	}
	
	/**
	 * Apply projection to input geometry q
	 * @param q
	 */
	void projectOnto(DistanceTuple q);
}
