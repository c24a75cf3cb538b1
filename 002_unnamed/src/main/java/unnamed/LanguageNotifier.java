package unnamed;

import java.awt.Window;

import javax.swing.SwingUtilities;

// after the language changed: every open window redraws its components
public final class LanguageNotifier {

	private LanguageNotifier() {
	}

	public static void notifyChanged() {
		for (Window window : Window.getWindows())
			SwingUtilities.updateComponentTreeUI(window);
	}
}
