package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public class DockContent extends JPanel {

	private static boolean active;

	private final String title;
	private final String kind;
	private BufferedImage image;

	public DockContent(BufferedImage image, String title, String kind) {
		this.image = image;
		this.title = title;
		this.kind = kind;
	}

	public static boolean isActive() {
		return active;
	}

	public String getTitle() {
		return title;
	}

	public String getKind() {
		return kind;
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null)
			return;
		double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
		int w = (int) (image.getWidth() * scale);
		int h = (int) (image.getHeight() * scale);
		g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
	}
}
