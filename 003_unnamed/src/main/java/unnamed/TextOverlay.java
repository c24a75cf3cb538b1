package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;

// a line of text drawn over every view, its baseline starting at the given view position
public class TextOverlay implements Overlay {

	private final String text;
	private final int x;
	private final int y;
	private Color color = Color.WHITE;

	public TextOverlay(String text, int x, int y) {
		this.text = text;
		this.x = x;
		this.y = y;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	@Override
	public boolean isTarget(ComponentHost source) {
		// Applies to every host.
		return true;
	}

	@Override
	public boolean paint(Graphics2D graphics2D, ViewType viewType, ComponentHost canvas) {
		// A null text draws nothing.
		if (text == null)
			return false;
		// The old colour is put back so later painting on the same graphics is not tinted.
		final Color oldColor = graphics2D.getColor();
		graphics2D.setColor(color);
		graphics2D.drawString(text, x, y);
		graphics2D.setColor(oldColor);
		return false;
	}
}
