/*
 * Builds three tool bars of actions (six, four and four tools) that all share one button size
 * derived from the font size, and adds them to the panel. A listener on the context's change
 * notifier enables or disables all three bars together and pauses the session whenever the palette
 * is disabled.
 */
package unnamed;

import java.awt.Dimension;
import java.util.ArrayList;

public class ToolPalettePanel extends BasePanel2 {

	private static final long serialVersionUID = 1L;

	private ActionToolBar primaryPalette;
	private ActionToolBar secondaryPalette;
	private ActionToolBar tertiaryPalette;

	public ToolPalettePanel(AppContext5 controller, int fontSize) {
		super(controller, fontSize);
		init();

		// The listener is registered after init, so the palettes already exist when
		// updatePaletteEnabled first runs.
		getContext().getChangeNotifier().addListener(() -> {
			updatePaletteEnabled();
		});
	}

	@Override
	public final boolean init() {
		String name = BasePanel2.getSelectedTab();
		int fontSize = getFontSize();
		// Example: font size 12 gives bars 20 high and 36 wide.
		int barHeight = fontSize + 4 + 4;
		int barWidth = barHeight + 16;
		Dimension barSize = new Dimension(
				barWidth, barHeight);

		ArrayList actions = new ArrayList<>();
		// The tool objects are not kept; only the list they were given is passed to the tool bar.
		new PrimaryFirstTool(fontSize, actions);
		new PrimarySecondTool(fontSize, actions);
		new PrimaryThirdTool(fontSize, actions);
		new PrimaryFourthTool(fontSize, actions);
		new PrimaryFifthTool(fontSize, actions);
		new PrimarySixthTool(fontSize, actions);
		primaryPalette = new ActionToolBar(actions, barSize);
		add(primaryPalette);

		actions = new ArrayList<>();
		new SecondaryFirstTool(fontSize, actions);
		new SecondarySecondTool(fontSize, actions);
		new SecondaryThirdTool(fontSize, actions);
		new SecondaryFourthTool(fontSize, actions);
		secondaryPalette = new ActionToolBar(actions, barSize);
		add(secondaryPalette);

		actions = new ArrayList<>();
		new TertiaryFirstTool(fontSize, actions);
		new TertiarySecondTool(fontSize, actions);
		new TertiaryThirdTool(fontSize, actions);
		new TertiaryFourthTool(fontSize, actions);
		tertiaryPalette = new ActionToolBar(actions, barSize);
		add(tertiaryPalette);

		// When a tab is selected at build time, the global Checks flag is flipped to its opposite.
		if(name != null)
			Checks.setEnabled(!Checks.isEnabled());

		return true;
	}

	private void updatePaletteEnabled() {
		boolean paletteEnabled = !getContext().isPaletteDisabled();
		primaryPalette.setEnabled(paletteEnabled);
		secondaryPalette.setEnabled(paletteEnabled);
		tertiaryPalette.setEnabled(paletteEnabled);

		if (!paletteEnabled) {
			// Re-enabling the palette does not unpause the session here; only the disabled case
			// changes the paused flag.
			Session2.getInstance().setPaused(true);
		}
	}

}
