package unnamed;

import java.io.File;
import java.net.URISyntaxException;

import javax.swing.Icon;
import javax.swing.UIManager;

public final class UiResources {

	private UiResources() {
	}

	public static String getExecutableName() {
		try {
			return new File(UiResources.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getName();
		} catch (URISyntaxException | SecurityException e) {
			return "";
		}
	}

	public static Icon getDefaultIcon() {
		return UIManager.getIcon("OptionPane.errorIcon");
	}

	public static Icon getSecurityIcon() {
		return UIManager.getIcon("OptionPane.warningIcon");
	}
}
