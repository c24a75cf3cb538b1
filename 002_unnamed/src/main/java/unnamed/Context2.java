package unnamed;

import java.awt.Window;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

// the running application as the dialogs and panels see it; UNION and INTERSECTION say how rules combine
public class Context2 {
	/**
	 * Told apart by identity only; each is a full instance with its own viewer and listener lists.
	 */
	public static final Context2 UNION = new Context2();
	public static final Context2 INTERSECTION = new Context2();

	private static int[] flags;
	/**
	 * One main view shared by every context.
	 */
	private static final MainView MAIN_VIEW = new MainView();

	private final List<SidePanel> viewers = new ArrayList<>();
	/**
	 * Copy-on-write, so a listener may add or remove listeners while an event is being delivered.
	 */
	private final List<HostListener> hostListeners = new CopyOnWriteArrayList<>();
	// GUESS: the highest render level until a setting lowers it
	private Level3 renderLevel = Level3.MEDIUM;
	private Util dialog;

	// the windows of the application, laid out again after a change of language or look
	public static final class MainView {
		public void refresh() {
			// Covers every window the application has created, hidden ones included.
			for (Window w : Window.getWindows()) {
				SwingUtilities.updateComponentTreeUI(w);
				w.repaint();
			}
		}
	}

	public static Context2 createContext() {
		return new Context2();
	}

	public static int[] flags() {
		return flags;
	}

	public JFrame getFrame() {
		// Looked up on every call, never stored.
		return AppContext2.getInstance().getFrame();
	}

	// the window dialogs are placed over
	public JFrame getWindow() {
		return getFrame();
	}

	// the settings dialog over the frame, made once and kept (as 001 FrameModel.getSettingsDialog)
	public Util getDialog() {
		// Made on first use and not synchronized, so it is meant to be called from one thread.
		if (dialog == null)
			dialog = new Util(getFrame(), this);
		return dialog;
	}

	public AppContext2 getAppContext() {
		return AppContext2.getInstance();
	}

	// the settings model of the running application (brush, mouse and view settings)
	public AppContext4 getDocument() {
		return AppContext4.getInstance();
	}

	// the page view the settings panels work on: the active view of the running application
	public ViewHolder getViewHolder() {
		// Asks for the active view each time it is called, so it follows changes of view.
		return () -> AppContext4.getInstance().getActiveView();
	}

	// the viewers docked in the application
	public void addViewer(SidePanel viewer) {
		// A viewer already present is not added again, while the host listener list does accept
		// duplicates.
		if (!viewers.contains(viewer))
			viewers.add(viewer);
	}

	public void removeViewer(SidePanel viewer) {
		viewers.remove(viewer);
	}

	public void addHostListener(HostListener listener) {
		hostListeners.add(listener);
	}

	public void removeHostListener(HostListener listener) {
		hostListeners.remove(listener);
	}

	// tells the host listeners of the event: its type as the payload, its data as the detail (no model is its source)
	public void fireEvent(EventType type, Object data) {
		// The event has no source, so listeners must not rely on one.
		ChangeEvent5 event = new ChangeEvent5(null, type);
		event.setDetail(data);
		// Delivered on the calling thread, in order of registration.
		for (HostListener listener : hostListeners)
			listener.onChange(event);
	}

	// tells the host listeners that the action was run (GUESS: as an ACTIVATED event carrying the action)
	public void notifyAction(javax.swing.Action action) {
		fireEvent(EventType.ACTIVATED, action);
	}

	// where installs and other jobs report what they did: the application's log
	public org.apache.logging.log4j.Logger getReport() {
		return Log.logger;
	}

	// the application reads its settings anew and redraws its main view (after an activation)
	public void reload() {
		// Settings are reloaded first, so the redraw shows the new values.
		AppContext2.refresh();
		MAIN_VIEW.refresh();
	}

	// the largest page a task of that type is loaded in, as the settings give it; 0 where none is set (the loader then
	// takes its own) (GUESS: the key)
	public int getMaxSize(int type) {
		// Example: type 3 reads the key "maxPageSize.3".
		return AppContext2.getInstance().getSettings().getInt("maxPageSize." + type, 0);
	}

	// the two display switches the view-mode choice of the settings dialog sets, kept among the application's attributes
	// (GUESS: the keys; both follow the chosen view mode)
	public void setDisplayFlag(boolean state) {
		getAppContext().setAttribute("displayFlag", state);
	}

	public void setDisplayOption(boolean state) {
		getAppContext().setAttribute("displayOption", state);
	}

	public Level3 getRenderLevel() {
		return renderLevel;
	}

	// the viewer shown in front: the one last made active (as 001 FrameModel.setViewState)
	private DockableBase<?> activeViewer;

	public void setActive(DockableBase<?> viewer, boolean active) {
		// Deactivating a viewer that is not the active one leaves the active viewer as it is.
		if (active)
			activeViewer = viewer;
		else if (activeViewer == viewer)
			activeViewer = null;
	}

	// every viewer back to its start: out of walk mode (GUESS of what the first dock button resets)
	public void resetAll() {
		for (SidePanel viewer : viewers)
			viewer.resetWalkMode();
	}

	// the option last activated is the context's current state (GUESS: every option may be taken; its extra text is not
	// kept)
	private int currentState;

	public boolean activate(int optionId, String extra) {
		currentState = optionId;
		return true;
	}

	public int getCurrentState() {
		return currentState;
	}

	// the views take up the state: the main view is refreshed
	public void applyState(int state) {
		currentState = state;
		// Unlike activate, this also redraws every window.
		MAIN_VIEW.refresh();
	}

	// whether the application's window is the active one
	public boolean isActive() {
		JFrame frame = getFrame();
		// False when there is no frame.
		return frame != null && frame.isActive();
	}

	// the application's environment (its folders)
	public AppContext2 getEnvironment() {
		return getAppContext();
	}

	// the same settings model, as the option panels name it
	public AppContext4 getModel() {
		return getDocument();
	}

	public MainView getMainView() {
		return MAIN_VIEW;
	}

	// the application's advanced mode (more options shown)
	public boolean isExtendedMode() {
		// AppContext3's instance must exist here; unlike ComponentHandler, no null check is made.
		return AppContext3.getInstance().isAdvancedMode();
	}

	// the simple option set is shown while the application is not in its advanced mode (GUESS)
	public boolean isSimpleModeEnabled() {
		return !isExtendedMode();
	}

	// a job of the application is running
	public boolean isBusy() {
		return AppContext5.getInstance().isBusy();
	}

	// the solid selected in the views, none when nothing is
	public BaseSolid getSelectedSolid() {
		// Read from the selection manager's shared state, not from this context.
		return SelectionManager.getSelectedItemStatic();
	}

	// the folder of the open project, null when none is open
	public Path getCurrent() {
		return AppContext2.getInstance().getCurrentProjectDir(false);
	}
}
