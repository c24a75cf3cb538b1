package unnamed;

import geometry.DoublePoint3;

public class CandidateLookup {
	/**
	 * This always answers null, so no point ever has a candidate.
	 */
	public static Candidate find(DoublePoint3 doublePoint3) {
		return null;
	}
}
