package unnamed;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;

// Whether the default screen can show translucent windows.
public final class TransparencySupport {

	private static Boolean supported;

	private TransparencySupport() {
	}

	/**
	 * Synchronized, so the check runs once. The answer is kept for the rest of the run, including
	 * a false left by a failure.
	 */
	public static synchronized boolean isSupported() {
		if (supported == null) {
			boolean value = false;
			try {
				// A headless environment has no screen, so the answer is false without asking.
				if (!GraphicsEnvironment.isHeadless()) {
					value = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
							.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT);
				}
			} catch (Exception e) {
				// Any failure while asking counts as unsupported.
				Log.logger.debug(Log.getStackTrace(e));
			}
			supported = value;
		}
		return supported;
	}

	public static boolean isUnsupported() {
		return !isSupported();
	}
}
