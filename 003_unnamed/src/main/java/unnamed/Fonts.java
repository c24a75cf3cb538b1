package unnamed;

import java.awt.Font;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.UIManager;

public class Fonts {

	// the look and feel's label font, or a plain dialog font where it has none
	public static final Font DEFAULT_FONT = UIManager.getFont("Label.font") != null
			? UIManager.getFont("Label.font") : new Font(Font.DIALOG, Font.PLAIN, 12);

	// a flat button of a tool bar or popup that runs the action when pressed
	public static JComponent createToolButton(String text, Icon icon, Runnable action, ButtonStyle style) {
		JButton button = new JButton(text, icon);
		button.setFont(DEFAULT_FONT);
		// Only NORMAL buttons lose their border and fill; other styles keep the look and feel's
		// button look.
		if (style == ButtonStyle.NORMAL) {
			button.setBorderPainted(false);
			button.setContentAreaFilled(false);
		}
		button.setFocusPainted(false);
		// With a null action, the button does nothing when pressed.
		if (action != null) {
			button.addActionListener(e -> action.run());
		}
		return button;
	}
}
