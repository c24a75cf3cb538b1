package unnamed;

/**
 * ViewState holds the state information for a view.
 */
public class ViewState {
	/**
	 * The state a view returns to when its selection is cleared (ZoomControlPanel): nothing shown, enabled or selected.
	 */
	public static final ViewState DEFAULT = new ViewState(null);

	/**
	 * Creates a view state holding the defaults of the given LimitValues.
	 * 
	 * @param limits The LimitValues object to take the default value from, may be null
	 */
	public ViewState(LimitValues limits) {
		reset(limits);
	}

	/**
	 * Resets the view state with default values.
	 * 
	 * @param limits The LimitValues object to take the default value from, may be null
	 */
	public void reset(LimitValues limits) {
		this.visible = false;
		this.enabled = false;
		this.selected = false;
		this.defaultValue = (null!=limits) ? limits.isFlagSet() : this.defaultValue;
		this.initialized = true;
	}
	
	/**
	 * Flag indicating whether the view is visible
	 */
	public boolean visible = false;
	
	/**
	 * Flag indicating whether the view is enabled
	 */
	public boolean enabled = false;
	
	/**
	 * Flag indicating whether the view is selected
	 */
	public boolean selected = false;
	
	/**
	 * Default boolean value, initialized from LimitValues.defaultFlag
	 */
	public boolean defaultValue = LimitValues.defaultFlag;
	
	/**
	 * Flag indicating whether the view state has been initialized
	 */
	public boolean initialized = false;

	/**
	 * The rendering context of the view this state belongs to, once it is shown in one
	 */
	public AppearanceProvider context;
	
	// a state is complete once it has been set from its limits (SceneNode/SceneItem3 ask it before drawing)
	public boolean isComplete() {
		return initialized;
	}

	// whether a point (in view coordinates) shows: the view is visible and, once it is shown in a context, the point falls
	// inside the context's width x height
	public boolean contains(org.jogamp.vecmath.Tuple3d point) {
		if (!visible)
			return false;
		if (context == null)
			return true;
		geom.Point32 p = context.project(point);
		return p != null && p.getXValue() >= 0 && p.getYValue() >= 0 && p.getXValue() < context.getWidth()
				&& p.getYValue() < context.getHeight();
	}

	private static volatile boolean active;

	public static boolean isActive() {
		return active;
	}

}
