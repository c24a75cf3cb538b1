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
	private final List<AnimatedNode> animated = new CopyOnWriteArrayList<>();
	private boolean seamless = defaultSeamless;

	public GlobalFlags() {
		group.setCapability(BranchGroup.ALLOW_DETACH);
	}

	public void addAnimated(AnimatedNode node) {
		if (!animated.contains(node))
			animated.add(node);
	}

	// advances the running fades; true while another frame is needed or when forced
	public boolean update(Object view, boolean force) {
		if (animated.isEmpty())
			return force;
		long now = System.currentTimeMillis();
		for (AnimatedNode node : animated) {
			if (node.updateFade(now))
				animated.remove(node);
		}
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
		if (group.isLive())
			group.detach();
	}

	public boolean isSeamless() {
		return seamless;
	}

	public void setSeamless(boolean seamless) {
		this.seamless = seamless;
	}
}
