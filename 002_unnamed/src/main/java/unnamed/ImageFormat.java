package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Locale;

/**
 * Lookups scan the constants in this order and the first matching extension wins; UNKNOWN and
 * UNDEFINED have no extensions.
 */
public enum ImageFormat {
	PNG("png", false, "png"),
	JPG("jpg", false, "jpg", "jpeg"),
	BMP("bmp", true, "bmp"),
	GIF("gif", true, "gif"),
	TIFF("tif", true, "tif", "tiff"),
	SVG("svg", true, "svg"),
	FORMAT_V1("dbl", false, "dbl"),
	UNKNOWN("", false),
	UNDEFINED("", false);

	public static final ImageFormat[] LOC_IMAGE_TYPES = { PNG, JPG };
	public static final ImageFormat[] JPG_IMAGE_TYPES = { JPG };
	public static final ImageFormat[] PNG_IMAGE_TYPES = { PNG };

	private final String formatName;
	private final boolean conversion;
	private final String[] extensions;

	ImageFormat(String formatName, boolean conversion, String... extensions) {
		this.formatName = formatName;
		this.conversion = conversion;
		this.extensions = extensions;
	}

	public String getExtension() {
		// An empty format name adds nothing, so UNKNOWN's file names only lose their extension.
		return formatName.isEmpty() ? "" : "." + formatName;
	}

	public String extension() {
		return getExtension();
	}

	public String getFormatName() {
		return formatName;
	}

	public String formatName() {
		return formatName;
	}

	public boolean isVector() {
		return this == SVG;
	}

	public boolean requiresConversion() {
		return conversion;
	}

	public boolean isConvertible() {
		return conversion;
	}

	public boolean hasPrimaryTarget() {
		// False only for SVG, though getPrimaryTarget still returns PNG for it.
		return this != SVG;
	}

	public ImageFormat getPrimaryTarget() {
		return PNG;
	}

	public ImageFormat getSecondaryTarget() {
		return JPG;
	}

	public String toFileName(String name) {
		return toFileName(name, true);
	}

	public String toFileName(String name, boolean replace) {
		int dot = name.lastIndexOf('.');
		// dot > 0 keeps a leading-dot name whole; with PNG, "scan.tif" becomes "scan.png" and
		// ".tif" becomes ".tif.png".
		return (replace && dot > 0 ? name.substring(0, dot) : name) + getExtension();
	}

	public File targetFile(File source, boolean replace) {
		return new File(source.getParentFile(), toFileName(source.getName(), replace));
	}

	public static ImageFormat fromExtension(String ext) {
		if (ext != null) {
			String e = ext.toLowerCase(Locale.ROOT);
			// Matches with or without a leading dot and in any case, so ".JPEG" gives JPG.
			e = e.startsWith(".") ? e.substring(1) : e;
			for (ImageFormat f : values())
				for (String x : f.extensions)
					if (x.equals(e))
						return f;
		}
		return UNKNOWN;
	}

	public static ImageFormat fromFileName(String name) {
		if (name == null)
			return UNKNOWN;
		int dot = name.lastIndexOf('.');
		// A name without a dot is UNKNOWN, and so is a trailing dot, since no format lists an
		// empty extension.
		return dot < 0 ? UNKNOWN : fromExtension(name.substring(dot + 1));
	}

	public static ImageFormat of(Object location) {
		if (location instanceof Path p)
			return fromPath(p);
		if (location instanceof File f)
			return fromFile(f);
		// The factory's string form is taken as the extension itself.
		if (location instanceof FilterFactory t)
			return fromExtension(t.toString());
		return location == null ? UNKNOWN : fromFileName(location.toString());
	}

	public static ImageFormat fromFile(File file) {
		return fromFileName(file.getName());
	}

	public static ImageFormat forFile(File file) {
		return fromFile(file);
	}

	public static ImageFormat fromPath(Path path) {
		// A root path has no file name and is UNKNOWN.
		return path.getFileName() == null ? UNKNOWN : fromFileName(path.getFileName().toString());
	}

	public static ImageFormat formatNameOf(String fileName) {
		return fromFileName(fileName);
	}

	public static ImageFormat detect(String key) {
		return fromFileName(key);
	}

	public static ImageFormat fromName(String name) {
		// Matches the constant name ("TIFF") or the format name ("tif") ignoring case, then falls
		// back to extensions; null gives UNKNOWN.
		for (ImageFormat f : values())
			if (f.name().equalsIgnoreCase(name) || f.formatName.equalsIgnoreCase(name))
				return f;
		return fromExtension(name);
	}

	public static ImageFormat fromActionCommand(String command) {
		return fromName(command);
	}

	// the name shown for the format in a file chooser, with its extensions
	private String describe() {
		// TIFF gives "TIF (*.tif, *.tiff)".
		StringBuilder text = new StringBuilder(formatName.toUpperCase(Locale.ROOT)).append(" (");
		for (int i = 0; i < extensions.length; i++)
			text.append(i == 0 ? "" : ", ").append("*.").append(extensions[i]);
		return text.append(')').toString();
	}

	public ExtensionFilter2 getFilter() {
		return new ExtensionFilter2(describe(), new FileType(formatName));
	}

	public ExtensionFilter2 asFilter() {
		return getFilter();
	}

	public ExtensionFileFilter getFileType() {
		FilterFactory[] factories = new FilterFactory[extensions.length];
		for (int i = 0; i < extensions.length; i++)
			factories[i] = new FilterFactory(extensions[i]);
		return new ExtensionFileFilter(describe(), factories);
	}

	// the path with this format's extension: added to the name, or in place of its extension
	public Path resolve(Path path, boolean replace) {
		return new FilterFactory(formatName).resolvePath(path, replace);
	}

	// the file of the location with this format's extension added unless it has one of them already
	public File fileFor(String location) {
		File file = new File(location);
		// A file already carrying any of this format's extensions is returned unchanged.
		return fromFile(file) == this ? file : new FilterFactory(formatName).resolve(file, false);
	}

	public File fileName(String location) {
		return fileFor(location);
	}

	public String withName(String name) {
		return toFileName(name);
	}

	public String withName(String name, boolean replace) {
		return toFileName(name, replace);
	}
}
