package app.filters;

import java.awt.Component;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.jogamp.opencl.CLMemory.Mem;

import app.oblevo.ClBufferWrapper;
import app.oblevo.ClDataType;
import app.oblevo.ClUtil;
import settings.ColorOptions;
import unnamed.ComponentHost;
import unnamed.ConsoleProgressLogger;
import unnamed.Criterion;
import unnamed.Log;
import unnamed.PageControl;
import unnamed.PatchSource;
import unnamed.ResultCode;

// Keeps the patch projects, the style of each patch mode, the patches that wait for a recalculation and the
// OpenCL buffers the projection renderers read; the buffers are a plain stand-in for the device side.
public class PatchManager {

	public static boolean offsetLocked;

	private static PatchManager instance;

	private final Map<PatchMode, Style2> styles = new EnumMap<>(PatchMode.class);
	private final List<Project> projects = new ArrayList<>();
	private final List<Criterion> pendingPatches = new ArrayList<>();
	private final Set<ComponentHost<?>> previewViews = new LinkedHashSet<>();
	private Project currentProject;
	private Path outputPath;
	private Path publishPath;
	private CompletableFuture<ResultCode> compileTask;
	private volatile boolean aborted;
	private boolean busy;
	private int resultCount;
	private ClBufferWrapper<?> colorBuffer;
	private ClBufferWrapper<?> coordBuffer;
	private ClBufferWrapper<?> depthBuffer;
	private ClBufferWrapper<?> weightBuffer;
	private ClBufferWrapper<?> maskBuffer;

	/**
	 * Synchronized so two first calls create one instance.
	 */
	public static synchronized PatchManager getInstance() {
		if (instance == null) {
			instance = new PatchManager();
		}
		return instance;
	}

	public static boolean isEnabled() {
		PatchMode mode = getInstance().getMode();
		// No current project means no mode, which counts as disabled.
		return mode != null && mode != PatchMode.DISABLED;
	}

	public static String describe(PatchSource source) {
		return source == null ? null : source.name();
	}

	public PatchMode getMode() {
		return currentProject == null ? null : currentProject.getPatchType();
	}

	public PatchSource getSource() {
		PatchMode mode = getMode();
		if (mode == null) {
			return null;
		}
		// Only the flattened mode reads source Z; every other mode reads ORIG.
		return mode == PatchMode.DEMO_HQ_FLATTEN ? PatchSource.Z : PatchSource.ORIG;
	}

	public ModeSettings getModeSettings(PatchMode mode) {
		// The first request for a mode creates and keeps its default style. The settings hold the
		// style stored now; a later applyStyle replaces the map entry but not settings already
		// handed out.
		return new ModeSettings(styles.computeIfAbsent(mode, Style2::new));
	}

	public void applyStyle(Style2 style, boolean recalculate) {
		// One style per mode; a new style for the same mode replaces the old one.
		styles.put(style.getType(), style);
		// Recalculating clears the pending list and repaints; otherwise every current patch is
		// marked pending.
		if (recalculate) {
			applyPending();
		} else {
			markPending();
		}
	}

	// ColorOptions is the other part's form of Style2: its mode is both the kind and (0 off, 1 virtual,
	// 2 patch, 3 flattened) the patch mode
	public void applyStyle(ColorOptions options, boolean recalculate) {
		// The options' mode indexes this array, so it must be 0 to 3; any other value throws
		// ArrayIndexOutOfBoundsException.
		PatchMode[] modes = { PatchMode.DISABLED, PatchMode.VIRTUAL, PatchMode.DEMO_PATCH, PatchMode.DEMO_HQ_FLATTEN };
		Style2 style = new Style2(modes[options.getMode()], (byte) options.getMode(), options.getAlpha(),
				options.getThreshold(), options.getPrimaryColor(), options.getSecondaryColor());
		// Channels map as red to scale, green to spacing, blue to opacity, size to horizontal and
		// opacity to vertical alignment.
		style.setScale(options.getRed()).setSpacing(options.getGreen()).setOpacity(options.getBlue())
				.setHorizontalAlign((byte) options.getSize()).setVerticalAlign((byte) options.getOpacity());
		applyStyle(style, recalculate);
	}

	public List<Criterion> getCriteria() {
		return currentProject == null ? Collections.emptyList() : currentProject.getItems();
	}

	public List<Criterion> findPatches(Predicate<Criterion> filter, float density) {
		List<Criterion> found = new ArrayList<>();
		// Density only gates the search: zero or below finds nothing, any positive value finds
		// every match without thinning. A null filter takes all.
		if (density <= 0) {
			return found;
		}
		for (Criterion criterion : getCriteria()) {
			if (filter == null || filter.test(criterion)) {
				found.add(criterion);
			}
		}
		return found;
	}

