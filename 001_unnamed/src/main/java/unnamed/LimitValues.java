package unnamed;

public class LimitValues {
	public static final int MAX = 32;

	public static boolean defaultFlag = false;
	public static boolean readyByDefault = true;
	public static boolean postRenderEnabled = true;
	public static boolean flag = false;
	public static int limit = 8;

	private final boolean flagSet;
	private boolean locked;
	private boolean ready;

	/**
	 * The static flag and readyByDefault are read once, here. Changing them later affects only
	 * instances created afterwards.
	 */
	public LimitValues() {
		this.flagSet = flag;
		this.ready = readyByDefault;
	}

	public boolean isFlagSet() {
		return flagSet;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isReady() {
		return ready;
	}

	public void setReady(boolean ready) {
		this.ready = ready;
	}
}
