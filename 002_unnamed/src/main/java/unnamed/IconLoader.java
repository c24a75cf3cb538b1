package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

public final class IconLoader {

	private static final Map<String, ImageIcon> cache = new ConcurrentHashMap<>();

	private IconLoader() {
	}

	public static BufferedImage loadImage(String path) {
		String resource = path.startsWith("/") ? path : "/" + path;
		try (InputStream in = IconLoader.class.getResourceAsStream(resource)) {
			if (in != null)
				return ImageIO.read(in);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
		}
		Log.logger.warn("Missing image " + resource);
		return null;
	}

	public static ImageIcon load(String set, String name, int size) {
		return cache.computeIfAbsent(set + '/' + name + '@' + size, k -> {
			BufferedImage image = loadImage(set.isEmpty() ? name : set + '/' + name);
			if (image == null)
				return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB));
			if (image.getWidth() == size && image.getHeight() == size)
				return new ImageIcon(image);
			return new ImageIcon(image.getScaledInstance(size, size, Image.SCALE_SMOOTH));
		});
	}

	public static ImageIcon loadIcon(String set, String name, int size) {
		return load(set, name, size);
	}

	public static ImageIcon loadIcon(String name, int size) {
		return load("", name, size);
	}

	public static ImageIcon getIcon(String name, int size) {
		return load("", name, size);
	}

	public static ImageIcon getIcon(String set, String name, int size) {
		return load(set, name, size);
	}

	public static ImageIcon getScaledIcon(String name, int size) {
		return load("", name, size);
	}
}
