package environment;

// plain stand-in for the decode engine's scan session: it keeps the session's settings; no decoder runs behind it
import app.image.ImageSize;
import geometry.DoubleMatrix4;
import unnamed.Candidate;
import unnamed.DecodeResult;
import unnamed.LocationType;
import unnamed.OpenClRenderer2;
import unnamed.PageControl;
import unnamed.ResultCode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Holds a scan session's settings, its last result and its status.
 */
public class DecodeAction {
	public Object output;
	private final Object location;
	private Path directory;
	private DoubleMatrix4 transform;
	private LocationType type;
	private ImageSize row;
	private String name;
	private String description;
	private String fileName;
	private String label;
	private Object input;
	private boolean overwrite;
	private boolean saved;
	private boolean autoCheck;
	private int state;
	private ResultCode status = ResultCode.NONE;
	private DecodeResult result;
	private Candidate candidate;
	private OpenClRenderer2 renderer;
	private final List<Candidate> poses = new ArrayList<>();
	private final List<Path> poseList = new ArrayList<>();

	private DecodeAction(Object location, LocationType type, ImageSize row, String name, boolean saved, boolean autoCheck) {
		this.location = location;
		this.type = type;
		this.row = row;
		this.name = name;
		this.saved = saved;
		this.autoCheck = autoCheck;
	}

	/**
	 * A null second argument resolves to this overload, because DoubleMatrix4 is more specific
	 * than Object.
	 */
	public static DecodeAction create(Object location, DoubleMatrix4 transform, LocationType type, ImageSize row, String name, boolean saved, boolean autoCheck) {
		DecodeAction action = new DecodeAction(location, type, row, name, saved, autoCheck);
		action.transform = transform;
		return action;
	}

	public static DecodeAction create(Object location, Object directory, LocationType type, ImageSize row, String name, boolean saved, boolean autoCheck) {
		DecodeAction action = new DecodeAction(location, type, row, name, saved, autoCheck);
		if (directory != null) {
			// A Path is kept as it is. Anything else goes through toString into Paths.get, which
			// throws InvalidPathException on a malformed path.
			action.directory = directory instanceof Path path ? path : Paths.get(directory.toString());
		}
		return action;
	}

	/**
	 * A null image or one with zero width or height is not supported.
	 */
	public static boolean isSupported(BufferedImage image) {
		return image != null && image.getWidth() > 0 && image.getHeight() > 0;
	}

	public Object getOutput() {
		return output;
	}

	/**
	 * These setters return this so calls can be chained.
	 */
	public DecodeAction input(Object value) {
		this.input = value;
		return this;
	}

	public DecodeAction label(String label) {
		this.label = label;
		return this;
	}

	public DecodeAction overwrite(boolean overwrite) {
		this.overwrite = overwrite;
		return this;
	}

	public boolean run(DecodeResult decodeResult, Object value, Object value2, boolean flag) {
		return false;
	}

	public CompletableFuture<DecodeResult> scanAsync() {
		state = 1;
		// Completes at once, with UNPREPARED while renderer is null and NONE otherwise.
		result = DecodeResult.emptyWithCode(renderer == null ? ResultCode.UNPREPARED : ResultCode.NONE);
		status = result.code();
		return CompletableFuture.completedFuture(result);
	}

	// the submitted result is kept at once, so nothing is left pending (null)
	public CompletableFuture<Void> submit(DecodeResult result, File imageFile, Candidate candidate, boolean closeApp, PageControl view) {
		this.result = result;
		this.candidate = candidate;
		// A null imageFile keeps the previous input.
		if (imageFile != null) {
			this.input = imageFile;
		}
		// A null result counts as NONE. saved is overwritten here and is true only for SUCCESS.
		status = result != null ? result.code() : ResultCode.NONE;
		saved = status == ResultCode.SUCCESS;
		// 2 marks a submitted session; scanAsync sets 1.
		state = 2;
		return null;
	}

	/**
	 * A null or blank name is rejected. In soft mode the name is only checked, not stored, and the
	 * result is still true.
	 */
	public boolean applyName(boolean soft, String name) {
		if (name == null || name.isBlank()) {
			return false;
		}
		if (!soft) {
			this.name = name;
		}
		return true;
	}

	public Path getDirectory() {
		if (directory != null) {
			return directory;
		}
		// Falls back to location when it is a Path, otherwise to the process's current directory
		// as an absolute path.
		return location instanceof Path path ? path : Paths.get("").toAbsolutePath();
	}

	public boolean isSaved() {
		return saved;
	}

	public void setAutoCheck(boolean autoCheck) {
		this.autoCheck = autoCheck;
	}

	public void setTransform(DoubleMatrix4 transform) {
		this.transform = transform;
	}

	public ImageSize getRow() {
		return row;
	}

	public void setRow(ImageSize row) {
		this.row = row;
	}

	public LocationType getType() {
		return type;
	}

	public void setType(LocationType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public DecodeAction setDescription(String description) {
		this.description = description;
		return this;
	}

	public DecodeAction setFileName(String fileName) {
		this.fileName = fileName;
		return this;
	}

	public int getState() {
		return state;
	}

	public ResultCode getStatus() {
		return status;
	}

	public Candidate getCandidate() {
		return candidate;
	}

	public OpenClRenderer2 getRenderer() {
		return renderer;
	}

	/**
	 * Returns the live list, so callers' changes show here.
	 */
	public List<Candidate> getPoses() {
		return poses;
	}

	public Collection<Path> getPoseList() {
		return poseList;
	}
}
