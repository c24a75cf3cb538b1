package patch;

import app.image.ImageSize;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import unnamed.Dataset;
import unnamed.FilterResult;
import unnamed.Log2;
import unnamed.PixelFormat;

// stand-in for the point-cloud product renderer: writes the image a filter result carries under the base name; renders nothing itself
public class ProductBuilder {

	private final Dataset<?> source;
	private final String baseName;
	private final PixelFormat format;
	private final ImageSize size;
	private final String label;
	private final boolean shadow;
	private final boolean overwrite;
	private String title;
	private String creator;
	private boolean enabled;
	/**
	 * Collects every note across all builds and is never cleared, so the report grows with each
	 * call.
	 */
	private final StringBuilder report = new StringBuilder();

	private ProductBuilder(Dataset<?> source, String baseName, PixelFormat format, ImageSize size, String label,
			boolean shadow, boolean overwrite) {
		this.source = source;
		this.baseName = baseName;
		this.format = format;
		this.size = size;
		this.label = label;
		this.shadow = shadow;
		this.overwrite = overwrite;
	}

	public static ProductBuilder create(Dataset<?> source, String baseName, PixelFormat format, ImageSize size,
			String label, boolean shadow, boolean overwrite) {
		return new ProductBuilder(source, baseName, format, size, label, shadow, overwrite);
	}

	public ProductBuilder withTitle(String title) {
		this.title = title;
		return this;
	}

	public ProductBuilder withCreator(String creator) {
		this.creator = creator;
		return this;
	}

	public ProductBuilder withEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	// the folder given, else the point cloud's folder, else the working folder
	private Path targetFolder(Path exportDir) {
		if (exportDir != null) {
			return exportDir;
		}
		// The point cloud's parent folder is used only when the source, its path and the parent
		// all exist.
		if (source != null && source.getPath() != null && source.getPath().getParent() != null) {
			return source.getPath().getParent();
		}
		return Paths.get("").toAbsolutePath();
	}

	public boolean build(FilterResult data, Path exportDir, Log2 log, boolean publish) {
		// A disabled builder, a missing result or a result without an image writes nothing; the
		// note names the title, else the label.
		if (!enabled || data == null || !data.hasImage()) {
			note(log, (title != null ? title : label) + ": no image to write (" + format + ", " + size.getName() + ")");
			return false;
		}
		// Always PNG, whatever pixel format was given.
		Path target = targetFolder(exportDir).resolve(baseName + ".png");
		// Without overwrite an existing file is left alone and the build returns false.
		if (!overwrite && Files.exists(target)) {
			note(log, target + ": exists");
			return false;
		}
		try {
			ImageIO.write(data.getImage(), "png", target.toFile());
		} catch (IOException e) {
			note(log, target + ": " + e.getMessage());
			return false;
		}
		note(log, target + (creator != null ? " (" + creator + ")" : ""));
		return true;
	}

	/**
	 * The log may be null; the line still goes into the report.
	 */
	private void note(Log2 log, String line) {
		report.append(line).append('\n');
		if (log != null) {
			log.logInfo(line);
		}
	}

	// what the last build wrote or why it wrote nothing
	public String getReport() {
		return report.toString();
	}
}
