package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Kernel;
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
		// Anything else becomes a file named by its string; null gives a file named "null".
		return new File(String.valueOf(target));
	}

	private static String formatName(Object format, File file) {
		// A named format wins; otherwise the file's lowercased extension, "Scan.JPG" giving "jpg",
		// and "png" without one.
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
		// The JPEG writer takes no alpha channel, so such images are first flattened onto white.
		if (("jpg".equals(name) || "jpeg".equals(name)) && image.getColorModel().hasAlpha())
			out = toRgb(image);
		try {
			// The mkdirs result is not checked; a failure shows up in the write.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			// False when ImageIO has no writer for the name, such as "svg" or an unknown
			// extension.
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

	public static boolean writeToPath(BufferedImage image, Path target, ImageFormat format) {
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
			// ImageIO returns null when no reader knows the data; a read error is logged and also
			// gives null.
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
		// False when the source is unreadable or the write fails; the target's extension picks the
		// format.
		return image != null && write(image, target);
	}

	public static BufferedImage convert(BufferedImage image) {
		// Always a fresh ARGB copy, even when the input is already ARGB.
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return out;
	}

	public static Dimension fitDimension(int width, int height, Dimension bounds) {
		// The smaller ratio keeps the aspect and fits both bounds: 400x200 into 100x100 scales by
		// 0.25 to 100x50; small images are enlarged.
		double scale = Math.min((double) bounds.width / width, (double) bounds.height / height);
		return new Dimension((int) Math.round(width * scale), (int) Math.round(height * scale));
	}

	public static org.jogamp.java3d.ImageComponent2D toComponent2D(BufferedImage image) {
		return new org.jogamp.java3d.ImageComponent2D(org.jogamp.java3d.ImageComponent.FORMAT_RGBA, image);
	}

	public static org.jogamp.java3d.Texture createTexture(BufferedImage image) {
		org.jogamp.java3d.Texture2D texture = new org.jogamp.java3d.Texture2D(org.jogamp.java3d.Texture.BASE_LEVEL,
				org.jogamp.java3d.Texture.RGBA, image.getWidth(), image.getHeight());
		texture.setImage(0, toComponent2D(image));
		return texture;
	}

	public static boolean isOpenCvLoaded() {
		try {
			// Throws UnsatisfiedLinkError before the native library is loaded and
			// NoClassDefFoundError without OpenCV on the classpath.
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

	public static Dimension readSize(InputStream in, ImageFormat format) throws IOException {
		// Reads only the header with the first matching reader; null when none recognises the
		// data.
		try (ImageInputStream iis = ImageIO.createImageInputStream(in)) {
			Iterator<ImageReader> readers = ImageIO.getImageReaders(iis);
			if (!readers.hasNext())
				return null;
			ImageReader reader = readers.next();
			try {
				reader.setInput(iis);
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				// The reader is disposed even when reading the size throws.
				reader.dispose();
			}
		}
	}

	// the image read from the stream, in the pixel type wanted (as read without one); the origin names the source only
	public static BufferedImage readImage(InputStream in, ImageFormat format, app.image.Point3Ref mode, Object origin) throws IOException {
		BufferedImage image = ImageIO.read(in);
		// Without a mode the image is returned as read.
		return mode != null ? mode.apply(image) : image;
	}

	public static Dimension getDimensions(File file) {
		return readSize(file);
	}

	// the image as a Java3D texture
	public static org.jogamp.java3d.Texture toTexture(BufferedImage image) {
		return new org.jogamp.java3d.utils.image.TextureLoader(image).getTexture();
	}

	// the name a converted preview copy of an image is written under: its name with its format's target extension
	public static String previewFileName(String name) {
		return ImageFormat.fromFileName(name).getPrimaryTarget().toFileName(name);
	}

	public static Dimension readSize(Object source) {
		// The source is always opened as a file, so URLs and streams are not accepted here.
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
		// Chosen by constant name, so any enum naming ALPHA, RED or GREEN works; every other name
		// gives blue.
		return switch (channel.name()) {
			// The unsigned shift avoids sign extension: 0x80FF0000 gives 128, not -128.
			case "ALPHA" -> argb >>> 24;
			case "RED" -> argb >> 16 & 0xff;
			case "GREEN" -> argb >> 8 & 0xff;
			default -> argb & 0xff;
		};
	}

	public static int getChannel(Color color, Enum<?> channel) {
		return getChannel(color.getRGB(), channel);
	}

	public static int channel(int argb, Enum<?> channel) {
		return getChannel(argb, channel);
	}

	public static double luminance(int rgb) {
		// Weighted sum 0.299 R + 0.587 G + 0.114 B scaled to 0..1; white gives 1.0.
		return (0.299 * (rgb >> 16 & 0xff) + 0.587 * (rgb >> 8 & 0xff) + 0.114 * (rgb & 0xff)) / 255.0;
	}

	public static int gray(int r, int g, int b) {
		// Same weights rounded to 0..255; (255, 0, 0) gives 76.
		return (int) Math.round(0.299 * r + 0.587 * g + 0.114 * b);
	}

	public static BufferedImage crop(BufferedImage image, int x, int y, int width, int height) {
		// The subimage shares the original's raster, so drawing on one changes the other.
		return image.getSubimage(x, y, width, height);
	}

	public static BufferedImage copy(BufferedImage image) {
		// copyData(null) makes a new raster, so the copy is independent; image properties are not
		// carried over.
		return new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
	}

	public static BufferedImage toRgb(BufferedImage image) {
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = out.createGraphics();
		// Transparent pixels come out white.
		g.drawImage(image, 0, 0, Color.WHITE, null);
		g.dispose();
		return out;
	}

	public static BufferedImage resize(BufferedImage image, int width, int height) {
		// The constructor rejects TYPE_CUSTOM, so such images are resized into ARGB.
		int type = image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType();
		// At least 1x1 because a zero size throws.
		BufferedImage out = new BufferedImage(Math.max(1, width), Math.max(1, height), type);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, out.getWidth(), out.getHeight(), null);
		g.dispose();
		return out;
	}

	public static boolean isSupported(BufferedImage image) {
		switch (image.getType()) {
		case BufferedImage.TYPE_INT_BGR:
		case BufferedImage.TYPE_INT_RGB:
		case BufferedImage.TYPE_INT_ARGB:
		case BufferedImage.TYPE_INT_ARGB_PRE:
		case BufferedImage.TYPE_4BYTE_ABGR:
		case BufferedImage.TYPE_4BYTE_ABGR_PRE:
		case BufferedImage.TYPE_3BYTE_BGR:
		case BufferedImage.TYPE_BYTE_GRAY:
			return true;
		default:
			return false;
		}
	}

	public static String typeName(int type) {
		switch (type) {
		case BufferedImage.TYPE_CUSTOM: return "TYPE_CUSTOM";
		case BufferedImage.TYPE_INT_RGB: return "TYPE_INT_RGB";
		case BufferedImage.TYPE_INT_ARGB: return "TYPE_INT_ARGB";
		case BufferedImage.TYPE_INT_ARGB_PRE: return "TYPE_INT_ARGB_PRE";
		case BufferedImage.TYPE_INT_BGR: return "TYPE_INT_BGR";
		case BufferedImage.TYPE_3BYTE_BGR: return "TYPE_3BYTE_BGR";
		case BufferedImage.TYPE_4BYTE_ABGR: return "TYPE_4BYTE_ABGR";
		case BufferedImage.TYPE_4BYTE_ABGR_PRE: return "TYPE_4BYTE_ABGR_PRE";
		case BufferedImage.TYPE_USHORT_565_RGB: return "TYPE_USHORT_565_RGB";
		case BufferedImage.TYPE_USHORT_555_RGB: return "TYPE_USHORT_555_RGB";
		case BufferedImage.TYPE_BYTE_GRAY: return "TYPE_BYTE_GRAY";
		case BufferedImage.TYPE_USHORT_GRAY: return "TYPE_USHORT_GRAY";
		case BufferedImage.TYPE_BYTE_BINARY: return "TYPE_BYTE_BINARY";
		case BufferedImage.TYPE_BYTE_INDEXED: return "TYPE_BYTE_INDEXED";
		// Unlisted types get their number, e.g. "TYPE_42".
		default: return "TYPE_" + type;
		}
	}

	public static Object getData(BufferedImage image) {
		DataBuffer buffer = image.getRaster().getDataBuffer();
		// The backing array itself is returned, so writing to it changes the image; other buffer
		// types get a copy.
		if (buffer instanceof DataBufferInt b)
			return b.getData();
		if (buffer instanceof DataBufferByte b)
			return b.getData();
		if (buffer instanceof DataBufferUShort b)
			return b.getData();
		if (buffer instanceof DataBufferShort b)
			return b.getData();
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	public static Object getRasterData(BufferedImage image) {
		return getData(image);
	}

	public static int toArgb(int a, int r, int g, int b) {
		// Each part is masked to 8 bits, so 256 wraps to 0.
		return ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | (b & 0xff);
	}

	public static long estimateBytes(BufferedImage image) {
		DataBuffer buffer = image.getRaster().getDataBuffer();
		// The long cast avoids int overflow; a 100x100 TYPE_INT_ARGB image is 10000 * 1 * 32 / 8 =
		// 40000 bytes.
		return (long) buffer.getSize() * buffer.getNumBanks() * DataBuffer.getDataTypeSize(buffer.getDataType()) / 8;
	}

	public static int toByteValue(int rgb) {
		return gray((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff) & 0xff;
	}

	public static Color toColor(float value) {
		// NaN counts as 0 and the magnitude is clamped to 0..1; hue runs from blue at 0 through
		// green at 0.5 to red at 1.
		float v = Float.isNaN(value) ? 0f : Math.max(0f, Math.min(1f, Math.abs(value)));
		return Color.getHSBColor((1f - v) * 2f / 3f, 1f, 1f);
	}

	// the image's covered pixels (not transparent, not black) in the foreground colour, the rest in the background colour
	public static BufferedImage createMask(BufferedImage image, Color foreground, Color background) {
		int w = image.getWidth(), h = image.getHeight();
		boolean alpha = image.getColorModel().hasAlpha();
		BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int fg = foreground.getRGB(), bg = background.getRGB();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int argb = image.getRGB(x, y);
				// With alpha any non-zero alpha counts as covered; without it any colour but
				// black.
				boolean covered = alpha ? (argb >>> 24) != 0 : (argb & 0xffffff) != 0;
				out.setRGB(x, y, covered ? fg : bg);
			}
		}
		return out;
	}

	public static BufferedImage mirror(BufferedImage image) {
		int w = image.getWidth();
		// TYPE_CUSTOM cannot be constructed, so such images are mirrored into ARGB.
		BufferedImage out = new BufferedImage(w, image.getHeight(), image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < w; x++)
				out.setRGB(w - 1 - x, y, image.getRGB(x, y));
		return out;
	}

	// turns a panorama about its vertical axis by a fraction of a full turn: its columns shift round by turn * width
	public static BufferedImage rotate(BufferedImage image, float turn) {
		int w = image.getWidth(), h = image.getHeight();
		// floorMod keeps the shift within 0..w-1 for negative turns: w = 360, turn = -0.25 gives
		// 270.
		int shift = Math.floorMod(Math.round(turn * w), w);
		if (shift == 0)
			return image;
		BufferedImage out = new BufferedImage(w, h, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				out.setRGB((x + shift) % w, y, image.getRGB(x, y));
		return out;
	}

	public static BufferedImage rotate(BufferedImage image, int quarterTurns) {
		// Normalised to 0..3, so -1 means three quarter turns; zero returns the input itself.
		int turns = ((quarterTurns % 4) + 4) % 4;
		if (turns == 0)
			return image;
		int w = image.getWidth(), h = image.getHeight();
		boolean swap = turns % 2 == 1;
		BufferedImage out = new BufferedImage(swap ? h : w, swap ? w : h, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : image.getType());
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int rgb = image.getRGB(x, y);
				switch (turns) {
				// One turn maps the top-left pixel to the top-right, a clockwise quarter turn.
				case 1: out.setRGB(h - 1 - y, x, rgb); break;
				case 2: out.setRGB(w - 1 - x, h - 1 - y, rgb); break;
				default: out.setRGB(y, w - 1 - x, rgb); break;
				}
			}
		}
		return out;
	}

	public static BufferedImage smooth(BufferedImage image, int radius, boolean copy) {
		if (radius <= 0)
			return copy ? copy(image) : image;
		int size = 2 * radius + 1;
		// A box blur of equal weights summing to 1; radius 1 gives a 3x3 kernel of 1/9 each.
		float[] kernel = new float[size * size];
		java.util.Arrays.fill(kernel, 1f / kernel.length);
		// ConvolveOp rejects indexed colour models, so those and custom types are converted to RGB
		// first.
		BufferedImage source = image.getType() == BufferedImage.TYPE_CUSTOM || image.getColorModel() instanceof java.awt.image.IndexColorModel ? toRgb(image) : image;
		// EDGE_NO_OP copies a border of radius pixels unblurred.
		return new ConvolveOp(new Kernel(size, size, kernel), ConvolveOp.EDGE_NO_OP, null).filter(source, null);
	}

	public static void applyBins(BufferedImage image, int[] window) {
		// high is at least low + 1 so the division never hits zero; window {50, 200} maps grey 125
		// to 127.
		int low = window[0], high = Math.max(window[0] + 1, window[1]);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				int v = gray((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
				int s = Math.max(0, Math.min(255, (v - low) * 255 / (high - low)));
				// Works in place and keeps each pixel's alpha.
				image.setRGB(x, y, (argb & 0xff000000) | (s << 16) | (s << 8) | s);
			}
		}
	}

	public static int remapColor(int rgb, int[] palette) {
		int index = gray((rgb >> 16) & 0xff, (rgb >> 8) & 0xff, rgb & 0xff);
		// A null or empty palette returns the colour unchanged.
		if (palette == null || palette.length == 0)
			return rgb;
		// The grey value is spread over the palette: with four entries grey 200 picks index 3.
		return palette[Math.min(palette.length - 1, index * palette.length / 256)];
	}

	public static boolean forEachTile(BufferedImage image, int tileSize, boolean stopOnFailure,
			java.util.function.BiFunction<geometry.Point3, BufferedImage, Boolean> action) {
		boolean result = true;
		// The last row and column of tiles are cut to what remains of the image.
		for (int ty = 0; ty * tileSize < image.getHeight(); ty++) {
			for (int tx = 0; tx * tileSize < image.getWidth(); tx++) {
				int x = tx * tileSize, y = ty * tileSize;
				BufferedImage tile = image.getSubimage(x, y, Math.min(tileSize, image.getWidth() - x),
						Math.min(tileSize, image.getHeight() - y));
				// A false or null result counts as a failure; without stopOnFailure the other
				// tiles still run.
				if (!Boolean.TRUE.equals(action.apply(new geometry.Point3(tx, ty), tile))) {
					result = false;
					if (stopOnFailure)
						return false;
				}
			}
		}
		return result;
	}

	public static BufferedImage resizeImage(BufferedImage image, int width, int height) {
		return resize(image, width, height);
	}

	public static BufferedImage resampleImage(BufferedImage image, double scale) {
		return resize(image, (int) Math.round(image.getWidth() * scale), (int) Math.round(image.getHeight() * scale));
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
		// The width keeps the aspect: 400x200 scaled to height 100 is 200 wide.
		return resize(image, (int) Math.round((double) image.getWidth() * height / image.getHeight()), height);
	}

	public static BufferedImage scale(BufferedImage image, int width, int height, int hints) {
		Image scaled = image.getScaledInstance(width, height, hints);
		// Always ARGB, whatever the input type.
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.drawImage(scaled, 0, 0, null);
		g.dispose();
		return out;
	}

	public static Object getPixels(BufferedImage image) {
		return getData(image);
	}

	public static Object getDataElements(BufferedImage image) {
		return image.getRaster().getDataElements(0, 0, image.getWidth(), image.getHeight(), null);
	}

	public static BufferedImage enlarge(BufferedImage image, int factor) {
		// A factor of zero or less ends as 1x1 through resize's minimum.
		return resize(image, image.getWidth() * factor, image.getHeight() * factor);
	}

	// the image scaled to fit a square of the given size; smaller images stay as they are
	public static BufferedImage scaleDown(BufferedImage image, int maxSize) {
		// Null is returned as is; only images larger than maxSize on a side are scaled.
		if (image == null || Math.max(image.getWidth(), image.getHeight()) <= maxSize)
			return image;
		Dimension size = fitDimension(image.getWidth(), image.getHeight(), new Dimension(maxSize, maxSize));
		return resize(image, Math.max(1, size.width), Math.max(1, size.height));
	}

	// scaled with one of the Image.SCALE_ hints
	public static BufferedImage resizeWithMode(BufferedImage image, int width, int height, int mode) {
		return scale(image, width, height, mode);
	}

	public static BufferedImage scaleWithMode(BufferedImage image, int width, int height, int mode) {
		return scale(image, width, height, mode);
	}

	// tints red the pixels whose luminance lies in the range [low, high]
	public static void markRegion(BufferedImage image, int[] luminanceRange) {
		if (image == null || luminanceRange == null || luminanceRange.length < 2)
			return;
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				int v = gray((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff);
				// Red is moved halfway to 255 and green and blue are halved, alpha kept: grey 100
				// becomes (177, 50, 50).
				if (v >= luminanceRange[0] && v <= luminanceRange[1])
					image.setRGB(x, y, (argb & 0xff000000) | (((((argb >> 16) & 0xff) + 255) / 2) << 16) | ((((argb >> 8) & 0xff) / 2) << 8) | ((argb & 0xff) / 2));
			}
		}
	}

	public static Dimension getImageSize(String path) {
		return readSize(path);
	}

	public static Dimension imageSize(String path) {
		return readSize(path);
	}

	// a resource of the application when there is one of that name, else the file
	public static URL path(String name) {
		// Without a leading '/' the resource is looked up relative to this class's package.
		URL resource = ImageUtil.class.getResource(name);
		if (resource != null)
			return resource;
		try {
			return new File(name).toURI().toURL();
		} catch (java.net.MalformedURLException e) {
			Log.logger.error(Log.stackTrace(e));
			return null;
		}
	}

	// loads the OpenCV library the image functions need, once
	public static void init() {
		// Loaded only when the probe fails, so repeated calls do little after the first.
		if (!isOpenCvLoaded())
			nu.pattern.OpenCV.loadLocally();
	}

	public static void initialize() {
		init();
	}

	// writes a diagnostic image to the named file
	public static boolean processImage(BufferedImage image, String name) {
		return write(image, new File(name));
	}

	// grey values of the image; with keepAlpha its transparency stays, else it is dropped
	public static BufferedImage toGrayscale(BufferedImage image, boolean keepAlpha) {
		if (!keepAlpha) {
			// Drawing onto a fresh grey image drops alpha, and transparent pixels end up black.
			BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
			Graphics2D g = out.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
			return out;
		}
		BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < image.getHeight(); y++) {
			for (int x = 0; x < image.getWidth(); x++) {
				int argb = image.getRGB(x, y);
				int v = gray((argb >> 16) & 0xff, (argb >> 8) & 0xff, argb & 0xff) & 0xff;
				// Each pixel keeps its own alpha.
				out.setRGB(x, y, (argb & 0xff000000) | (v << 16) | (v << 8) | v);
			}
		}
		return out;
	}

	private static final int PREVIEW_SIZE = 1024;

	// the image at most PREVIEW_SIZE pixels wide and high
	public static BufferedImage toPreview(BufferedImage image) {
		return scaleDown(image, PREVIEW_SIZE);
	}
}
