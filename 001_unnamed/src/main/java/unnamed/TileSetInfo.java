package unnamed;

import java.awt.Dimension;
import java.nio.file.Path;
import java.util.Locale;

// the image set of a copy job as TileExporter cuts it into tiles: the source and scaled sizes, the key its files are
// named by, the tiles' columns, border, offset and first index, and the set's type (ConversionFrame, MapExportTask read it)
public class TileSetInfo {
	private Dimension sourceSize;
	private Dimension imageSize;
	private String key;
	private int columns;
	private int border;
	private double offset;
	private int index;
	private String type;
	/**
	 * Starts as UNDEFINED, not null.
	 */
	private ImageFormat imageFormat = ImageFormat.UNDEFINED;
	// the folder the set's handle keeps its artifacts in (Handle2 tells it; none until then)
	private Path directory;

	// the name an output of a set is written under: the set's key followed by the output's label (GUESS; the flag is not read)
	public static String buildName(OutputFormat format, String key, boolean flag) {
		String label = format.getLabel();
		// A null label leaves the key alone; key "map" with label "_a" gives "map_a".
		return label == null ? key : key + label;
	}

	public void setSourceSize(Dimension sourceSize) {
		this.sourceSize = sourceSize;
	}

	public void setImageSize(Dimension imageSize) {
		this.imageSize = imageSize;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public void setBorder(int border) {
		this.border = border;
	}

	public void setOffset(double offset) {
		this.offset = offset;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// the format the set's images are written in (TileExporter: its source file's)
	public ImageFormat getImageFormat() {
		return imageFormat;
	}

	public void setImageFormat(ImageFormat imageFormat) {
		this.imageFormat = imageFormat;
	}

	// the channel a map image of the set is read as: the format its images are written in (DoubleImage.of reads by format)
	public ImageFormat getChannel() {
		// The same field as getImageFormat; setting one changes both.
		return imageFormat;
	}

	// what a histogram of the set is made with: the set's type (GUESS; ImageHistogram reads nothing of it)
	public String getOptions() {
		// The same field as getType.
		return type;
	}

	public void setDirectory(Path directory) {
		this.directory = directory;
	}

	// an artifact of the set in its handle's folder, named as Handle2 names it after the set's key; none without a folder
	public Path getPath(ArtifactType artifact) {
		// Locale.ROOT keeps the lower-case name the same under any default locale; key "a" with
		// LOG gives a.log.
		return directory == null ? null : directory.resolve(key + "." + artifact.name().toLowerCase(Locale.ROOT));
	}

	// the name a converted artifact of the set has in its folder: the base name, the artifact and the file type's extension
	// (GUESS, as Handle2 names an artifact after the handle with its type)
	public String getFileName(ArtifactType artifact, String base, FileType fileType) {
		// The artifact is lower-cased with Locale.ROOT, as in getPath, so both name it alike.
		return base + "." + artifact.name().toLowerCase(Locale.ROOT) + "." + fileType.getExtension();
	}

	// the set's files lie in a folder named by its key, beside the job's file (TileExporter writes them to root/key)
	public String getFolderName() {
		return key;
	}

	/**
	 * Folder name, prefix and label all return the key.
	 */
	public String getFilePrefix() {
		return key;
	}

	public String getLabel() {
		return key;
	}
}
