package unnamed;

import geometry.Point32;

// makes the profile of an image that has none stored yet: no file, posed at the given centre (guess: the centre stands as its camera provider)
public final class PlanFeatureFactory {

	private PlanFeatureFactory() {
	}

	/**
	 * The profile has a null path, so its getPath returns null.
	 */
	public static PlanFeature create(Point32 center) {
		return new PlanFeature(null, center);
	}
}
