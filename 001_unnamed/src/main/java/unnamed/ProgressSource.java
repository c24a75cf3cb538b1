package unnamed;

import geometry2.Matrix4Buffer;

import java.awt.Color;
import java.io.File;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ButtonModel;
import javax.swing.JToggleButton;

// one file of an import: the file, the options it is imported with, and what the import reports for it
public class ProgressSource {
	private final AppContext4 context;
	private File file;
	private ContentProject project;
	private Matrix4Buffer transform;
	private boolean skipConversion;
	private boolean append;
	private boolean keepSource;
	private boolean colored;
	private boolean reverse;
	private boolean merge;
	private boolean createGroups;
	private boolean readAttributes;
	private boolean convert;
	private boolean autoName;
	private boolean locked;
	private boolean hidden;
	private boolean overwrite;
	/**
	 * A Boolean, so an unset value (null) can be told apart from false.
	 */
	private Boolean forceOverwrite;
	private Color tint;
	private boolean nameChanged;
	private int totalCount;
	private int objectCount;
	// the document the import's items are laid out after, the tag they are marked with, and where moved files went
	private Document3 template;
	private String sourceTag;
	/**
	 * getPathMap hands out this map itself, so entries put through it stay with the source.
	 */
	private final Map<Path, Path> pathMap = new HashMap<>();
	// an index run's switches (IndexBuilder): the source read as a root of its own, its messages told in full or not at all (GUESS)
	private boolean root;
	private boolean verbose;
	private boolean quiet;
	// the import's messages; the renderer writes its status texts here
	private final ActionInfo log = new ActionInfo();
	/**
	 * The progress value is ignored; only a non-null status text goes into the log, as INFO.
	 */
	private final ProgressListener2 renderer = (progress, status) -> {
		if (status != null) {
			log.add(ActionInfo.INFO, status);
		}
	};
	/**
	 * ProgressInfo always passes a null status, so percent changes add nothing to the log.
	 */
	private final ProgressInfo progressInfo = new ProgressInfo(renderer);

	public ProgressSource(AppContext4 context, File file) {
		this.context = context;
		this.file = file;
	}

	// whether a file of this name can be imported: its extension is one of the known file types
	public static boolean isConvertible(File file) {
		return findType(file) != null;
	}

	/**
	 * The first FileCheck in declaration order that matches wins; null when none does.
	 */
	private static FileCheck findType(File file) {
		for (FileCheck type : FileCheck.values()) {
			if (type.matches(file)) {
				return type;
			}
		}
		return null;
	}

	public AppContext4 getOwner() {
		return context;
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public Object getHandler() {
		// Looked up again on each call, so it follows setFile; null when no type matches.
		return findType(file);
	}

	public AppContext3 getAppContext() {
		// getAppContext and getRootNode give the same shared instance.
		return AppContext3.getInstance();
	}

	public AppContext3 getRootNode() {
		return AppContext3.getInstance();
	}

	public BundleBase getSceneGraph() {
		// Null until a project is set.
		return project == null ? null : project.getBundle();
	}

	public ActionInfo getWorld() {
		// getWorld and getLog return the same log.
		return log;
	}

	public ActionInfo getLog() {
		return log;
	}

	public ProgressListener2 getRenderer() {
		return renderer;
	}

	public ProgressInfo getProgressInfo() {
		return progressInfo;
	}

	public ContentProject getProject() {
		return project;
	}

	public void setProject(ContentProject project) {
		this.project = project;
	}

	public Document3 getTemplate() {
		return template;
	}

	public String getSourceTag() {
		return sourceTag;
	}

	public boolean getRoot() {
		return root;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public boolean isQuiet() {
		return quiet;
	}

	public Map<Path, Path> getPathMap() {
		return pathMap;
	}

	// GUESS: the import's "hidden" switch as an option; while it is set, the items not shown are left inactive
	public ButtonModel getOptions() {
		// A new model on each call with hidden as it is now; selecting the model does not change
		// hidden.
		ButtonModel options = new JToggleButton.ToggleButtonModel();
		options.setSelected(hidden);
		return options;
	}

	public String getSourceName() {
		// Null while there is no file.
		return file == null ? null : file.getName();
	}

	public void setTransform(Matrix4Buffer transform) {
		this.transform = transform;
	}

	public void setSkipConversion(boolean skipConversion) {
		this.skipConversion = skipConversion;
	}

	public void setAppend(boolean append) {
		this.append = append;
	}

	/**
	 * Argument order is keepSource, colored, reverse.
	 */
	public void setFlags(boolean keepSource, boolean colored, boolean reverse) {
		this.keepSource = keepSource;
		this.colored = colored;
		this.reverse = reverse;
	}

	public boolean isKeepSource() {
		return keepSource;
	}

	public boolean isColored() {
		return colored;
	}

	public boolean isReverse() {
		return reverse;
	}

	public void setMerge(boolean merge) {
		this.merge = merge;
	}

	public void setCreateGroups(boolean createGroups) {
		this.createGroups = createGroups;
	}

	public void setReadAttributes(boolean readAttributes) {
		this.readAttributes = readAttributes;
	}

	public void setConvert(boolean convert) {
		this.convert = convert;
	}

	public void setAutoName(boolean autoName) {
		this.autoName = autoName;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public void setOverwrite(boolean overwrite) {
		this.overwrite = overwrite;
	}

	public void setForceOverwrite(Boolean forceOverwrite) {
		this.forceOverwrite = forceOverwrite;
	}

	// an existing target is replaced when the user asked for it or the file type requires it
	public boolean isForce() {
		// A null forceOverwrite counts as not forced.
		return overwrite || Boolean.TRUE.equals(forceOverwrite);
	}

	public void setNameChanged(boolean nameChanged) {
		this.nameChanged = nameChanged;
	}

	// the counters of a finished import: everything read, and what of it was read without error
	public void recordResult(int successCount, int errorCount) {
		// recordResult(10, 3) leaves totalCount 10 and objectCount 7; more errors than successes
		// gives a negative objectCount.
		this.totalCount = successCount;
		this.objectCount = successCount - errorCount;
	}

	// the tint the import's items are drawn with; none unless asked (the file's own colours)
	public Color getColor() {
		return tint;
	}

	// the state the imported items are put in: not selected, not highlighted, locked as the import asks
	public ApplyFlags getQuality() {
		// A new flags object on each call.
		return new ApplyFlags(false, false, locked);
	}

	// the import's switches as the parser's options, by name (GUESS: the parser reads them under these names)
	public PropertyMap getSettings() {
		// A new map on each call, in insertion order. Transform, append, skipConversion and the
		// overwrite switches are not in it.
		PropertyMap settings = new PropertyMap();
		settings.put("keepSource", keepSource);
		settings.put("colored", colored);
		settings.put("reverse", reverse);
		settings.put("merge", merge);
		settings.put("createGroups", createGroups);
		settings.put("readAttributes", readAttributes);
		settings.put("convert", convert);
		settings.put("autoName", autoName);
		settings.put("locked", locked);
		settings.put("hidden", hidden);
		return settings;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public int getObjectCount() {
		return objectCount;
	}
}
