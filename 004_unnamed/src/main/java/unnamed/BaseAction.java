package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.nio.file.Path;

public class BaseAction {
	public boolean selected;
	public boolean enabled;
	public Object text;
	public Object icon;
	public Object toolTipText;
	public boolean visible;
	public bibliothek.util.Path placeholderPath;
	public static int[] modes;
	public Object project;
	public SceneTreeTable owner;
	public DefaultDockActionSource actionOffers;
	public String titleText;
	public MainWindow3 mainWindow3;
	public Path path;

	public BaseAction(MainWindow3 mainWindow3, Path path) {
		this.mainWindow3 = mainWindow3;
		this.path = path;
	}

	public BaseAction() {
	}

	public Object getIcon() {
		return icon;
	}

	public static int[] getModes() {
		return modes;
	}

	public SceneTreeTable getOwner() {
		return owner;
	}

	public bibliothek.util.Path getPlaceholderPath() {
		return placeholderPath;
	}

	public Object getProject() {
		return project;
	}

	public Object getText() {
		return text;
	}

	public Object getToolTipText() {
		return toolTipText;
	}

	public void initDockable() {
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

	public void setActionOffers(DefaultDockActionSource defaultDockActionSource) {
		this.actionOffers = defaultDockActionSource;
	}

	public void setTitleText(String text) {
		this.titleText = text;
	}

	public void onAction(ActionEvent e) {
	}

	public DefaultDockActionSource createActionSource() {
		return null;
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public java.nio.file.Path getLayoutPath() {
		return null;
	}

	public Component getContentComponent() {
		return null;
	}
}
