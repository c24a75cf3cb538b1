/*
 * Holds three flags and, in apply, picks which GraphicsSettings steps run from them and from
 * whether the current PovPanel shows a color frame, then registers itself for graphical-settings
 * update commands.
 */
package unnamed;

public class DisplayOptions {
	public DisplayOptions(boolean reset, boolean mode, boolean lock) {
		this.reset = reset;
		this.enabled = mode;
		this.locked = lock;
	}

	public void apply() {
		int[] flags = Constants.getFlags();
		PovPanel p = PovPanel.findCurrent();
		// With no current panel, useColor is false, so stepZoom still gets a value.
		boolean useColor = p != null && p.isColorFrame();
		while (true) {
			if (reset) {
				GraphicsSettings.restoreSavedLevels();
				if (flags == null) {
					break;
				}
			}
			if (locked) {
				GraphicsSettings.stepDistance(enabled);
				if (flags != null) {
					GraphicsSettings.stepZoom(enabled, useColor);
				}
			} else GraphicsSettings.stepZoom(enabled, useColor);
			break;
		}

		AppContext4.use(c -> c.register(CommandType.ON_UPDATE_GRAPHICAl_SETTINGS, this));
	}

	private boolean reset;
	private boolean enabled;
	private boolean locked;
}
