package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jogamp.java3d.BranchGroup;

public class GlobalFlags {

	public static boolean animationsEnabled = true;
	public static boolean defaultSeamless = false;
	public static boolean postRenderUpdate = true;
	public static int maxValue = 100;

	public AppearanceProvider appearanceOptions;
	public final BranchGroup group = new BranchGroup();
	/**
	 * The list is copy-on-write, so update can remove finished nodes while it loops; each loop
	 * walks a snapshot and throws no ConcurrentModificationException.
	 */
	private final List<AnimatedNode> animated = new CopyOnWriteArrayList<>();
	private boolean seamless = defaultSeamless;
	// what the panorama view shows through this state: the location and format applied last, whether it is spherical,
	// the channel it is tagged with, and the last image handed in (with where it came from)
	private LocatedValue location;
	private ArtifactType format;
	private boolean spherical;
	private ArtifactType channel;
	private Object imageSource;
	private java.awt.image.BufferedImage image;
	// whether the view shows the panorama in colour (switched on once a render is complete)
	private boolean colored;

	public GlobalFlags() {
		// Java 3D only lets a branch group be detached once it is live if this capability is set,
		// and it must be set before the group goes live, so it is set here.
		group.setCapability(BranchGroup.ALLOW_DETACH);
	}

	// the view the state draws for
	public AppearanceProvider getCamera() {
		return appearanceOptions;
	}

	// the view's pipeline: the container holding the view's point-cloud viewer, made on first use; none without a view
	// (GUESS)
	private App3 pipeline;

	/**
	 * Synchronized so two threads cannot each build a pipeline. Before a view is set this answers
	 * null, and the pipeline is built on the first call after one is set.
	 */
	public synchronized App3 getPipeline() {
		if (pipeline == null && appearanceOptions != null)
			pipeline = new App3(appearanceOptions.getView());
		return pipeline;
	}

	public void addAnimated(AnimatedNode node) {
		// A node added twice is kept once, so it is never advanced twice in one frame.
		if (!animated.contains(node))
			animated.add(node);
	}

	// advances the running fades; true while another frame is needed or when forced
	public boolean update(Object view, boolean force) {
		// With nothing running, the answer is only the force flag.
		if (animated.isEmpty())
			return force;
		// One timestamp for all nodes keeps the fades in step within a frame.
		long now = System.currentTimeMillis();
		for (AnimatedNode node : animated) {
			if (node.updateFade(now))
				animated.remove(node);
		}
		// This is true whenever a fade was running at the start, even if every one finished in
		// this call, so one more frame follows the last step.
		return true;
	}

	public void refresh() {
		update(null, true);
	}

	public boolean isComplete() {
		return animated.isEmpty();
	}

	// ends every fade at its final value
	public void stop() {
		for (AnimatedNode node : animated)
			node.updateFade(Long.MAX_VALUE);
		animated.clear();
	}

	// drops the fades where they are
	public void interrupt() {
		animated.clear();
	}

	public void dispose() {
		interrupt();
		// detach is only called on a live group, which the capability set in the constructor
		// allows.
		if (group.isLive())
			group.detach();
	}

	// takes the new location (the old one fading out when a fade is given) and answers how long the switch took
	public long apply(LocatedValue next, ArtifactType format, boolean spherical, FadeAnimation fadeOut) {
		long start = System.currentTimeMillis();
		this.location = next;
		this.format = format;
		this.spherical = spherical;
		// A fade that is already running is left alone rather than started again.
		if (fadeOut != null && !fadeOut.isRunning())
			fadeOut.start();
		// The duration covers only the assignments and the fade start, in milliseconds.
		return System.currentTimeMillis() - start;
	}

	public void applyTag(ArtifactType channel) {
		this.channel = channel;
	}

	// keeps the image a request delivered; refresh advances the fades at once
	public void onImage(Object source, java.awt.image.BufferedImage image, boolean refresh) {
		this.imageSource = source;
		this.image = image;
		if (refresh)
			refresh();
	}

	// before a frame is drawn the running fades are brought up to date
	public void preRender() {
		update(null, false);
	}

	public boolean isSeamless() {
		return seamless;
	}

	public void setSeamless(boolean seamless) {
		this.seamless = seamless;
	}
}
