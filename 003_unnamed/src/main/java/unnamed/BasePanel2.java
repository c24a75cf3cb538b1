package unnamed;

import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class BasePanel2 extends JPanel {
	// While these stay unset, the callers take their first pass unchecked.
	private static String flag;
	private static String logFile;

	private final AppContext5 appContext;
	private final int iconSize;
	private final ButtonStyle buttonStyle = ButtonStyle.NORMAL;

	protected BasePanel2(AppContext5 appContext, int iconSize) {
		this.appContext = appContext;
		this.iconSize = iconSize;
	}

	public AppContext5 getAppContext() {
		return appContext;
	}

	public Integer getIconSize() {
		return iconSize;
	}

	// ButtonFactory takes a number in the text place as the buttons' size
	public Integer getButtonContext() {
		return getIconSize();
	}

	public ButtonStyle getButtonStyle() {
		return buttonStyle;
	}

	// the style the panel's buttons are made in
	public ButtonStyle getStyle() {
		return getButtonStyle();
	}

	public boolean initialize() {
		return build();
	}

	// the subclasses put their buttons in; the base panel has none
	public boolean build() {
		return false;
	}

	public boolean updateVisibility() {
		revalidate();
		repaint();
		return true;
	}

	public boolean refreshState() {
		revalidate();
		repaint();
		return true;
	}

	// a toolbar toggle showing a state: selected as the state is, usable where the views allow it
	protected void updateToggle(JToggleButton toggle, boolean selected, boolean enabled) {
		toggle.setSelected(selected);
		toggle.setEnabled(enabled);
	}

	// shows the report nodes the panel's buttons open
	public NodeViewer getNodeViewer() {
		return new NodeViewer(this);
	}

	public static String getFlag() {
		return flag;
	}

	public static void setFlag(String value) {
		flag = value;
	}

	public static String getLogFile() {
		return logFile;
	}
}
