package unnamed;

// the two render distances (RenderDistances: false the near one, true the far one) under the names the render settings,
// their sliders and the graphics settings use
public class Cells {

	/**
	 * Every name pair passes straight to RenderDistances, so the three pairs always agree.
	 */
	public static int of(boolean far) {
		return RenderDistances.getDistance(far);
	}

	public static void set(boolean far, int distance) {
		RenderDistances.setDistance(far, distance);
	}

	public static int getLimit(boolean far) {
		return of(far);
	}

	public static void setLimit(boolean far, int distance) {
		set(far, distance);
	}

	public static int getDistance(boolean far) {
		return of(far);
	}

	public static void setDistance(boolean far, int distance) {
		set(far, distance);
	}
}
