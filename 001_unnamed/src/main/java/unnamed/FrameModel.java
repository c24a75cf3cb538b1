package unnamed;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class FrameModel {
    private static int[] stateTable;

    Window openDialog;
    private JFrame frame;
    private int style;

    public static int[] stateTable() { return stateTable; }

    // the 3D views of the frame's viewers, and the one last brought to the front
    private final List<FlyWalkView> views = new ArrayList<>();
    private ComponentHost<?> shown;
    // the viewer dockables that show those views
    private final List<ViewerPanel> viewers = new ArrayList<>();
    private boolean optionVisible;
    private boolean docked;
    private boolean compact;

    public void onDialogClosed() {
        // The next getSettingsDialog call then makes a fresh dialog.
        openDialog = null;
    }

    // the settings dialog over the frame, made when none is open; it stays the open dialog until it is closed
    public SettingsDialog getSettingsDialog() {
        // An open settings dialog is reused; another kind of open dialog is replaced as the open
        // one without being closed.
        if (openDialog instanceof SettingsDialog dialog)
            return dialog;
        SettingsDialog dialog = new SettingsDialog(getFrame(), this);
        openDialog = dialog;
        return dialog;
    }

    // a viewer dockable became active or inactive: the view of the active one is the frame's view in front
    public void setViewState(PathActionBase viewer, boolean active) {
        // Only ViewerPanels with a view count; deactivating one clears the view in front only when
        // it is that viewer's view.
        if (viewer instanceof ViewerPanel panel && panel.getView() != null) {
            if (active)
                shown = panel.getView();
            else if (shown == panel.getView())
                shown = null;
        }
    }

    // the frame made with this model (a BaseFrame hands itself over)
    public JFrame getFrame() {
        return frame;
    }

    // the dialog shown over the frame
    public void open(ButtonDialog dialog) {
        dialog.show(getFrame());
    }

    // the child window kept over the frame (the context's companion window), null while none is open
    public AppContext5.CompanionWindow getPopup() {
        return AppContext5.getInstance().getWindow();
    }

    // where that window goes: over the frame
    public Rectangle getAnchor() {
        // Null before a frame has been set.
        return frame != null ? frame.getBounds() : null;
    }

    void setFrame(JFrame frame) {
        this.frame = frame;
    }

    public void addView(FlyWalkView view) {
        // No duplicates; the order of adding decides which view getCanvas falls back to.
        if (!views.contains(view))
            views.add(view);
    }

    public void removeView(FlyWalkView view) {
        views.remove(view);
        // Removing the view in front makes getCanvas fall back to the view added last.
        if (shown == view)
            shown = null;
    }

    // brings a viewer's view to the front; the frame's canvas is then its canvas
    public void show(ComponentHost<?> view) {
        // A null view is ignored and the view in front stays.
        if (view == null)
            return;
        shown = view;
        view.setVisible(true);
        view.requestFocusInWindow();
    }

    // opens a viewer on the entry (ViewDockable: the selected item) and brings it to the front; the flags are PovView's
    // loadState and closeCrosshair
    public PovView openEntry(FileEntry entry, boolean loadState, boolean closeCrosshair) {
        PovView view = new PovView(entry, getController(), loadState, closeCrosshair);
        show(view);
        return view;
    }

    // forgets the frame's views and viewers (the frame's clear action; GUESS of what it clears)
    public void clear() {
        // Open dialogs and the frame itself are left alone.
        views.clear();
        viewers.clear();
        shown = null;
    }

    // the canvas of the view last shown, else of the view added last; null while the frame has none
    public ViewCanvas getCanvas() {
        // The fallback is the view added last, so the canvas a caller gets can change as views are
        // added.
        ComponentHost<?> view = shown != null ? shown : views.isEmpty() ? null : views.get(views.size() - 1);
        return view != null ? view.getCanvas() : null;
    }

    // whether the 3D view (a Java3D universe) is the one shown, else the one added last (GUESS of "universe selected")
    public boolean isUniverseSelected() {
        ComponentHost<?> view = shown != null ? shown : views.isEmpty() ? null : views.get(views.size() - 1);
        // True only when that view is a FlyWalkView; with no view at all it is false.
        return view instanceof FlyWalkView;
    }

    // opens the first menu of the frame's menu bar (GUESS: the viewer's menu button opens the frame's menu)
    public void showMenu() {
        // Each check guards against a missing frame, bar or first menu; doClick opens the menu as
        // a user's click would.
        if (frame != null && frame.getJMenuBar() != null && frame.getJMenuBar().getMenuCount() > 0
                && frame.getJMenuBar().getMenu(0) != null)
            frame.getJMenuBar().getMenu(0).doClick();
    }

    // GUESS: the frame's main menu is its menu bar, which showMenu opens; the model answers for it
    public FrameModel getMainMenu() {
        return this;
    }

    // closes the menus of the frame's menu bar
    public void dismiss() {
        if (frame == null || frame.getJMenuBar() == null)
            return;
        // Only the menus' popups are hidden; the frame and its bar stay.
        for (int i = 0; i < frame.getJMenuBar().getMenuCount(); i++)
            if (frame.getJMenuBar().getMenu(i) != null)
                frame.getJMenuBar().getMenu(i).setPopupMenuVisible(false);
    }

    // the application settings the frame's dialogs store
    public AppContext2 getSettings() {
        return AppContext2.getInstance();
    }

    // the model whose mouse and zoom settings the frame's dialogs change
    public AppContext4 getModel() {
        return AppContext4.getInstance();
    }

    // the application context the frame's tasks and dialogs register with
    public AppContext3 getController() {
        return AppContext3.getInstance();
    }

    // the application's properties (the context's)
    public PropertyMap getProperties() {
        return getController().getProperties();
    }

    // the frame's actions go to the application context's action listeners
    public void execute(ActionKey key, Object argument) {
        getController().execute(key, argument);
    }

    public void fire(ActionKey key, Object source) {
        getController().fire(key, source);
    }

    public void performAction(ActionKey key, Object source) {
        getController().dispatch(key, source);
    }

    // a new look and feel or style: the frame's components take it over
    public void updateStyle() {
        // Components made before a look-and-feel change keep the old UI until this runs.
        if (frame != null)
            SwingUtilities.updateComponentTreeUI(frame);
    }

    public void updateLayout() {
        if (frame != null)
            frame.revalidate();
    }

    public void updateView() {
        if (frame != null)
            frame.repaint();
    }

    // the windows laid out again after a change of language
    public Context2.MainView getMainView() {
        return Context2.createContext().getMainView();
    }

    // the graphics quality the views render at (the current graphics settings)
    public Quality getQuality() {
        return LayoutSettings.snapshot().getQuality();
    }

    // brings the frame back from an icon to the front
    public void restore() {
        if (frame == null)
            return;
        // NORMAL clears an iconified or maximized state before the frame is shown.
        frame.setExtendedState(Frame.NORMAL);
        frame.setVisible(true);
        frame.toFront();
    }

    // a second start hands its launch over: the running frame comes to the front
    public boolean handleCall(Map<String, String> commands) {
        // Always true: the call counts as handled whatever the commands are.
        restore();
        return true;
    }

    // the frame does nothing on close itself: closing it ends the program
    public void exit() {
        // The open dialog and the frame are disposed first; System.exit(0) then ends the JVM, so
        // nothing after exit() in a caller runs.
        if (openDialog != null)
            openDialog.dispose();
        if (frame != null)
            frame.dispose();
        System.exit(0);
    }

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void addViewer(ViewerPanel viewer) {
        if (!viewers.contains(viewer))
            viewers.add(viewer);
    }

    public void removeViewer(ViewerPanel viewer) {
        viewers.remove(viewer);
    }

    public List<ViewerPanel> getViewers() {
        // This is the list itself, so adding through it bypasses addViewer's duplicate check.
        return viewers;
    }

    public ViewerPanel getViewer(int index) {
        // Throws IndexOutOfBoundsException for an index outside the viewer list.
        return viewers.get(index);
    }

    // the option panel beside the views, shown or hidden by the toolbar's option toggle
    public boolean isOptionVisible() {
        return optionVisible;
    }

    public void toggleOptionPanel() {
        // Each call flips the flag and lays the frame out again.
        optionVisible = !optionVisible;
        updateLayout();
    }

    // whether the viewers are docked in the frame; the toolbar's dock toggle shows it
    public boolean getDockState() {
        return docked;
    }

    public void setDockState(boolean docked) {
        this.docked = docked;
        updateLayout();
    }

    public boolean isEnabled() {
        // Enabled means docked; both read the same field.
        return docked;
    }

    // the toolbar's compact mode
    public void setMode(boolean compact) {
        this.compact = compact;
        updateLayout();
    }

    // the content the frame works on
    public AudioContent getProject() {
        return AppContext5.getCurrent();
    }

    public boolean isDistribActive() {
        AudioContent project = getProject();
        // Without current content the frame counts as not distributed.
        return project != null && project.isDistributed();
    }
}
