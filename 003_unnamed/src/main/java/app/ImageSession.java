// Plain stand-in for the panorama image conversion session (an image renderer): it holds what the dialogs give it
// (name, notes, output folder, source and target, options); the renderer side (create/run/render/getResult) waits on
// its types (RenderResult, ScanType, Book, ...) being built.
package app;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ImageSession {
	private String name = "";
	private String notes = "";
	private Path outputDirectory = Path.of("");
	private String source;
	private String target;
	private boolean verbose;
	private boolean option;
	private boolean flag;
	private boolean locked;
	private final List<Path> scenePaths = new ArrayList<>();

	// an image is taken as a source when it has pixels (GUESS: the renderer's own checks are not known)
	public static boolean isSupported(BufferedImage image) {
		return image != null && image.getWidth() > 0 && image.getHeight() > 0;
	}

	public static boolean isAcceptable(BufferedImage image) {
		return isSupported(image);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
	}

	public ImageSession withName(String name) {
		setName(name);
		return this;
	}

	// the name the output files are given
	public String getBaseName() {
		return name;
	}

	// a name is taken when it is not blank and names a file, not a path (GUESS of the check)
	public boolean validateName(boolean strict, String name) {
		if (name == null || name.isBlank()) {
			return false;
		}
		return !strict || (name.indexOf('/') < 0 && name.indexOf('\\') < 0);
	}

	public boolean trySetName(boolean strict, String name) {
		if (!validateName(strict, name)) {
			return false;
		}
		setName(name);
		return true;
	}

	public ImageSession setNotes(String notes) {
		this.notes = notes == null ? "" : notes;
		return this;
	}

	public Path getOutputDirectory() {
		return outputDirectory;
	}

	public ImageSession setOutputPath(String path) {
		this.outputDirectory = Path.of(path == null ? "" : path);
		return this;
	}

	public ImageSession setPath(String path) {
		return setOutputPath(path);
	}

	public ImageSession setSource(String source) {
		this.source = source;
		return this;
	}

	public ImageSession setTarget(String target) {
		this.target = target;
		return this;
	}

	public ImageSession setVerbose(boolean verbose) {
		this.verbose = verbose;
		return this;
	}

	public void setOption(boolean option) {
		this.option = option;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	// a session is locked once its render was handed on; this stand-in renders nothing, so it stays open
	public boolean isLocked() {
		return locked;
	}

	// the scenes the session was made from
	public List<Path> getScenePaths() {
		return scenePaths;
	}

	// the session has something to convert once it knows a scene
	public boolean isLoaded() {
		return !scenePaths.isEmpty();
	}
}
