// Plain stand-in for the panorama image conversion session (an image renderer): it holds what the dialogs give it
// (name, notes, output folder, source and target, options, image type, resolution, scenes); run/render/export render
// nothing (the result is SKIPPED, no processor is made, a submitted render ends at once).
package app;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import app.fetch.ResolutionPreset;
import app.image.ScanType;
import geom.Transform;
import geometry2.Matrix4Buffer;
import unnamed.Book;
import unnamed.ClImageProcessor;
import unnamed.Context3;
import unnamed.Exportable;
import unnamed.FileType2;
import unnamed.ImageType;
import unnamed.ProgressListener2;
import unnamed.RenderResult;
import unnamed.Reporter;
import unnamed.ScanData;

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
	/**
	 * UNKNOWN until run, render, export or submitRender is first called; each of them sets
	 * SKIPPED.
	 */
	private Context3 result = Context3.UNKNOWN;
	private ImageType imageType;
	private final List<Exportable> scenes = new ArrayList<>();
	private ResolutionPreset resolution;
	// what the session converts from (a model, document, point cloud or project), its placement and, for a scan
	// import, the kind of file and scan resolution, the books of the project and whether shadowing data is made
	private Object model;
	private Object placement;
	private FileType2 fileType;
	private ScanType scanType;
	private ScanData data;
	private final List<Book> books = new ArrayList<>();
	private boolean shadow;

	/**
	 * Shared by the public factories; placement is stored untyped, as a Transform, a Matrix4Buffer
	 * or null.
	 */
	private static ImageSession create(Object model, Object placement, String name, boolean option, boolean flag) {
		ImageSession session = new ImageSession();
		session.model = model;
		session.placement = placement;
		session.setName(name);
		session.setOption(option);
		// Option and flag go through their setters, so later calls to them overwrite these.
		session.setFlag(flag);
		return session;
	}

	public static ImageSession create(Object model, Transform placement, ImageType type, ResolutionPreset resolution,
			String name, boolean option, boolean flag) {
		ImageSession session = create(model, placement, name, option, flag);
		session.setImageType(type);
		session.setResolution(resolution);
		return session;
	}

	public static ImageSession create(Object document, Path outputDirectory, ImageType type, ResolutionPreset resolution,
			String name, boolean option, boolean flag) {
		// This variant has no placement; its second argument is the output folder instead.
		ImageSession session = create(document, null, name, option, flag);
		session.outputDirectory = outputDirectory;
		session.setImageType(type);
		session.setResolution(resolution);
		return session;
	}

	public static ImageSession create(Object project, Matrix4Buffer placement, FileType2 type, ScanType scanType,
			String name, boolean option, boolean flag) {
		ImageSession session = create(project, placement, name, option, flag);
		session.fileType = type;
		session.scanType = scanType;
		return session;
	}

	public static ImageSession create(Object pointCloud, List<Path> scenes, FileType2 type, ScanType scanType,
			String name, boolean option, boolean flag) {
		ImageSession session = create(pointCloud, null, name, option, flag);
		// The paths are copied in, so later changes to the caller's list are not seen.
		session.scenePaths.addAll(scenes);
		session.fileType = type;
		session.scanType = scanType;
		return session;
	}

	// an image is taken as a source when it has pixels (GUESS: the renderer's own checks are not known)
	public static boolean isSupported(BufferedImage image) {
		// Null-safe; a zero width or height is rejected.
		return image != null && image.getWidth() > 0 && image.getHeight() > 0;
	}

	public static boolean isAcceptable(BufferedImage image) {
		// The same test as isSupported.
		return isSupported(image);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Null becomes empty, so getName and getBaseName never return null.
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
		// Strict also rejects either slash: "a/b" fails when strict but passes when not.
		return !strict || (name.indexOf('/') < 0 && name.indexOf('\\') < 0);
	}

	public boolean trySetName(boolean strict, String name) {
		// A rejected name leaves the current one unchanged.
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
		// Null means the empty path; Path.of throws InvalidPathException for text the file system
		// cannot take.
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

	public ImageSession withTarget(String target) {
		return setTarget(target);
	}

	public ImageSession withShadow(boolean shadow) {
		this.shadow = shadow;
		return this;
	}

	/**
	 * Either overload replaces the placement the session was created with.
	 */
	public void setTransform(Transform placement) {
		this.placement = placement;
	}

	public void setTransform(Matrix4Buffer placement) {
		this.placement = placement;
	}

	public void setType(ScanType scanType) {
		this.scanType = scanType;
	}

	public FileType2 getType() {
		return fileType;
	}

	// the scan type the session was made with, the one its dialog shows first
	public ScanType getDefaultLayer() {
		return scanType;
	}

	// the converted scan's data: none, as the stand-in converts nothing
	public ScanData getData() {
		return data;
	}

	// the books of the project the scan goes to, the first of them being the one selected
	public List<Book> getBooks() {
		// The live list: callers fill it, and nothing in this class adds books.
		return books;
	}

	public Book getSelectedBook() {
		return books.isEmpty() ? null : books.get(0);
	}

	public CompletableFuture<RenderResult> getRenderFuture() {
		// Each call renders anew and sets the result to SKIPPED; no future is cached.
		return render();
	}

	public Context3 getRenderStatus() {
		return result;
	}

	// hands the rendered image on to be imported into the book; this stand-in imports nothing (SKIPPED)
	public CompletableFuture<Void> submitRender(RenderResult image, File file, Book book, boolean force, ProgressListener2 progress) {
		result = Context3.SKIPPED;
		return CompletableFuture.completedFuture(null);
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

	// the conversion: this stand-in renders nothing, so the result is SKIPPED and the run reports no success; the
	// progress argument is the caller's reporter or listener
	public boolean run(RenderResult target, Object options, Object progress, boolean wait) {
		result = Context3.SKIPPED;
		return false;
	}

	public Context3 getResult() {
		return result;
	}

	// the stand-in renders nothing: the image comes back SKIPPED, an export writes nothing, and no processor is made
	public CompletableFuture<RenderResult> render() {
		result = Context3.SKIPPED;
		// The future is already complete, so waiting on it never blocks.
		return CompletableFuture.completedFuture(RenderResult.ofCode(result));
	}

	public CompletableFuture<Void> export(RenderResult image, File file, Exportable scene, boolean save, Reporter reporter) {
		result = Context3.SKIPPED;
		return CompletableFuture.completedFuture(null);
	}

	public ClImageProcessor getProcessor() {
		return null;
	}

	// 0 while the session is idle; the stand-in never runs on
	public int getState() {
		return 0;
	}

	// the scenes the session can render, and the one it renders (the first)
	public List<Exportable> getScenes() {
		// Also the live list; getScene reads whatever callers have added.
		return scenes;
	}

	public Exportable getScene() {
		return scenes.isEmpty() ? null : scenes.get(0);
	}

	// the kind of image and the resolution the session renders
	public void setImageType(ImageType imageType) {
		this.imageType = imageType;
	}

	public ImageType getImageType() {
		return imageType;
	}

	public void setResolution(ResolutionPreset resolution) {
		this.resolution = resolution;
	}

	public ResolutionPreset getResolution() {
		return resolution;
	}

	// the scenes the session was made from
	public List<Path> getScenePaths() {
		return scenePaths;
	}

	// the session has something to convert once it knows a scene
	public boolean isLoaded() {
		// Only the point-cloud factory fills scenePaths here, but the list from getScenePaths is
		// live and can be filled too.
		return !scenePaths.isEmpty();
	}
}
