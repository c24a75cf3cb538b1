package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Locale;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public final class ImageUtil {

	private ImageUtil() {
	}

	private static File file(Object target) {
		if (target instanceof Path p)
			return p.toFile();
		if (target instanceof File f)
			return f;
		return new File(String.valueOf(target));
	}

	private static String formatName(Object format, File file) {
		if (format instanceof ImageFormat f && !f.getFormatName().isEmpty())
			return f.getFormatName();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "png" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
	}

	public static boolean write(BufferedImage image, Object target, Object format) {
		File file = file(target);
		String name = formatName(format, file);
		BufferedImage out = image;
		if (("jpg".equals(name) || "jpeg".equals(name)) && image.getColorModel().hasAlpha())
			out = toRgb(image);
		try {
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			return ImageIO.write(out, name, file);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static boolean write(BufferedImage image, Object target) {
		return write(image, target, null);
	}

	public static boolean save(BufferedImage image, Object target, Object format) {
		return write(image, target, format);
	}

	public static boolean save(BufferedImage image, Path dir, String name, int index) {
		return write(image, dir.resolve(name), null);
	}

	public static boolean writeImage(BufferedImage image, Object target, Object format) {
		return write(image, target, format);
	}

	public static boolean writeImage(BufferedImage image, Path dir, String name, int index) {
		return save(image, dir, name, index);
	}

	public static boolean writeToFile(BufferedImage image, Object target, Object format) {
		return write(image, target, format);
	}

	public static boolean saveImage(BufferedImage image, Object target, Object format) {
		return write(image, target, format);
	}

	public static BufferedImage read(Object source) {
		try {
			if (source instanceof URL url)
				return ImageIO.read(url);
			if (source instanceof InputStream in)
				return ImageIO.read(in);
			return ImageIO.read(file(source));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public static BufferedImage load(Object source) {
		return read(source);
	}

	public static boolean convert(File source, File target) {
		BufferedImage image = read(source);
		return image != null && write(image, target);
	}

	public static BufferedImage convert(BufferedImage image) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	public static Dimension fitDimension(int width, int height, Dimension bounds) {
		double scale = Math.min((double) bounds.width / width, (double) bounds.height / height);
		return new Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}

	public static org.jogamp.java3d.ImageComponent2D toComponent2D(BufferedImage image) {
		return new org.jogamp.java3d.ImageComponent2D(org.jogamp.java3d.ImageComponent.FORMAT_RGBA, image);
	}

	public static boolean isOpenCvLoaded() {
		try {
			org.opencv.core.Core.getVersionString();
			return true;
		} catch (UnsatisfiedLinkError | NoClassDefFoundError e) {
			return false;
		}
	}

	public static BufferedImage readImage(Object source) {
		return read(source);
	}

	public static BufferedImage loadImage(Object source) {
		return read(source);
	}

	public static Dimension readSize(InputStream in, ImageFormat format) {
		try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext())
				return null;
			ImageReader reader = readers.next();
			try {
				reader.setInput(iis);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				reader.dispose();
			}
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public static Dimension readSize(Object source) {
		try (InputStream in = java.nio.file.Files.newInputStream(file(source).toPath())) {
			return readSize(in, ImageFormat.of(source));
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public static Dimension readDimension(Object source) {
		return readSize(source);
	}

	public static int getChannel(int argb, Enum<?> channel) {
		return switch (channel.name()) {
			case "ALPHA" -> argb >>> 24;
			case "RED" -> argb >> 16 & 0xff;
			case "GREEN" -> argb >> 8 & 0xff;
			default -> argb & 0xff;
		};
	}

	public static int getChannel(Color color, Enum<?> channel) {
		return getChannel(color.getRGB(), channel);
	}

	public static double luminance(int rgb) {
		return (0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff)) / 255.0;
	}

	public static int gray(int r, int g, int b) {
		return (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
	}

	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		return image.getSubimage(x, y, width, height);
	}

	public static BufferedImage copy(BufferedImage image) {
		return new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
	}

	public static BufferedImage toRgb(BufferedImage image) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, Color.WHITE, null);
		g.dispose();
		return out;
	}

	public static BufferedImage resize(BufferedImage image, int width, int height) {
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		BufferedImage out = new BufferedImage(Math.max(1, width), Math.max(1, height), type);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
		g.dispose();
		return out;
	}

	public static BufferedImage resize(BufferedImage image, Dimension size) {
		return resize(image, size.width, size.height);
	}

	public static BufferedImage resize(BufferedImage image, int width, int height, int hints) {
		return scale(image, width, height, hints);
	}

	public static BufferedImage scale(BufferedImage image, int width, int height) {
		return resize(image, width, height);
	}

	public static BufferedImage scale(BufferedImage image, int height) {
		return resize(image, (int) Math.round((double) image.getWidth() * height / image.getHeight()), height);
	}

	public static BufferedImage scale(BufferedImage image, int width, int height, int hints) {
		Image scaled = image.getScaledInstance(width, height, hints);
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(scaled, 0, 0, null);
		g.dispose();
		return out;
	}
}
