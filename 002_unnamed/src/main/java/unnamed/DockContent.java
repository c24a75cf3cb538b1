package unnamed;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;

import javax.swing.JPanel;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class DockContent extends JPanel {

	private static boolean active;
	private static boolean flag;
	private static boolean altFlag;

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

	public static boolean readFlag() {
		return flag;
	}

	public static boolean readAltFlag() {
		return altFlag;
	}

	// a grey, BGR or BGRA frame as an 8-bit image that shares nothing with the frame
	public static BufferedImage toImage(Mat frame) {
		Mat bytes = frame;
		if (frame.depth() != CvType.CV_8U) {
			bytes = new Mat();
			frame.convertTo(bytes, CvType.CV_8U);
		}
		if (bytes.channels() == 4) {
			Mat bgr = new Mat();
			Imgproc.cvtColor(bytes, bgr, Imgproc.COLOR_BGRA2BGR);
			bytes = bgr;
		}
		int type = bytes.channels() == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_3BYTE_BGR;
		BufferedImage image = new BufferedImage(bytes.cols(), bytes.rows(), type);
		byte[] target = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
		bytes.get(0, 0, target);
		return image;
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
