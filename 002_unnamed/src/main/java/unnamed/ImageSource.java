package unnamed;

import java.awt.image.BufferedImage;
import java.util.function.Consumer;

// what a screen capture is taken from (capture.ScreenCapture; PovWindow.getSource): it renders an image of a size,
// finishes an image with progress, makes the location entry the capture belongs to, and has a name
public interface ImageSource {
	FileEntry createEntry(boolean create, boolean attach, boolean save);

	BufferedImage render(int width, int height);

	/**
	 * Progress is reported through the consumer while the image is finished.
	 */
	void process(BufferedImage image, Consumer<Double> progress);

	String getName();

	void setName(String name, boolean notify);
}
