package app.patch;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import unnamed.ChangeKind;
import unnamed.Log;
import unnamed.Log2;
import unnamed.LoggingView;

/**
 * Holds the current project and reports every change to the registered listeners as a property
 * change.
 */
public class AppController {
	public static final String CURRENT_PROJECT = "currentProject";
	public static final String CHANGE_STARTED = "changeStarted";
	public static final String ENTRY_CHANGED = "entryChanged";
	public static final String BROWSING = "browsing";

	private static final AppController INSTANCE = new AppController();

	private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);
	private PatchProject currentProject;

	public static AppController getInstance() {
		return INSTANCE;
	}

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		listeners.addPropertyChangeListener(listener);
	}

	public Log2 createLog(String title) {
		Log.logger.info(title);
		return LoggingView.INSTANCE;
	}

	public synchronized PatchProject getCurrentProject() {
		return currentProject;
	}

	public void setCurrentProject(PatchProject project) {
		PatchProject old;
		// Swapped under the lock; the event fires outside it, so listeners may call back in. No
		// event fires when the old and new projects are equal and non-null.
		synchronized (this) {
			old = currentProject;
			currentProject = project;
		}
		listeners.firePropertyChange(CURRENT_PROJECT, old, project);
	}

	// a project that was deactivated stops being the current one
	public void refreshCurrentProject() {
		PatchProject project = getCurrentProject();
		if (project != null && !project.isActive())
			setCurrentProject(null);
	}

	public void beginChange() {
		// The old value is null, so the event fires even when a project is set.
		listeners.firePropertyChange(CHANGE_STARTED, null, getCurrentProject());
	}

	public void entryChanged(TransformLayer entry, ChangeKind kind) {
		// The change kind travels as the old value and the entry as the new one; listeners read
		// them that way.
		listeners.firePropertyChange(ENTRY_CHANGED, kind, entry);
	}

	public void beforeBrowse() {
		// False to true, so every call fires.
		listeners.firePropertyChange(BROWSING, false, true);
	}
}
