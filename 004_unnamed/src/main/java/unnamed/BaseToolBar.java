package unnamed;

import java.awt.Font;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JToggleButton;

public class BaseToolBar {
	public Font touchFont;
	public Object toolActions;
	public static boolean registries;
	public Object controller;
	public Object buttonSize;
	public Object buttonMargin;
	public Object splitPane;
	public Object owner;
	public Object buttonStyle;
	public Integer iconSize;
	public Object context;
	public int toolSize;
	public Object buttonGroup;
	public static Guard2[] guards;
	public ApplicationContext applicationContext;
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

	public void add(ActionToolBar actionToolBar) {
	}

	public void add(JButton jButton) {
	}

	public void add(JRadioButton jRadioButton) {
	}

	public void add(JToggleButton jToggleButton) {
	}

	public Object getButtonGroup() {
		return buttonGroup;
	}

	public Object getButtonMargin() {
		return buttonMargin;
	}

	public Object getButtonSize() {
		return buttonSize;
	}

	public Object getButtonStyle() {
		return buttonStyle;
	}

	public Object getContext() {
		return context;
	}

	public Object getController() {
		return controller;
	}

	public Integer getIconSize() {
		return iconSize;
	}

	public Object getOwner() {
		return owner;
	}

	public static boolean getRegistries() {
		return registries;
	}

	public Object getSplitPane() {
		return splitPane;
	}

	public int getToolSize() {
		return toolSize;
	}

	public static Guard2[] guards() {
		return null;
	}

	public void resetVisibility() {
	}

	public static void setGuards(Guard2[] guard2s) {
		guards = guard2s;
	}

	public boolean initialize() {
		return false;
	}

	public void removeAll() {
	}

	public boolean refreshState() {
		return false;
	}

	public boolean initUi() {
		return false;
	}

	public boolean updateVisibility() {
		return false;
	}

	public boolean initControls() {
		return false;
	}
}
