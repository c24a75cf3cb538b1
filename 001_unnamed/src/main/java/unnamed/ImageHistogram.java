package unnamed;

import app.image.DoubleImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.PrintWriter;

// the histogram of an image's values as 8-bit levels (0..255), over all its pixels (MapExportTask's profile).
// GUESS: the target image and the options change nothing of the count
public class ImageHistogram {
	private final int[] counts = new int[256];
	private long pixels;

	public ImageHistogram(DoubleImage image, BufferedImage target, Object options) {
		for (int y = 0; y < image.height(); y++) {
			for (int x = 0; x < image.width(); x++) {
				// Values are rounded and then clamped: -3.2 counts at level 0, 254.6 and 300 at
				// 255. A NaN rounds to 0.
				counts[(int) Math.max(0, Math.min(255, Math.round(image.at(x, y))))]++;
				pixels++;
			}
		}
	}

	public int[] histogram() {
		// A copy is returned, so callers cannot change the counts.
		return counts.clone();
	}

	public long pixelCount() {
		return pixels;
	}

	// the counts, one level a line
	public void save(String path) {
		// Writes 256 lines. A file that cannot be opened is logged, not thrown.
		try (PrintWriter writer = new PrintWriter(path)) {
			for (int count : counts)
				writer.println(count);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
