package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;

import geometry.DoubleVector3;
import geometry.Point22;

/** Common selector functionality.  */
public abstract class AbstractSelector {


	/** Largest field-of-view diagonal (in radians) for a regular target. */
	protected static final double wideAngle = 2.748893571891069;
	/** Largest field-of-view diagonal (in radians) for an original target. */
	protected static final double rightAngle = 90 / 180.0 * Math.PI ;
	public static long lastOrigTime=0;
	public static long lastOtherTime=0;
	public  boolean recentlyChanged=false;
	protected Future<Boolean> task;
	protected final RenderContext context;
	private long version = 0;
	/** Current target, or null if there is nothing to target. */
	protected Context target;

	public abstract void render(Limits view);

	/** Verifies whether the given version is still current. */
	protected boolean hasVersion(long version) {
		return this.version == version;
	}

	/** Current candidate cells. */
	private final List<CellTile> candidates = new ArrayList<>();
	/** Toggles the debug mode of the selector. */
	public static void toggleDebug() { AbstractSelector.debug=!debug; }
	protected static boolean debug=false ;
	/** Initializes a new selector.  */
	protected AbstractSelector(RenderContext context) {
		this.context = context;
	}

	/** Cancels the current selection and resets the state.
	 * @param reset Whether to reset the state. */
	public void reset(boolean reset) {
		incrementVersion();
		if (task != null && !task.isDone()) task.cancel(true);
		if (reset) {
			target = null;
			onReset();
		}
	}

	/** Runs the selection for the current target; returns false when there is nothing to select. */
	public boolean performSelection() {
		if (context == null || target == null || !context.isSceneReady()) {
			return false;
		}
		long currentVersion = version;
		RenderContext renderContext = context;
		renderContext.setSelecting(true);
		DoubleVector3 direction = new DoubleVector3();
		context.getCanvas().project(direction, null, null, target.getPosition());
		Point22 root = target.createRoot(direction, Math.PI);
		try {
			select(renderContext, root, currentVersion);
		} catch (Exception e) {
			Log.log.debug(Log.stackTrace(e));
			return true;
		} finally {
			renderContext.setSelecting(false);
		}
		return true;
	}

	/** Updates the current target context. */
	public void start(Context target, Limits view) {
		incrementVersion();
		this.target = target;
		scheduleTask();
	}

	/** Increments the version, to invalidate the current computation.  */
	protected void incrementVersion() {
		version++;
	}

	/** Schedules the asynchronous selection task. */
	protected Future<Boolean> scheduleTask() {
		task = context.getExecutor().submit(this::performSelection);
		return task;
	}

	/** Invalidates the current selection. */
	public void invalidate() {
		incrementVersion();
	}

	/** Evaluates positions, distances and visibilities in the real world. */
	protected boolean select(RenderContext context, Point22 root, long _version) {
		boolean DEBUG_MODE = Settings5.isEnabled();
		if (!isReady()) return false;
		int _visible;
		  Context target = context.getCurrentTarget() ;
		    boolean z=target != null&&target.isOriginal() ;
		ChannelKey frame = context.getFrames().getFrame(PatchSource.ORIG);
		    _visible = ((z||this.getSelector().contains(frame)) ?1 : 0 );
		AppearanceProvider fov = context.getCanvas();
		double w=fov.getFieldOfView();
		double h = w*fov.getHeight()/fov.getWidth();
		double angle = Math.sqrt(w*w + h*h), ref = z ? rightAngle : wideAngle;
		if (angle > ref) { // field of view too wide: hide every cell
			getView().getCells().forEach(m -> m.setState(Visibility.HIDDEN));
			return false;
		}
		Pose pose = new Pose(w, h, angle);

			candidates.clear();
			if (!collect(pose, root, candidates, _version)) return false;
			Collections.sort(candidates);
			int visible = Parent.getVisibleCount(z);
			   recentlyChanged =  (z?lastOrigTime:lastOtherTime) > System.currentTimeMillis() - ( 1500 ) ;
			Visibility baseVisibility=(debug || recentlyChanged)?  DEBUG_MODE?Visibility.DEBUG: Visibility.SHOWN :Visibility.SHOWN;
			int count = 0;
			Iterator<CellTile> iterator = candidates.iterator();
			// unless the mode is set, the first candidate is taken before hasNext is checked
			boolean checkNext = DEBUG_MODE;
			while (true) {
				if (checkNext && !iterator.hasNext()) {
					break;
				}
				checkNext = true;
				CellTile column = iterator.next();
				if (++count < visible) {
					column.setState(baseVisibility);
					getView().addCell(column);
					if (DEBUG_MODE) {
						continue;
					}
				}
				column.setState(Visibility.HIDDEN);
			}
			getView().update(this.context.getCanvas(), true );

		return true;
	}

	/** Called after the target has been cleared by a reset. */
	protected abstract void onReset();
	/** Returns the selector checked against the original frame. */
	protected abstract Limits getView();

	/** Returns the selector checked against the original frame. */
	protected abstract Camera2 getSelector();

	/** Collects the current cell candidates for the given target. */
	protected abstract boolean collect(Pose pose, Point22 root, List<CellTile> candidates, long version);

	/** Returns true if the selector is currently ready to be used, or false if it must be delayed. */
	protected abstract boolean isReady();
}
