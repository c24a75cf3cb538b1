package unnamed;

import app.core.Buffer2;
import app.core.CacheFactory;
import app.core.FloatImage;
import app.core.Format;
import app.core.ImageKey;
import app.core.ImageResource;
import app.core.LocalResource;
import app.core.PathLoader;
import app.core.RefCondition;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

// a multi-channel image document: one image file a channel in its data folder, named by its namer
public class Owner2 implements app.core.Loader2<ChannelKey> {
	/**
	 * The index file is named prefix plus this suffix: prefix scan gives scan.idx.
	 */
	private static final String DATA_SUFFIX = ".idx";

	private final Context context;
	private final Path folder;
	private final PathLoader files;
	private final Info info;
	private final Namer namer;
	private final Style style;

	/**
	 * The prefix names every channel file and the index file. Scale and flat are only kept for
	 * getInfo and getStyle.
	 */
	public Owner2(Context context, Path folder, String prefix, double scale, boolean flat) {
		this.context = context;
		this.folder = folder;
		this.files = new PathLoader(Format.GENERIC, folder);
		this.info = new Info(context.getName(), context.getDisplayName(), scale);
		this.namer = new Namer(prefix);
		this.style = new Style(flat);
	}

	public static class Info {
		private final String name;
		private final String displayName;
		private final double scale;

		Info(String name, String displayName, double scale) {
			this.name = name;
			this.displayName = displayName;
			this.scale = scale;
		}

		public String getName() {
			return name;
		}

		public String getDisplayName() {
			// Falls back to the name when the context gave no display name.
			return displayName != null ? displayName : name;
		}

		public double getScale() {
			return scale;
		}
	}

	// the file names of a document's channels: prefix, channel and format
	public static class Namer {
		private final String prefix;

		Namer(String prefix) {
			this.prefix = prefix;
		}

		public String getPrefix() {
			return prefix;
		}

		// the file name of a channel without its extension (the reader tries each image format)
		public String fileNameOf(ChannelKey channel) {
			return prefix + "_" + channel.getLabel();
		}

		public String nameFor(ChannelKey channel, String prefix, ImageFormat format) {
			// Uses the prefix argument, not the namer's own. Prefix p, channel label rgb and PNG
			// give p_rgb followed by the PNG extension.
			return prefix + "_" + channel.getLabel() + format.getExtension();
		}
	}

	public static class Style {
		private final boolean flat;

		Style(boolean flat) {
			this.flat = flat;
		}

		// a flat document is one plain picture rather than a panorama
		public boolean isFlat() {
			return flat;
		}
	}

	public Info getInfo() {
		return info;
	}

	public Namer getNamer() {
		return namer;
	}

	public Style getStyle() {
		return style;
	}

	private Path fileOf(ChannelKey channel) {
		// Always resolves the PNG name, so hasChannel and load only find PNG channel files.
		return folder.resolve(namer.nameFor(channel, namer.getPrefix(), ImageFormat.PNG));
	}

	@Override
	public LocalResource load(CacheFactory cacheFactory, ChannelKey channel, Object... optArgs) {
		// The loader was built on this same folder, so it is given the path relative to it.
		return files.load(cacheFactory, folder.relativize(fileOf(channel)), optArgs);
	}

	public boolean isValid() {
		return Files.isDirectory(folder);
	}

	public boolean hasChannel(ChannelKey channel) {
		return Files.isRegularFile(fileOf(channel));
	}

	// the index file of the document; create makes its folder first
	public Path getDataFile(boolean create) {
		// Without create, the path is returned even when the folder does not exist.
		if (create) {
			try {
				Files.createDirectories(folder);
			} catch (IOException e) {
				// Wrapped so callers need not declare IOException.
				throw new UncheckedIOException(e);
			}
		}
		return folder.resolve(namer.getPrefix() + DATA_SUFFIX);
	}

	public ImageResource locate(ChannelKey channel) {
		return ImageResource.of(this, channel, channel.getLoadMode());
	}

	public Buffer2 load(ImageResource resource) {
		// Goes through the shared cache, unlike createBuffer.
		return CacheFactory.SHARED.open(resource);
	}

	public Buffer2 loadBuffer(ChannelKey channel) {
		return load(locate(channel));
	}

	public Buffer2 getBuffer(ChannelKey channel) {
		return loadBuffer(channel);
	}

	// a buffer of its own, not shared with the other users of the channel
	public Buffer2 createBuffer(ChannelKey channel) {
		return CacheFactory.FILE.open(locate(channel));
	}

	public FloatImage getFloatImage(ChannelKey channel) {
		BufferedImage image = getBuffer(channel).getImage();
		// A null image gives null rather than an empty float image.
		return image == null ? null : FloatImage.fromImage(image, PixelFormat.FORMAT_V1);
	}

	// the distances of a channel, its image kept while the condition holds; load false gives only one already read
	public FloatImage getGrid(ChannelKey channel, RefCondition validity, boolean load) {
		Buffer2 buffer = getBuffer(channel).withFilter(validity);
		// Without load, an unready buffer gives null and getImage is not called.
		if (!load && !buffer.isReady()) {
			return null;
		}
		BufferedImage image = buffer.getImage();
		return image == null ? null : FloatImage.fromImage(image, PixelFormat.FORMAT_V1);
	}

	public LayerSpec getSpec(ChannelKey layer) {
		return new LayerSpec(new ImageKey<>(this, layer), context);
	}

	// the file of one tile of a tiled picture: folder/section/prefix name_kind_row_column.jpg
	public static Path tilePath(int row, int column, Path folder, String section, String prefix, String name,
			ChannelKey kind) {
		// A null or empty section puts the tile straight in the folder. Row 2, column 5, prefix p,
		// name n and kind label d give pn_d_2_5 followed by the JPG extension; there is no
		// separator between prefix and name.
		Path dir = section == null || section.isEmpty() ? folder : folder.resolve(section);
		return dir.resolve(prefix + name + "_" + kind.getLabel() + "_" + row + "_" + column + ImageFormat.JPG.getExtension());
	}

	// a channel's picture as it is exported: the pixels without a distance are left out (black where the format has no alpha)
	public static BufferedImage renderImage(ChannelKey channel, BufferedImage data, FloatImage depth, ImageFormat format) {
		// No picture gives null, even when a depth grid is given.
		if (data == null) {
			return null;
		}
		// Only PNG keeps alpha. Any other format gets an RGB image, so a left-out pixel turns
		// black.
		boolean alpha = format == ImageFormat.PNG;
		int width = data.getWidth();
		int height = data.getHeight();
		BufferedImage result = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// The depth grid may be smaller than the picture; its coordinates scale by integer
				// division. For example, x 99 of width 200 over a depth width of 100 reads depth
				// column 49. A distance of exactly 0 counts as none.
				boolean kept = depth == null || depth.getValue(x * depth.getWidth() / width, y * depth.getHeight() / height) != 0.0;
				// 0 is fully transparent in ARGB and black in RGB.
				result.setRGB(x, y, kept ? data.getRGB(x, y) : 0);
			}
		}
		return result;
	}
}
