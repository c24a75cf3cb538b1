package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import java.net.URL;
import java.nio.file.Path;
import org.jogamp.java3d.ImageComponent2D;
import org.jogamp.java3d.Texture;
import org.jogamp.java3d.utils.image.TextureLoader;

public class ImageWriter {
	public static boolean openCvAvailable;

	// stretches the colours so the window [ints[0], ints[1]] fills 0..255 (as 003 ContourSurface's twin, Gfx.applyMask)
	public static void applyWindow(BufferedImage bufferedImage, int[] ints) {
		Gfx.applyMask(bufferedImage, ints);
	}

	// a heat colour for a value from 0 (blue) to 1 (red)
	public static Color colorMap(float f) {
		// Clamped to 0..1. Hue runs from 2/3 at 0 to 0 at 1; 0.5 gives hue 1/3.
		float v = Math.max(0f, Math.min(1f, f));
		return Color.getHSBColor((1f - v) * 2f / 3f, 1f, 1f);
	}

	public static BufferedImage convert(BufferedImage bufferedImage) {
		return null;
	}

	// an image of the same size in the given type; with copy set the source's pixels are drawn into it
	public static BufferedImage convertImage(BufferedImage bufferedImage, boolean copy, int type) {
		// Without copy the result keeps its all-zero starting pixels.
		BufferedImage result = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), type);
		if (copy) {
			Graphics2D g = result.createGraphics();
			g.drawImage(bufferedImage, 0, 0, null);
			g.dispose();
		}
		return result;
	}

	// an RGB colour as the one intensity value (0 to 255) its luminance gives
	public static int convertRgb(int n) {
		// Luminance 0.5 gives 128 (127.5 rounds up).
		return (int) Math.round(luminance(n) * 255.0);
	}

	public static BufferedImage crop(BufferedImage bufferedImage, int x, int y, int width, int height) {
		BufferedImage result = new BufferedImage(width, height, imageType(bufferedImage));
		Graphics2D g = result.createGraphics();
		// Drawing at (-x, -y) puts the source's (x, y) at the origin; whatever lies outside the
		// source stays empty.
		g.drawImage(bufferedImage, -x, -y, null);
		g.dispose();
		return result;
	}

	public static int getAlpha(Color color) {
		return color.getAlpha();
	}

	// the image's raster data, as setDataElements takes it back
	public static Object getPixels(BufferedImage bufferedImage) {
		// The array type follows the raster's transfer type, e.g. int[] for TYPE_INT_RGB.
		return bufferedImage.getRaster().getDataElements(0, 0, bufferedImage.getWidth(), bufferedImage.getHeight(), null);
	}

	public static Texture imageToTexture(BufferedImage bufferedImage) {
		if (bufferedImage == null) {
			return null;
		}
		// Mipmaps are generated so the MULTI_LEVEL_LINEAR min filter has levels to blend.
		Texture texture = new TextureLoader(bufferedImage, TextureLoader.GENERATE_MIPMAP).getTexture();
		texture.setMinFilter(Texture.MULTI_LEVEL_LINEAR);
		texture.setMagFilter(Texture.BASE_LEVEL_LINEAR);
		return texture;
	}

	public static void init() {
	}

	public static boolean isOpenCvAvailable() {
		return openCvAvailable;
	}

	// an image on the class path, or else in the file of that name
	public static BufferedImage load(String text) {
		// A class-path resource wins over a file of the same name.
		URL resource = ImageWriter.class.getResource(text);
		return resource != null ? read(resource) : read(text);
	}

	// the luminance of an RGB pixel, 0 to 1
	public static double luminance(int n) {
		return ImageUtil.luminance(n);
	}

	public static BufferedImage mirror(BufferedImage bufferedImage) {
		int w = bufferedImage.getWidth();
		int h = bufferedImage.getHeight();
		BufferedImage result = new BufferedImage(w, h, imageType(bufferedImage));
		Graphics2D g = result.createGraphics();
		// Drawing with width -w from x = w flips the image left to right.
		g.drawImage(bufferedImage, w, 0, -w, h, null);
		g.dispose();
		return result;
	}

	public static int pack(int red, int green, int blue) {
		// Each channel is masked to its low byte and alpha stays 0: (255, 128, 0) gives 0xFF8000,
		// and 256 counts as 0.
		return (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
	}

	public static void prepare() {
	}

	public static BufferedImage read(File file) {
		try {
			// ImageIO.read answers null when no reader knows the file; an I/O error is logged and
			// also gives null.
			return ImageIO.read(file);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	/**
	 * Decodes an image, turns it upright by its EXIF orientation and scales it down to fit the given size.
	 *
	 * @param orientation EXIF orientation: 3 half a turn, 6 a quarter turn clockwise, 8 counter-clockwise
	 * @param dimension size to fit in, or {@code null} to keep the image's own size
	 */
	public static BufferedImage read(InputStream inputStream, ImageFormat imageFormat, int orientation, Dimension dimension) throws IOException {
		BufferedImage image = ImageIO.read(inputStream);
		if (image == null) {
			return null;
		}
		// Every other value, including the mirrored orientations 2, 4, 5 and 7, leaves the image
		// as it is.
		int quarterTurns = switch (orientation) {
			case 3 -> 2;
			case 6 -> 1;
			case 8 -> 3;
			default -> 0;
		};
		if (quarterTurns != 0) {
			// An odd number of quarter turns swaps width and height.
			boolean swap = quarterTurns % 2 != 0;
			int w = swap ? image.getHeight() : image.getWidth();
			int h = swap ? image.getWidth() : image.getHeight();
			BufferedImage turned = new BufferedImage(w, h, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = turned.createGraphics();
			// The image is rotated about the new canvas's centre and drawn centred on it. For
			// 400x300 and one quarter turn, the canvas is 300x400 with its centre at (150, 200).
			g.translate(w / 2.0, h / 2.0);
			g.rotate(quarterTurns * Math.PI / 2.0);
			g.drawImage(image, -image.getWidth() / 2, -image.getHeight() / 2, null);
			g.dispose();
			image = turned;
		}
		// Only scales down. An image that already fits is left alone, and so is any image when the
		// size has a side of 0 or less.
		if (dimension != null && dimension.width > 0 && dimension.height > 0
				&& (image.getWidth() > dimension.width || image.getHeight() > dimension.height)) {
			// The smaller ratio makes both sides fit: 4000x3000 into 800x800 gives 0.2, so
			// 800x600.
			double factor = Math.min(dimension.width / (double) image.getWidth(), dimension.height / (double) image.getHeight());
			// At least 1 pixel, so a very thin image never gets a side of 0.
			int w = Math.max(1, (int) Math.round(image.getWidth() * factor));
			int h = Math.max(1, (int) Math.round(image.getHeight() * factor));
			BufferedImage scaled = new BufferedImage(w, h, image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D g = scaled.createGraphics();
			g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g.drawImage(image, 0, 0, w, h, null);
			g.dispose();
			image = scaled;
		}
		return image;
	}

	public static BufferedImage read(Path path) {
		return read(path.toFile());
	}

	public static BufferedImage read(String text) {
		return read(new File(text));
	}

	public static BufferedImage read(URL uRL) {
		try {
			return ImageIO.read(uRL);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public static Dimension readDimension(File file) {
		return readSize(file);
	}

	public static BufferedImage readImage(Path path) {
		return read(path.toFile());
	}

	public static BufferedImage readImage(URL url) {
		try {
			return ImageIO.read(url);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	public static Dimension readImageSize(File file) {
		return readSize(file);
	}

	public static Dimension readSize(File file) {
		// An unreadable file gives 0 x 0 after logging the error.
		try (InputStream input = new FileInputStream(file)) {
			return readSize(input, null);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return new Dimension(0, 0);
		}
	}

	/**
	 * Reads the size of an image from its header, without decoding it.
	 *
	 * @return the size, or {@code 0 x 0} when no reader knows the content
	 */
	public static Dimension readSize(InputStream inputStream, ImageFormat imageFormat) throws IOException {
		try (ImageInputStream input = ImageIO.createImageInputStream(inputStream)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
			if (!readers.hasNext()) {
				return new Dimension(0, 0);
			}
			// Only the first matching reader is asked, and only about image 0.
			ImageReader reader = readers.next();
			try {
				// Seek-forward-only with metadata ignored, so only the header has to be read.
				reader.setInput(input, true, true);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				// Disposed in finally, so the reader is released even when the header can't be
				// read.
				reader.dispose();
			}
		}
	}

	// the colour through the palette (twin 002 ImageCoords.sampleColor: ImageUtil.remapColor)
	public static int remap(int n, int[] ints) {
		return ImageUtil.remapColor(n, ints);
	}

	// twin 003 ContourSurface.buildTexture: Gfx.resample
	public static BufferedImage resample(BufferedImage bufferedImage, int n, boolean flag) {
		return Gfx.resample(bufferedImage, n, flag);
	}

	public static BufferedImage resize(BufferedImage bufferedImage, int width, int height) {
		return scale(bufferedImage, width, height);
	}

	// scales with one of java.awt.Image's SCALE_ hints
	public static BufferedImage resize(BufferedImage bufferedImage, int width, int height, int hints) {
		BufferedImage result = new BufferedImage(width, height, imageType(bufferedImage));
		Graphics2D g = result.createGraphics();
		g.drawImage(bufferedImage.getScaledInstance(width, height, hints), 0, 0, null);
		g.dispose();
		return result;
	}

	public static BufferedImage resizeFiltered(BufferedImage bufferedImage, int n, int n2, int n3) {
		return null;
	}

	// scales the image to fit the given size, keeping its proportions
	public static BufferedImage scale(BufferedImage bufferedImage, Dimension dimension) {
		// 1000x500 into 200x200 gives factor 0.2, so 200x100.
		double factor = Math.min(dimension.getWidth() / bufferedImage.getWidth(), dimension.getHeight() / bufferedImage.getHeight());
		return scale(bufferedImage, Math.max(1, (int) Math.round(bufferedImage.getWidth() * factor)),
				Math.max(1, (int) Math.round(bufferedImage.getHeight() * factor)));
	}

	public static BufferedImage scale(BufferedImage bufferedImage, int width, int height) {
		BufferedImage result = new BufferedImage(width, height, imageType(bufferedImage));
		Graphics2D g = result.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(bufferedImage, 0, 0, width, height, null);
		g.dispose();
		return result;
	}

	// scales the image down so that neither side is longer than maxSize; a smaller image is returned as it is
	public static BufferedImage scaleDown(BufferedImage bufferedImage, int maxSize) {
		// null passes through, and so does an image whose longer side is no more than maxSize.
		if (bufferedImage == null || Math.max(bufferedImage.getWidth(), bufferedImage.getHeight()) <= maxSize) {
			return bufferedImage;
		}
		// A square box keeps the proportions and brings the longer side to maxSize.
		return scale(bufferedImage, new Dimension(maxSize, maxSize));
	}

	// the packed ARGB pixel with one channel's byte replaced
	public static int setChannel(int n, ChannelType channelType, int n2) {
		// A null channel type throws NullPointerException here.
		int shift = switch (channelType) {
			case ALPHA -> 24;
			case RED -> 16;
			case GREEN -> 8;
			case BLUE -> 0;
		};
		// Clears the channel's byte, then ORs in the low byte of n2: 0x11223344 with RED and 0xAB
		// gives 0x11AB3344.
		return (n & ~(0xFF << shift)) | (n2 & 0xFF) << shift;
	}

	public static BufferedImage stripAlpha(BufferedImage bufferedImage) {
		BufferedImage result = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = result.createGraphics();
		// Transparent parts are laid over white.
		g.drawImage(bufferedImage, 0, 0, Color.WHITE, null);
		g.dispose();
		return result;
	}

	public static BufferedImage toGrayscale(BufferedImage bufferedImage) {
		BufferedImage result = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g = result.createGraphics();
		g.drawImage(bufferedImage, 0, 0, null);
		g.dispose();
		return result;
	}

	public static BufferedImage toGrayscale(BufferedImage bufferedImage, boolean flag) {
		return toGrayscale(bufferedImage);
	}

	public static ImageComponent2D toImageComponent(BufferedImage bufferedImage) {
		return new ImageComponent2D(ImageComponent2D.FORMAT_RGBA, bufferedImage);
	}

	public static String toThumbnailName(String text) {
		return null;
	}

	// an id map written as a PNG image in the folder: each pixel's RGB is its id (every step-th id of the rows, GUESS: the
	// int after the ids is that step); an existing file is kept unless overwrite
	public static boolean writeIndexed(int[] ids, int step, int width, int height, Path folder, String name, boolean overwrite) {
		// Null ids, or a width or height of 0 or less, writes nothing and answers false.
		if (ids == null || width <= 0 || height <= 0)
			return false;
		File file = folder.resolve(name + ".png").toFile();
		// An existing file is left untouched unless overwrite is set.
		if (file.exists() && !overwrite)
			return false;
		// A step below 1 counts as 1.
		int stride = Math.max(1, step);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++) {
				// With step 3 and width 10, pixel (2, 1) reads ids[(1 * 10 + 2) * 3] = ids[36].
				int index = (y * width + x) * stride;
				// Pixels past the end of ids stay black. Only the low 24 bits of an id fit into
				// the RGB, so higher bits are lost.
				if (index < ids.length)
					image.setRGB(x, y, ids[index] & 0xFFFFFF);
			}
		try {
			return ImageIO.write(image, "png", file);
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public static void write(BufferedImage bufferedImage, File file) {
		writeFile(bufferedImage, file, ImageFormat.fromFile(file));
	}

	private static int imageType(BufferedImage image) {
		// Any alpha gives INT_ARGB and everything else INT_RGB, so crops and scales of gray or
		// indexed images come back as RGB.
		return image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
	}

	public static boolean write(BufferedImage bufferedImage, File file, ImageFormat imageFormat) {
		return writeFile(bufferedImage, file, imageFormat);
	}

	public static void write(BufferedImage bufferedImage, Path path) {
		write(bufferedImage, path.toFile());
	}

	public static void write(BufferedImage bufferedImage, Path path, ImageFormat imageFormat) {
		writePath(bufferedImage, path, imageFormat);
	}

	public static void write(BufferedImage bufferedImage, String text) {
		write(bufferedImage, new File(text));
	}

	// writes the image in the given format, or in the one its file name tells; formats without alpha get it flattened
	public static boolean writeFile(BufferedImage bufferedImage, File file, ImageFormat imageFormat) {
		// A null format, or one with an empty name, falls back to the one the file's extension
		// gives.
		ImageFormat format = imageFormat == null || imageFormat.getFormatName().isEmpty() ? ImageFormat.fromFile(file) : imageFormat;
		String formatName = format.getFormatName();
		// When the extension gives no name either, nothing is written and false is answered.
		if (formatName.isEmpty()) {
			Log.logger.error(file + ": unknown image format");
			return false;
		}
		BufferedImage image = bufferedImage;
		// Only JPG and BMP get the image with its alpha removed, its transparent parts laid over
		// white.
		if (image.getColorModel().hasAlpha() && (format == ImageFormat.JPG || format == ImageFormat.BMP)) {
			image = stripAlpha(image);
		}
		try {
			// ImageIO.write answers false when no writer takes the format name.
			return ImageIO.write(image, formatName, file);
		} catch (IOException e) {
			Log.logger.error(file + ": " + e.getMessage());
			return false;
		}
	}

	public static boolean writePath(BufferedImage bufferedImage, Path path, ImageFormat imageFormat) {
		return writeFile(bufferedImage, path.toFile(), imageFormat);
	}
}
