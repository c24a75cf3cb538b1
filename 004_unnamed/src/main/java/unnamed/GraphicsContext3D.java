package unnamed;

public class GraphicsContext3D {
	/**
	 * Public and settable; getContext gives null until the field is assigned.
	 */
	public AppContext4 context;

	public AppContext4 getContext() {
		return context;
	}
}
