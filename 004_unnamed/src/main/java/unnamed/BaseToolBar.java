package unnamed;

import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Base for tool bars. Each constructor sets only one of applicationContext and mainWindow3, and
 * the other stays null, so getContext returns null on a bar built from a main window.
 */
public class BaseToolBar extends JToolBar {
	// the larger font of the buttons on a touch screen
	public Font touchFont = UIManager.getFont("Button.font").deriveFont(20f);
	public ToolActions toolActions;
	/**
	 * Static, so every bar shares these arrays. They are null until assigned, and setGuards
	 * replaces the guards for all bars at once.
	 */
	public static Registry2[] registries;
	public ButtonStyle buttonStyle = ButtonStyle.NORMAL;
	public ButtonGroup buttonGroup = new ButtonGroup();
	public static Guard2[] guards;
	public ApplicationContext applicationContext;
	/**
	 * One value serves as the button size, the icon size and the tool size.
	 */
	public int n;
	public MainWindow3 mainWindow3;

	public BaseToolBar(ApplicationContext applicationContext, int n) {
		this.applicationContext = applicationContext;
		this.n = n;
	}

	public BaseToolBar(MainWindow3 mainWindow3, int n) {
		this.mainWindow3 = mainWindow3;
		this.n = n;
	}

	public BaseToolBar() {
	}

	public ButtonGroup getButtonGroup() {
		return buttonGroup;
	}

	public Insets getButtonMargin() {
		return getMargin();
	}

	public Integer getButtonSize() {
		return n;
	}

	public ButtonStyle getButtonStyle() {
		return buttonStyle;
	}

	public ApplicationContext getContext() {
		return applicationContext;
	}

	// the application whose commands the bar's buttons run
	public AppContext4 getController() {
		return AppContext4.getInstance();
	}

	public Integer getIconSize() {
		return n;
	}

	public AppContext4 getOwner() {
		return getController();
	}

	public static Registry2[] getRegistries() {
		return registries;
	}

	// the split pane the bar lies in; its divider shows and hides the panels beside it
	public JSplitPane getSplitPane() {
		// Null when the bar is not inside a split pane, since getAncestorOfClass finds no such
		// ancestor.
		return (JSplitPane) SwingUtilities.getAncestorOfClass(JSplitPane.class, this);
	}

	public int getToolSize() {
		return n;
	}

	public static Guard2[] guards() {
		return guards;
	}

	// a toggle brought in line with the state it shows, enabled where the bar allows it
	protected void updateButton(javax.swing.AbstractButton button, boolean selected, boolean enabled) {
		button.setSelected(selected);
		button.setEnabled(enabled);
	}

	public void resetVisibility() {
		// Shows every child again, which undoes any hiding done before.
		for (Component c : getComponents())
			c.setVisible(true);
	}

	public static void setGuards(Guard2[] guard2s) {
		guards = guard2s;
	}

	public boolean initialize() {
		return initUi();
	}

	public boolean refreshState() {
		revalidate();
		repaint();
		return true;
	}

	public boolean initUi() {
		return initControls();
	}

	public boolean updateVisibility() {
		resetVisibility();
		return true;
	}

	/**
	 * The base bar builds no controls and reports false; initialize and initUi pass this result on
	 * unchanged.
	 */
	public boolean initControls() {
		return false;
	}
}
