package unnamed;

import app.image.ScanType;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

// a scan view that a dialog embeds (SceneDialog): which scan kinds it shows, which of its parts are on, its texts
public abstract class SelectionScope extends CaptureSource {
	private final Set<String> enabledSettings = new HashSet<>();
	/**
	 * The EnumSet rejects a null type with a NullPointerException.
	 */
	private final Set<ScanType> shownTypes = EnumSet.noneOf(ScanType.class);
	/**
	 * Every switch starts on.
	 */
	private boolean selectionEnabled = true;
	private boolean exportEnabled = true;
	private boolean toolbarVisible = true;
	private boolean infoVisible = true;
	private boolean legendVisible = true;
	private String titleText;
	private String helpText;

	public void enableSetting(String key) {
		enabledSettings.add(key);
	}

	public void setSelectionEnabled(boolean on) {
		selectionEnabled = on;
	}

	// GUESS: the first flag shows the kind, the second repaints now
	public void setScanType(ScanType type, boolean shown, boolean refresh) {
		if (shown)
			shownTypes.add(type);
		else
			shownTypes.remove(type);
		// Without refresh, the change shows only on the next repaint.
		if (refresh)
			repaint();
	}

	public void setExportEnabled(boolean on) {
		exportEnabled = on;
	}

	public void setToolbarVisible(boolean on) {
		toolbarVisible = on;
	}

	public void setInfoVisible(boolean on) {
		infoVisible = on;
	}

	public void setLegendVisible(boolean on) {
		legendVisible = on;
	}

	public void setTitleText(String text) {
		titleText = text;
		// The help text, when set, takes the tooltip ahead of the title.
		setToolTipText(helpText != null ? helpText : text);
	}

	public void setHelpText(String text) {
		helpText = text;
		// A null help text clears the tooltip until the next setTitleText puts the title back.
		setToolTipText(text);
	}
}
