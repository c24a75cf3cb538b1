package unnamed;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.Icon;

// a dockable of the main window: the docking framework's dockable with the window it belongs to and its placeholder
public abstract class BaseAction extends DefaultDockable {
	public boolean selected;
	public boolean enabled;
	public String text;
	public Icon icon;
	public String toolTipText;
	public boolean visible;
	public bibliothek.util.Path placeholderPath;
	public static int[] modes;
	public Object project;
	public AppContext4 owner;
	public MainWindow3 mainWindow3;

	/**
	 * text, icon and tooltip stay null until a subclass sets them and calls initialize.
	 */
	public BaseAction(MainWindow3 mainWindow3, bibliothek.util.Path placeholderPath) {
		this.mainWindow3 = mainWindow3;
		this.placeholderPath = placeholderPath;
	}

	public BaseAction() {
	}

	public MainWindow3 getMainWindow() {
		return mainWindow3;
	}

	public Icon getIcon() {
		return icon;
	}

	public static int[] getModes() {
		return modes;
	}

	public AppContext4 getOwner() {
		return owner;
	}

	public bibliothek.util.Path getPlaceholderPath() {
		return placeholderPath;
	}

	public Object getProject() {
		return project;
	}

	public String getText() {
		return text;
	}

	public String getToolTipText() {
		return toolTipText;
	}

	public void initDockable() {
	}

	// the dockable's title from the text, icon and tooltip its subclass set
	protected void initialize() {
		setTitleText(text);
		setTitleIcon(icon);
		setTitleToolTip(toolTipText);
	}

	/**
	 * The layout is redone before repainting, so the paint uses the new sizes.
	 */
	public void refreshContent() {
		getContentPane().revalidate();
		getContentPane().repaint();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isVisible() {
		return visible;
	}

	protected void onAction(ActionEvent e) {
	}

	protected DefaultDockActionSource createActionSource() {
		return null;
	}

	public void onShow() {
	}

	// takes the dockable out of the station that holds it (as 003 DockableBase)
	public void close() {
		// A dockable that no station holds is left as it is.
		DockStation parent = getDockParent();
		if (parent != null) {
			parent.drag(this);
		}
	}

	public void onHide() {
	}

	// brings the dockable to the front of the station that holds it
	public void open() {
		// onShow runs even when no station holds the dockable.
		DockStation parent = getDockParent();
		if (parent != null) {
			parent.setFrontDockable(this);
		}
		onShow();
	}

	public void show() {
		open();
	}

	// takes the dockable out of its station (the bare docking framework has no minimized area)
	public void minimize() {
		close();
		onHide();
	}

	protected boolean canShow() {
		return true;
	}

	protected boolean allowsOpen() {
		return true;
	}

	// the line under the title; none unless a dockable tells one
	public String getSubtitle() {
		return null;
	}

	/**
	 * This is the title tooltip, so it is set only after initialize has run.
	 */
	protected String getDescription() {
		return getTitleToolTip();
	}

	/** Where the dockable's layout is kept; null for a dockable that keeps none. */
	protected java.nio.file.Path getStoragePath() {
		return null;
	}

	public Component getContent() {
		return getContentPane();
	}
}