	private void markPending() {
		for (Criterion criterion : getCriteria()) {
			// Each criterion is kept once.
			if (!pendingPatches.contains(criterion)) {
				pendingPatches.add(criterion);
			}
		}
	}

	public List<Criterion> getPendingPatches() {
		// The live list, not a copy; changing it changes what counts as pending.
		return pendingPatches;
	}

	public boolean needsRecalculation() {
		return !pendingPatches.isEmpty();
	}

	public boolean hasPendingChanges() {
		return !pendingPatches.isEmpty();
	}

	public void applyPending() {
		pendingPatches.clear();
		refresh();
	}

	public void reset() {
		aborted = false;
		// Clears and then marks every current patch again, so after a reset all of them need
		// recalculating (none without a project).
		pendingPatches.clear();
		markPending();
	}

	// the patch modes stay locked: no unlocking is offered here
	public boolean isUnlocked() {
		return false;
	}

	public void unlock() {
		Log.logger.warn("patch modes stay locked");
	}

	public boolean isReady() {
		// Either busy or aborted makes it not ready.
		return !busy && !aborted;
	}

	public void apply(ComponentHost<?> view, boolean recalculate) {
		// The view is kept once and repainted on every later refresh until resetPreview.
		previewViews.add(view);
		if (recalculate) {
			applyPending();
		} else {
			view.repaint();
		}
	}

	public void resetPreview() {
		// Repaints before forgetting, so each view is drawn one last time.
		refresh();
		previewViews.clear();
	}

	public void refresh() {
		for (ComponentHost<?> view : previewViews) {
			view.repaint();
		}
	}

	public boolean isAborted() {
		return aborted;
	}

	public void stopProcessing() {
		aborted = true;
	}

	public List<Style2> getChannels() {
		return new ArrayList<>(styles.values());
	}

	public boolean prepareBuffers() {
		ClUtil cl = ClUtil.getInstance();
		// Without OpenCL nothing is allocated.
		if (cl == null || !cl.isAvailable()) {
			return false;
		}
		// At least one entry and one channel, so no buffer is sized zero.
		int entries = Math.max(1, getCriteria().size());
		int channels = Math.max(1, styles.size());
		// Each buffer is created once; sizes are fixed at the first call, and more criteria or
		// styles later do not resize them until cleanUp.
		if (colorBuffer == null) {
			colorBuffer = cl.createBuffer(channels, ClDataType.CL_UCHAR, 4, Mem.READ_ONLY);
		}
		if (coordBuffer == null) {
			// Entries times channels, 33 floats each: 10 criteria and 2 styles give 20 entries,
			// 660 floats.
			coordBuffer = cl.createFloatBuffer(entries * channels, ClDataType.CL_FLOAT, 33, Mem.READ_WRITE);
		}
		if (depthBuffer == null) {
			depthBuffer = cl.createFloatBuffer(entries, ClDataType.CL_FLOAT, 1, Mem.READ_WRITE);
		}
		if (weightBuffer == null) {
			weightBuffer = cl.createFloatBuffer(entries, ClDataType.CL_FLOAT, 1, Mem.READ_WRITE);
		}
		if (maskBuffer == null) {
			maskBuffer = cl.createBuffer(entries, ClDataType.CL_UCHAR, 1, Mem.READ_WRITE);
		}
		// True only when every buffer exists.
		return colorBuffer != null && coordBuffer != null && depthBuffer != null && weightBuffer != null
				&& maskBuffer != null;
	}

	public boolean allocate() {
		return prepareBuffers();
	}

	// the bytes the buffers take on the device
	public long getRequiredSize() {
		long size = 0;
		// Buffers not created count as 0 bytes.
		for (ClBufferWrapper<?> buffer : new ClBufferWrapper<?>[] { colorBuffer, coordBuffer, depthBuffer, weightBuffer, maskBuffer }) {
			size += buffer == null ? 0 : buffer.getSize();
		}
		return size;
	}

	// whether the device's memory holds that many bytes
	public boolean reserve(long size) {
		ClUtil cl = ClUtil.getInstance();
		// Only compares with the device's global memory; nothing is allocated or held.
		return cl != null && cl.getDevice() != null && size <= cl.getDevice().getGlobalMemSize();
	}

	public boolean prepareMode(PatchMode mode) {
		// Without a mode this passes; DISABLED never does; other modes need the colour buffer from
		// prepareBuffers.
		return mode == null || (mode != PatchMode.DISABLED && colorBuffer != null);
	}

