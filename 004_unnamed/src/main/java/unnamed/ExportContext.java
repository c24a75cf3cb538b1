package unnamed;

import java.io.File;

public class ExportContext {
	public boolean forced;
	public boolean colorized;
	public boolean ready;
	public boolean editable;
	public boolean checkable;
	public boolean exportable;
	public boolean locked;
	public boolean recursive;
	public boolean autoClose;
	public Context7 selection;
	// the application the validation runs in and the file it reads (as ImportJob keeps its input and file)
	public App application;
	public File file;
	// the reporter the validation reports to (as ImportJob keeps its control)
	public Reporter watcher;

	/**
	 * Only the application and the file are set here. Every flag starts false, and selection and
	 * watcher stay null until their setters run.
	 */
	public ExportContext(App application, File file) {
		this.application = application;
		this.file = file;
	}

	public void applyOptionFlags(boolean flag, boolean flag2, boolean flag3) {
	}

	public void setAutoClose(boolean flag) {
		this.autoClose = flag;
	}

	public void setCheckable(boolean flag) {
		this.checkable = flag;
	}

	public void setColorized(boolean flag) {
		this.colorized = flag;
	}

	public void setEditable(boolean flag) {
		this.editable = flag;
	}

	public void setExportable(boolean flag) {
		this.exportable = flag;
	}

	public void setForced(boolean flag) {
		this.forced = flag;
	}

	public void setLocked(boolean flag) {
		this.locked = flag;
	}

	public void setReady(boolean flag) {
		this.ready = flag;
	}

	public void setRecursive(boolean flag) {
		this.recursive = flag;
	}

	public void setSelection(Context7 context7) {
		this.selection = context7;
	}

	public void setWatcher(Reporter watcher) {
		this.watcher = watcher;
	}
}
