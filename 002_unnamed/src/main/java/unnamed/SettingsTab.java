package unnamed;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public enum SettingsTab {
	/**
	 * Declaration order is the index fromIndex maps, so reordering the constants changes which tab
	 * an index selects.
	 */
	GENERAL("General", "general"),
	SHARING("Sharing", "sharing"),
	BINDINGS("Bindings", "bindings"),
	INTERFACE("Interface", "interface"),
	SYSTEM("System", "system");

	private final String title;
	private final String iconName;

	SettingsTab(String title, String iconName) {
		this.title = title;
		this.iconName = iconName;
	}

	public String getTitle() {
		return Localizer.translate(title);
	}

	public String getIconName() {
		return iconName;
	}

	public Icon getIcon() {
		// Absolute classpath path /icons/<iconName>.png; a missing resource gives null instead of
		// an icon.
		URL url = SettingsTab.class.getResource("/icons/" + iconName + ".png");
		return url == null ? null : new ImageIcon(url);
	}

	public Icon getTooltip() {
		return getIcon();
	}

	public String e() {
		return getTitle();
	}

	public Icon c() {
		return getIcon();
	}

	public String b() {
		return iconName;
	}

	public static SettingsTab fromIndex(int index) {
		SettingsTab[] tabs = values();
		// A negative index or one past the last tab gives null, not an exception.
		return index >= 0 && index < tabs.length ? tabs[index] : null;
	}

	public static SettingsTab a(int index) {
		return fromIndex(index);
	}
}