	// the template is the renderer's own layer description (a ui.Element2 for ClProjectionRenderer); only its presence counts here
	public boolean prepareTemplate(Object template, Predicate<Criterion> filter, int index) {
		if (template == null || coordBuffer == null) {
			return false;
		}
		// Density 1 only passes the gate, so the count is every matching patch.
		resultCount = findPatches(filter, 1f).size();
		return true;
	}

	public int getResultCount() {
		return resultCount;
	}

	public ClBufferWrapper<?> getColorBuffer() {
		return colorBuffer;
	}

	public ClBufferWrapper<?> getCoordBuffer() {
		return coordBuffer;
	}

	public ClBufferWrapper<?> getDepthBuffer() {
		return depthBuffer;
	}

	public ClBufferWrapper<?> getWeightBuffer() {
		return weightBuffer;
	}

	public ClBufferWrapper<?> getMaskBuffer() {
		return maskBuffer;
	}

	public void cleanUp() {
		ClUtil cl = ClUtil.getInstance();
		if (cl != null) {
			// Each field takes what release returns; without OpenCL the buffers stay as they are.
			colorBuffer = cl.release(colorBuffer);
			coordBuffer = cl.release(coordBuffer);
			depthBuffer = cl.release(depthBuffer);
			weightBuffer = cl.release(weightBuffer);
			maskBuffer = cl.release(maskBuffer);
		}
		// Cleared whether or not the buffers were released.
		publishPath = null;
	}

	public Project getCurrentProject() {
		return currentProject;
	}

	// keeps the projects; the first one becomes the current project unless keepCurrent is set
	public void save(List<Project> list, boolean keepCurrent) {
		// No project is kept twice; order follows first save.
		for (Project project : list) {
			if (!projects.contains(project)) {
				projects.add(project);
			}
		}
		// The first listed project becomes current unless keepCurrent is set and one is already
		// current; an empty list leaves it unchanged.
		if ((!keepCurrent || currentProject == null) && !list.isEmpty()) {
			currentProject = list.get(0);
		}
		// Written only once an output path is set; the result of the write is not passed on.
		if (outputPath != null) {
			writeProjects(outputPath);
		}
	}

	private boolean writeProjects(Path dir) {
		// The count comes first, then each project; a project that fails to write stops the loop
		// and leaves the file partly written.
		try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(dir.resolve("patches.dat")))) {
			out.writeInt(projects.size());
			for (Project project : projects) {
				if (!project.writeTo(out, null)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.stackTrace(e));
			return false;
		}
	}

	public Set<Criterion> getSelection() {
		// A copy in criteria order holding every criterion.
		return new LinkedHashSet<>(getCriteria());
	}

	public boolean getSnapshot() {
		// Reports the busy flag set by setBusy.
		return busy;
	}

	public boolean hasSnapshot() {
		return compileTask != null && !compileTask.isDone();
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	// writes the projects into a fresh publish folder
	public CompletableFuture<ResultCode> compile(Set<?> selection) {
		// Cleared before starting so an earlier stop does not abort this run.
		aborted = false;
		compileTask = CompletableFuture.supplyAsync(() -> {
			try {
				// Every compile writes into a new temporary folder; publishPath is set on the
				// worker thread.
				publishPath = Files.createTempDirectory("patches");
			} catch (IOException e) {
				Log.logger.error(Log.stackTrace(e));
				return ResultCode.FAILED;
			}
			// The abort flag is read only here; once writing starts it runs to the end.
			if (aborted) {
				return ResultCode.ABORT;
			}
			return writeProjects(publishPath) ? ResultCode.SUCCESS : ResultCode.FAILED;
		});
		return compileTask;
	}

	public void cancel(boolean abort, boolean discard, Component parent) {
		if (abort) {
			aborted = true;
			if (compileTask != null) {
				// Cancelling a CompletableFuture does not interrupt work already running; the task
				// sees only the aborted flag.
				compileTask.cancel(true);
			}
		}
		if (discard) {
			// Pending patches are dropped without a repaint.
			pendingPatches.clear();
		}
	}

	public void clearSession() {
		// Forgets the task without cancelling it.
		compileTask = null;
		aborted = false;
		busy = false;
	}

	public Path getPublishPath() {
		return publishPath;
	}

	public void setOutputPath(Path outputPath) {
		this.outputPath = outputPath;
	}

	public PageControl createPage(String title) {
		return new ConsoleProgressLogger(true, title);
	}

	public static class ModeSettings {
		private final Style2 style;

		ModeSettings(Style2 style) {
			this.style = style;
		}

		// the scale row of the patch dialog sets the spacing
		public float getScaleFactor() {
			// A spacing of zero or below gives a factor of 1.
			return style.getSpacing() > 0 ? style.getSpacing() : 1f;
		}
	}
}
