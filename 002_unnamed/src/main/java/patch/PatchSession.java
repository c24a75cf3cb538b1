package patch;

import app.image.ImageSize;
import geometry.Transform;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import unnamed.AppContext6;
import unnamed.FileState;
import unnamed.FilterResult;
import unnamed.FilterStatus;
import unnamed.MessageLog;
import unnamed.NoOpView;
import unnamed.OpenClImageFilter;
import unnamed.PlanFeature;

// the state of one image-to-patch run of ImageDialog: the pose, size and name of the image, its filter and the written result
public class PatchSession {

	private final Object cameraProvider;
	private Transform pose;
	private FileState mode;
	private ImageSize imageSize;
	private String baseName;
	private String description;
	private String outputPath;
	private final boolean cone;
	private boolean recalculate;
	private OpenClImageFilter filter;
	private PlanFeature profile;
	private final List<PlanFeature> profiles = new ArrayList<>();
	/**
	 * Counts the loadImage and process tasks still running; each one decrements in finally, so a
	 * failure never leaves the count raised.
	 */
	private final AtomicInteger activeTasks = new AtomicInteger();
	/**
	 * Volatile because the async tasks write it while other threads read it through getStatus.
	 */
	private volatile FilterStatus status = FilterStatus.UNKNOWN;

	private PatchSession(Object cameraProvider, Transform pose, FileState mode, ImageSize imageSize, String baseName,
			boolean cone, boolean recalculate) {
		this.cameraProvider = cameraProvider;
		this.pose = pose;
		this.mode = mode;
		this.imageSize = imageSize;
		this.baseName = baseName;
		this.cone = cone;
		this.recalculate = recalculate;
	}

	public static PatchSession create(Object cameraProvider, Transform pose, FileState mode, ImageSize imageSize,
			String baseName, boolean cone, boolean recalculate) {
		return new PatchSession(cameraProvider, pose, mode, imageSize, baseName, cone, recalculate);
	}

	public static boolean isSupported(BufferedImage image) {
		return image != null && image.getWidth() > 0 && image.getHeight() > 0;
	}

	public boolean isCone() {
		return cone;
	}

	// the project's folder when the camera comes from a project, else the working folder
	public Path getFolder() {
		// Falls back when the provider is not a project or the project has no data directory.
		if (cameraProvider instanceof AppContext6 project && project.getDataDirectory() != null) {
			return project.getDataDirectory();
		}
		return Paths.get("").toAbsolutePath();
	}

	public void setPose(Transform pose) {
		this.pose = pose;
	}

	public List<PlanFeature> getProfiles() {
		// Returns the live list, so a caller's changes alter the session's profiles.
		return profiles;
	}

	public List<Path> getProfileItems() {
		List<Path> items = new ArrayList<>();
		for (PlanFeature feature : profiles) {
			items.add(feature.getPath(false));
		}
		return items;
	}

	public PlanFeature getProfile() {
		return profile;
	}

	public void setRecalculate(boolean recalculate) {
		this.recalculate = recalculate;
	}

	public void setImageSize(ImageSize imageSize) {
		this.imageSize = imageSize;
	}

	public ImageSize getFormat() {
		return imageSize;
	}

	public OpenClImageFilter getFilter() {
		return filter;
	}

	// renders the image for the pose; without a project to take the camera from nothing is prepared
	public CompletableFuture<FilterResult> loadImage() {
		// Once a filter exists, loading goes ahead even without a project.
		if (filter == null && !(cameraProvider instanceof AppContext6)) {
			status = FilterStatus.UNPREPARED;
			return CompletableFuture.completedFuture(FilterResult.of(status));
		}
		// Counted before the task is submitted, so getActiveTasks already includes it when this
		// returns.
		activeTasks.incrementAndGet();
		return CompletableFuture.supplyAsync(() -> {
			try {
				// The filter is built on the worker thread and reused; while recalculate stays
				// true, every load builds a new one.
				if (filter == null || recalculate) {
					filter = new OpenClImageFilter(pose, (AppContext6) cameraProvider);
				}
				FilterResult result = filter.filter(pose, imageSize, NoOpView.INSTANCE);
				status = result.getStatus();
				return result;
			} finally {
				activeTasks.decrementAndGet();
			}
		});
	}

	public String getBaseName() {
		return baseName;
	}

	public void setBaseName(String baseName) {
		this.baseName = baseName;
	}

	public boolean applyName(boolean fromButton, String name) {
		// A null or blank name such as "  " leaves baseName unchanged and returns false.
		if (name == null || name.isBlank()) {
			return false;
		}
		baseName = name;
		return true;
	}

	public FileState getMode() {
		return mode;
	}

	public void setMode(FileState mode) {
		this.mode = mode;
	}

	public int getActiveTasks() {
		return activeTasks.get();
	}

	public FilterStatus getStatus() {
		return status;
	}

	public PatchSession setDescription(String description) {
		this.description = description;
		return this;
	}

	public PatchSession setOutputPath(String outputPath) {
		this.outputPath = outputPath;
		return this;
	}

	// writes the image under the base name into the folder; the profile it was made with becomes the session's
	public CompletableFuture<Void> process(FilterResult data, File imageFile, PlanFeature profile, boolean create, MessageLog log) {
		// With create false nothing is recorded or written, and the profile is not taken.
		if (!create) {
			return CompletableFuture.completedFuture(null);
		}
		this.profile = profile;
		// Each profile is kept once, in order of first use; equals decides duplicates.
		if (profile != null && !profiles.contains(profile)) {
			profiles.add(profile);
		}
		activeTasks.incrementAndGet();
		return CompletableFuture.runAsync(() -> {
			try {
				// The filter's image takes precedence; the file is read only when the result has
				// no image.
				BufferedImage image = data != null && data.hasImage() ? data.getImage()
						: imageFile != null ? ImageIO.read(imageFile) : null;
				if (image == null) {
					// With nothing to write, the filter's status is kept, or SKIPPED when there
					// was no result.
					status = data != null ? data.getStatus() : FilterStatus.SKIPPED;
					return;
				}
				// An existing file of this name is replaced; the extension comes from the shared
				// filter format.
				Path target = getFolder().resolve(baseName + OpenClImageFilter.format.getExtension());
				ImageIO.write(image, OpenClImageFilter.format.getFormatName(), target.toFile());
				log.logInfo(target.toString());
				status = FilterStatus.SUCCESS;
			} catch (IOException e) {
				// Only IOException is caught; any other failure completes the future exceptionally
				// and leaves status as it was.
				log.exception(e);
				status = FilterStatus.EXCEPTION;
			} finally {
				activeTasks.decrementAndGet();
			}
		});
	}
}
