package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GlobalFlags {

	public static boolean animationsEnabled = true;
	public static boolean defaultSeamless = false;
	public static boolean postRenderUpdate = true;
	public static int maxValue = 100;

	public final AppearanceOptions appearanceOptions = new AppearanceOptions();
	private final List<AnimatedNode> animated = new CopyOnWriteArrayList<>();
	private boolean seamless = defaultSeamless;

	public void addAnimated(AnimatedNode node) {
		if (!animated.contains(node))
			animated.add(node);
	}

	public boolean isSeamless() {
		return seamless;
	}

	public void setSeamless(boolean seamless) {
		this.seamless = seamless;
	}
}
