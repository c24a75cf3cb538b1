package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JColorChooser;

/**
 * A button whose icon is a swatch of its colour; clicking it opens a colour chooser.
 */
public class LocaleRegistry extends JButton {
	private static final long serialVersionUID = 1L;

	/**
	 * The markers are static and shared by every instance. getMarkers and getAllSettings return
	 * this same array, not a copy.
	 */
	private static Settings3[] markers;

	private Color color = Color.BLACK;

	public LocaleRegistry() {
		setIcon(new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				g.setColor(color);
				g.fillRect(x, y, getIconWidth(), getIconHeight());
				g.setColor(Color.GRAY);
				// The minus one keeps the one-pixel grey border inside the 24 by 14 icon.
				g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
			}

			@Override
			public int getIconWidth() {
				return 24;
			}

			@Override
			public int getIconHeight() {
				return 14;
			}
		});
	}

	public static void setMarkers(Settings3[] settings) {
		markers = settings;
	}

	public static Settings3[] getMarkers() {
		return markers;
	}

	public static Settings3[] getAllSettings() {
		return markers;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		// Null becomes black, so the icon always has a colour to paint.
		this.color = color == null ? Color.BLACK : color;
		repaint();
	}

	@Override
	protected void fireActionPerformed(ActionEvent event) {
		// The chooser is titled with the tooltip text. Cancelling returns null, which leaves the
		// colour unchanged and tells no listener.
		Color chosen = JColorChooser.showDialog(this, getToolTipText(), color);
		if (chosen != null) {
			setColor(chosen);
			super.fireActionPerformed(event);
		}
	}
}
