package unnamed;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JPanel;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * A panel showing an image, centred, with indexed markers painted over it.
 */
public class DockContent extends JPanel {

	private static boolean active;
	private static boolean flag;
	private static boolean altFlag;

	private final String title;
	private final String kind;
	private BufferedImage image;
	// the markers shown over the image, by their index, and whether the image is fitted to the panel (else drawn 1:1)
	private final Map<Integer, Camera2> markers = new TreeMap<>();
	private boolean fit = true;

	public DockContent(BufferedImage image, String title, String kind) {
		this.image = image;
		this.title = title;
		this.kind = kind;
	}

	public static boolean isActive() {
		return active;
	}

	public static boolean readFlag() {
		return flag;
	}

	public static boolean readAltFlag() {
		return altFlag;
	}

	// a grey, BGR or BGRA frame as an 8-bit image that shares nothing with the frame
	public static BufferedImage toImage(Mat frame) {
		// convertTo without a scale saturates rather than rescaling, so values outside 0..255 are
		// clipped and fractions are rounded.
		Mat bytes = frame;
		if (frame.depth() != CvType.CV_8U) {
			bytes = new Mat();
			frame.convertTo(bytes, CvType.CV_8U);
		}
		// A 3-byte image has no alpha, so a fourth channel is dropped.
		if (bytes.channels() == 4) {
			Mat bgr = new Mat();
			Imgproc.cvtColor(bytes, bgr, Imgproc.COLOR_BGRA2BGR);
			bytes = bgr;
		}
		// From here on the frame is expected to have 1 or 3 channels, matching the image's byte
		// layout.
		int type = bytes.channels() == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR;
		BufferedImage image = new BufferedImage(bytes.cols(), bytes.rows(), type);
		byte[] target = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		bytes.get(0, 0, target);
		return image;
	}

	// the page browser the view shows the pages of: the view becomes the browser's image view
	public void setSession(PageBrowser session) {
		// The browser holds the view, and the panel keeps no reference to the browser.
		session.imageView = this;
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

	// shows the marker under that index over the image (none takes it away), the image fitted to the panel or not
	public void setMarker(int index, Camera2 marker, boolean fit) {
		if (marker == null)
			markers.remove(index);
		else
			markers.put(index, marker);
		this.fit = fit;
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (image == null)
			return;
		// When fitting, the scale is the largest that keeps the whole image inside while keeping
		// its aspect ratio. For example, 800x600 in a 400x400 panel gives 0.5, drawn as 400x300 at
		// (0, 50). Unfitted, the image is drawn 1:1 and centred, and may be cut off.
		double scale = fit ? Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight()) : 1.0;
		int w = (int) (image.getWidth() * scale);
		int h = (int) (image.getHeight() * scale);
		g.drawImage(image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, null);
		// Markers get the same offset and scale as the image, so they line up with its pixels.
		AffineTransform transform = AffineTransform.getTranslateInstance((getWidth() - w) / 2, (getHeight() - h) / 2);
		transform.scale(scale, scale);
		// The TreeMap paints markers in index order, so a higher index is drawn on top.
		for (Camera2 marker : markers.values())
			marker.paintOrHit(true, null, (Graphics2D) g, 6, transform);
	}
}
