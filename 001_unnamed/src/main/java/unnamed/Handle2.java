package unnamed;

import app.image.BaseImage2;
import app.image.Context;
import app.image.ConvertMode;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Locale;

public class Handle2 {
	private final String name;
	private final Path directory;
	// the image set of the file (its copy job's, where a job made the handle)
	private final TileSetInfo flags;
	// the copy job the handle was made for, none for a plain file
	private CopyJob job;
	/**
	 * Volatile, so a cancel from another thread is seen by process().
	 */
	private volatile boolean cancelled;

	public Handle2(String name, Path directory) {
		this(name, directory, new TileSetInfo());
	}

	public Handle2(String name, Path directory, TileSetInfo flags) {
		this.name = name;
		this.directory = directory;
		this.flags = flags;
		// The set is pointed at this handle's directory; a null set stays null.
		if (flags != null)
			flags.setDirectory(directory);
	}

	public Handle2(String name, Path directory, TileSetInfo flags, CopyJob job) {
		this(name, directory, flags);
		this.job = job;
	}

	public CopyJob getJob() {
		return job;
	}

	// the file of one tile of a tiled image: folder/section/prefix name_format_row_column.jpg (as the twin 004 Owner2.tilePath)
	public static Path tilePath(int row, int column, Path folder, String section, String prefix, String name,
			OutputFormat format) {
		// A null or empty section puts the tile straight in the folder. Prefix "t_", name "map",
		// label "L", row 2 and column 5 give t_map_L_2_5 followed by the JPG extension.
		Path dir = section == null || section.isEmpty() ? folder : folder.resolve(section);
		return dir.resolve(prefix + name + "_" + format.getLabel() + "_" + row + "_" + column + ImageFormat.JPG.getExtension());
	}

	// the output artifact made from the input one, unless cancelled before (GUESS: the output starts as a copy of the
	// input, which the export then works on)
	public void process() throws IOException {
		// Nothing happens once cancelled or when no input file exists. A cancel after this check
		// does not stop a copy already started.
		if (cancelled || !has(ArtifactType.INPUT))
			return;
		// Any earlier output is overwritten on each run.
		Files.copy(resolve(ArtifactType.INPUT), resolve(ArtifactType.OUTPUT), StandardCopyOption.REPLACE_EXISTING);
	}

	public void cancel() {
		cancelled = true;
	}

	public TileSetInfo getFlags() {
		return flags;
	}

	public String getName() {
		return name;
	}

	public Path getDirectory() {
		return directory;
	}

	public boolean isValid() {
		return directory != null && Files.isDirectory(directory);
	}

	public Path resolve(boolean create) {
		if (directory == null) {
			return null;
		}
		// Folders are made only when asked. A failure is logged and gives null rather than an
		// exception.
		if (create && !Files.isDirectory(directory)) {
			try {
				Files.createDirectories(directory);
			} catch (IOException e) {
				Log.logger.error(Log.formatException(e));
				return null;
			}
		}
		// Null also when the path exists but is not a folder.
		return Files.isDirectory(directory) ? directory : null;
	}

	// the primary artifact is the file named after the handle; every other artifact lies beside it, with its type as extension
	public Path resolve(ArtifactType type) {
		// Name "scan" with type OUTPUT gives "scan.output". Locale.ROOT keeps the lower-casing the
		// same under every default locale.
		String file = type == ArtifactType.PRIMARY ? name : name + "." + type.name().toLowerCase(Locale.ROOT);
		// Needs a non-null directory, unlike resolve(boolean).
		return directory.resolve(file);
	}

	public String fileName(ArtifactType type) {
		return resolve(type).getFileName().toString();
	}

	public Path getPath(ArtifactType type) {
		return resolve(type);
	}

	public Path getArtifactPath(ArtifactType type) {
		return resolve(type);
	}

	// the image of the artifact's file, read through the file context's cache
	public BaseImage2 getImage(ArtifactType type) {
		return Context.FileKeys.forFile(resolve(type).toFile());
	}

	// as getImage; the conversion mode is not read (GUESS)
	public BaseImage2 getImage(ArtifactType type, ConvertMode mode) {
		return getImage(type);
	}

	// the artifact converted in that mode: no conversion engine is built, so it is the artifact as its file holds it
	// (BatchConverter reads isSuccess(): there only where the file is)
	public BaseImage2 convert(ArtifactType type, ConvertMode mode) {
		return getImage(type, mode);
	}

	// the artifact's image as getImage finds it (ImageViewer checks exists() on it)
	public BaseImage2 find(ArtifactType type, ConvertMode mode) {
		return getImage(type, mode);
	}

	// the image buffer of the set in that format (TileLoader's caches), read as the artifact of the format
	public BaseImage2 getCache(OutputFormat format) {
		return getImage(format.getArtifactType());
	}

	public BaseImage2 getBaseImage(ArtifactType type) {
		return getImage(type);
	}

	public BaseImage2 resolveImage(ArtifactType type) {
		return getImage(type);
	}

	// the artifact's image, read now; none where it cannot be read
	public BufferedImage loadImage(ArtifactType type) {
		return getImage(type).getImage();
	}

	// the image in the pixel form an artifact is written in (GUESS: plain RGB for every artifact)
	public BufferedImage convertImage(ArtifactType type, BufferedImage image) {
		// A new TYPE_INT_RGB buffer starts black and has no alpha, so transparent areas come out
		// black.
		BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
		converted.getGraphics().drawImage(image, 0, 0, null);
		return converted;
	}

	public boolean has(ArtifactType type) {
		return Files.exists(resolve(type));
	}

	// the view the handle can show for the one asked: that one where its file is there, else the primary artifact (GUESS)
	public ArtifactType adapt(ArtifactType type) {
		// A null type or a null directory falls back to PRIMARY, which also keeps has() from
		// running on a null directory.
		return type != null && directory != null && has(type) ? type : ArtifactType.PRIMARY;
	}

	@Override
	public String toString() {
		return name + " (" + directory + ")";
	}
}
