/*
 * Hosts a 3D fly/walk view in a dockable panel and gives it dock buttons for a menu, a toggle, a
 * panel action, a camera reset and the settings dialog. It also keeps the camera state while the
 * view is unloaded. The constructor builds the view with createView and then registers the
 * actions. activate, running on the event thread, saves the camera into matrixBuffer, origin, zoom
 * and keepAspect, then unloads and disposes the view. refresh later calls applyViewState, which
 * rebuilds the view and puts those values back. The active flag stops activate or refresh from
 * starting while either is still running.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.nio.file.Paths;
import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import javax.swing.SwingUtilities;

import geometry2.DoublePoint3;
import geometry2.Matrix4Buffer;

import org.jogamp.java3d.Transform3D;

/**
 * The panel with the 3D render canvas.
 */
public class ViewerPanel extends PathActionBase {

    /**
     * The saved world transform is null until saveViewState or applyViewState first fills it, and
     * applyViewState then skips restoring it.
     */
    private Matrix4Buffer matrixBuffer = null;
    /**
     * The saved look-at target; while it is null, applyViewState leaves the new canvas target
     * alone.
     */
    private DoublePoint3 origin = null;
    /**
     * The saved canvas scale, which applyViewState always applies, so 20.0 is used when nothing
     * has been saved yet.
     */
    private double zoom = 20.0;
    /**
     * It is boxed so applyViewState can test it for null before deferring setKeepAspect.
     */
    private Boolean keepAspect = true;
    /**
     * The current view is null only until the constructor's createView call; disposeView releases
     * it but leaves the field set.
     */
    private FlyWalkView view = null;
    /**
     * It is set while activate or refresh runs, and both return at once when it is already true.
     */
    private boolean active = false;
    /**
     * It is created by addCheckAction and read by onCheckToggled and updateToggleText, so it must
     * exist before the toggle can fire.
     */
    private SimpleSelectableAction toggleAction = null;
    private String selectedIconPath;
    private String iconPath;
    /**
     * It is filled once by the static initializer, and the indexes used below pick labels, message
     * keys, icon names and path parts from it.
     */
    private static final String[] STRINGS;

    // Decodes the string table used by this class
    static {
        // Reads the data string as parts, each preceded by a char giving its length, decodes each
        // part and stores it at table[count].
        String[] table = new String[25];
        int count = 0;
        String data = "";
        int dataLength = ""
                .length();
        // The first part's length is given here, and each later length is read from data at the
        // offset just past the previous part.
        char partLength = '\u0014';
        int offset = -1;
        outer: while (true) {
            // The first pass uses 108 as the key and the second pass uses 10.
            int seed = 108;
            offset++;
            String part = data.substring(offset, offset + partLength);
            int pass = -1;
            while (true) {
                int currentPass = pass;
                int previousPass = pass;
                char[] chars = part.toCharArray();
                int charCount = chars.length;
                int index = 0;
                int limit = charCount;
                char[] buffer = chars;
                int key = seed;
                int pending;
                if (charCount <= 1) {
                    pending = 0;
                } else {
                    pending = 1;
                }
                while (true) {
                    if (pending != 0) {
                        int limitCopy = limit;
                        char[] bufferCopy = buffer;
                        int keyCopy = key;
                        limit = limitCopy;
                        if (limitCopy <= index) {
                            String decoded = new String(buffer).intern();
                            int limitValue = limit;
                            // pass starts at -1, so the default branch handles the first data
                            // string and then switches to the second with a new length and key. On
                            // pass 0, the last part assigns table to STRINGS and leaves the loop.
                            switch (currentPass) {
                                case 0:
                                    table[count++] = decoded;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        break;
                                    }
                                    STRINGS = table;
                                    break outer;
                                default:
                                    table[count++] = decoded;
                                    if ((offset += partLength) < dataLength) {
                                        partLength = data.charAt(offset);
                                        continue outer;
                                    }
                                    data = "";
                                    dataLength = ""
                                            .length();
                                    partLength = '\u001b';
                                    offset = -1;
                                    break;
                            }
                            seed = 10;
                            offset++;
                            part = data.substring(offset, offset + partLength);
                            pass = 0;
                            break;
                        }
                        pending = 0;
                        continue;
                    }
                    int keyValue = key;
                    char[] target = buffer;
                    int position = index;
                    while (true) {
                        char[] targetChars = target;
                        int slot = position;
                        int mask = keyValue;
                        char original = target[position];
                        int salt;
                        // Each char is XORed with the key and with a salt picked by index mod 7,
                        // so equal chars at different positions decode differently.
                        switch (index % 7) {
                            case 0:
                                salt = 110;
                                break;
                            case 1:
                                salt = 25;
                                break;
                            case 2:
                                salt = 117;
                                break;
                            case 3:
                                salt = 9;
                                break;
                            case 4:
                                salt = 21;
                                break;
                            case 5:
                                salt = 96;
                                break;
                            default:
                                salt = 96;
                                break;
                        }
                        targetChars[slot] = (char) (original ^ (mask ^ salt));
                        index++;
                        // Both keys are nonzero, so after each char control returns to the
                        // end-of-part check.
                        if (key != 0) {
                            pending = 1;
                            break;
                        }
                        keyValue = key;
                        target = buffer;
                        position = key;
                    }
                }
            }
        }
    }

    /**
     * Places this panel's actions in the action-guard area, left of all other actions.
     */
    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(
                new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    /**
     * Gets the main view.
     *
     * @return the view
     */
    public FlyWalkView getView() {
        return view;
    }

    /**
     * Returns the same object as getView; getComponent uses it as the component to show.
     */
    public FlyWalkView getRootView() {
        return getView();
    }

    /**
     * Whether an activation or refresh is currently in progress.
     *
     * @return <code>true</code> if one is in progress, <code>false</code> else
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Marks whether an activation or refresh is in progress.
     *
     * @param active
     *            the new status
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Creates the panel and its 3D-view.
     * 
     * @param context
     *            the application context
     * @param title
     *            the initial title
     * @param subtitle
     *            the initial subtitle text
     * @param mouseseed
     *            the initial mouseseed
     * @param id
     *            the id of the view
     */
    public ViewerPanel(
            FrameModel context, String title, String subtitle, int mouseseed, String id) {
        // The id becomes a Path that identifies this panel to the base class.
        super(context, new Path(id));

        // The icon names must be set before addDockActions, because addCheckAction loads its icons
        // from them.
        this.selectedIconPath = STRINGS[3];
        this.iconPath = STRINGS[13];

        initialize();

        DefaultDockActionSource dockActionSource = createActionSource();

        setLayout(new BorderLayout());

        // The view must exist before addDockActions, whose reset button and toggle handler call
        // into it.
        createView(title, subtitle, mouseseed);

        addDockActions(dockActionSource);

        // The source is offered only after every action has been added to it.
        setActionOffers(dockActionSource);
    }

    private void addDockActions(
            DefaultDockActionSource dockActionSource) {

        // The menu action is skipped in restricted mode, while the other actions are always added.
        if (!AppContext3.getInstance().isRestricted()) addMenuAction(dockActionSource);

        addCheckAction(dockActionSource);
        addPanelAction(dockActionSource);

        // The listener reads the view field at click time, so it resets whichever view is current
        // after a rebuild.
        DockActions2.addButton(dockActionSource, STRINGS[1], STRINGS[20], 18,
                (ActionListener) e -> view.resetCamera());

        addInfoButton(dockActionSource);
    }

    private void addMenuAction(DefaultDockActionSource dockActionSource) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages.get(STRINGS[21], new Object[0]));
        action.setIcon(IconLoader.load("", STRINGS[9], 18));
        action.addActionListener(e -> getOwner().showMenu());
        dockActionSource.add(action);
    }

    private void addCheckAction(DefaultDockActionSource dockActionSource) {
        toggleAction = new SimpleSelectableAction.Check();
        toggleAction.setText(Messages.get(STRINGS[24], new Object[0]));
        toggleAction.setIcon(IconLoader.load("", iconPath, 18));
        toggleAction.setSelectedIcon(IconLoader.load(
                "", selectedIconPath, 18));
        toggleAction.addSelectableListener((act, sel) -> onCheckToggled());
        dockActionSource.add(toggleAction);
    }

    /**
     * Passes the new selection to the view first, then relabels the toggle to match.
     */
    private void onCheckToggled() {
        view.setToggleSelected(toggleAction.isSelected());

        updateToggleText();
    }

    private void updateToggleText() {
        toggleAction.setText(toggleAction.isSelected() ?
                Messages.get(STRINGS[10], new Object[0]) :
                Messages.get(STRINGS[15], new Object[0]));
    }

    private void addInfoButton(DefaultDockActionSource dockActionSource) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages.get(STRINGS[8], new Object[0]));
        action.setIcon(IconLoader.load(STRINGS[19],
                STRINGS[2], 18));
        action.addActionListener(e -> showPopup());
        dockActionSource.add(action);
    }

    /**
     * Shows or hides the settings dialog, opened on its third tab.
     */
    public void showPopup() {
        // Visibility flips on every call, so a second click hides a dialog that the first click
        // showed.
        SettingsDialog pu = getWindowManager().getSettingsDialog();

        // Index 2 selects the third tab.
        pu.selectTab(2);

        pu.setLocationRelativeTo(getController().findRootWindow());

        pu.setVisible(!pu.isVisible());
    }

    private void addPanelAction(DefaultDockActionSource dockActionSource) {

        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages.get(STRINGS[4], new Object[0]));
        action.setIcon(IconLoader.load(STRINGS[0],
                STRINGS[11], 18));
        action.addActionListener(this::onAction);
        dockActionSource.add(action);
    }

    /**
     * Runs the base activation on the event thread and releases a loaded view
     * after saving its state.
     */
    @Override
    public synchronized void activate() {
        // Because active stays true until the queued task ends, repeated calls made before then do
        // nothing.
        if (isActive()) return;

        setActive(true);
        // The base activation and the view teardown run later on the Swing event thread, so this
        // method returns before they happen.
        SwingUtilities.invokeLater(() -> {
            try {
                super.activate();
            } catch (Exception e) {
                Log.LOGGER.error(STRINGS[23]);
                return;
            }

            // The camera is saved while the canvas is still loaded, before unload and disposeView
            // tear it down.
            if (view != null && view.isLoaded()) {
                view.setRenderingEnabled(false);
                saveViewState();
                view.unload();
                disposeView();
            }
            getWindowManager().setViewState(this, false);
            setActive(false);
        });
    }

    /**
     * Backup the current view-, scene- and camera-state.
     */
    public void saveViewState() {
        // Requires a non-null view. A new Matrix4Buffer is allocated on each call and receives a
        // copy of the canvas transform.
        keepAspect = view.isKeepAspect();
        Transform3D world = view.getCanvas().getTransform();

        matrixBuffer = new Matrix4Buffer();
        world.get(matrixBuffer);
        origin = view.getCanvas().getLookAt((ActionCommand) null);
        zoom = view.getCanvas().getScale();
    }

    /**
     * Reactivates the view.
     */
    @Override
    public void refresh() {
        // Does nothing while another activate or refresh is running, or when no universe is
        // selected.
        if (isActive() || !getOwner().isUniverseSelected()) return;

        setActive(true);

        super.refresh();

        // applyViewState replaces the view, so the rendering switch and the bundle below go to the
        // new view.
        applyViewState();
        view.setRenderingEnabled(true);

        BundleBase bundle = AppContext5.getBundle();
        view.applyBundle(bundle);

        updateDockable();
        getWindowManager().setViewState(this, true);

        // Listeners are told to update only after the window manager has been told the view is
        // shown.
        getOwner().fire(ActionKey.UPDATE_3DVIEW, null);

        setActive(false);
    }

    /**
     * Whether the view is loaded
     *
     * @return <code>true</code> if the view is loaded, <code>false</code> else
     */
    public boolean isLoaded() {
        // Requires a view, which exists once the constructor has run.
        return view.isLoaded();
    }

    @Override
    public String getDefaultTitle() {
        return buildTitle(null);
    }

    @Override
    public String getTitleText() {
        // Get active document
        ProjectDocument doc = EventBus.getInstance().getCommands(true).stream()
                .map(ActionCommand::getDocument).filter(Objects::nonNull).findAny().orElse(null);
        // Takes the document of any command that has one; the flag tells the view whether such a
        // document exists.
        List<String> parts = getView().getTitleParts(doc != null);

        // Show loading progress while the document is loading
        if (doc != null && doc.isPersistent() && doc.isLoading())
            parts.add(MessageFormat.format(Messages2.getPattern(STRINGS[18]),
                    doc.getScale() * 100.0F));

        return buildTitle(parts);
    }

    public String buildTitle(List<String> additionalInfo) {
        // the panel asks for its title before its view is made: the default text until then
        String title = getView() != null && getView().getSubtitle() != null ? getView().getSubtitle() : Messages.get(STRINGS[6], new Object[0]);
        // With subtitle S and parts [a, b], the title is S + STRINGS[7] + a + STRINGS[5] + b. A
        // null or empty list leaves S as it is.
        if (!CollectionUtils.isEmpty(additionalInfo)) {
            String info = String.join(STRINGS[5], additionalInfo);
            title += STRINGS[7] + info;
        }
        return title;
    }

    @Override
    protected boolean isAvailable() {
        // Requires base availability, a quality above VERY_LOW and a selected universe, all at
        // once.
        if (!super.isAvailable()) return false;

        boolean renderModeConfigured = getOwner().getQuality() != Quality.VERY_LOW;
        boolean universeSelected = getOwner().isUniverseSelected();

        return renderModeConfigured && universeSelected;
    }

    @Override
    protected boolean canSelect() {
        // Selectable when a universe is selected, or always when the view3D feature flag is off.
        return getOwner().isUniverseSelected() || !FeatureFlags.view3D.isEnabled();
    }

    @Override
    protected java.nio.file.Path getStoragePath() {
        // A relative path built from two table entries.
        return Paths.get(STRINGS[22], STRINGS[14]);
    }

    @Override
    protected String getDisabledMessage() {
        // Checks run in the same order as isAvailable: the quality message comes first, and the
        // universe message applies only when the feature flag is off. Any other case falls back to
        // the base message.
        boolean renderModeConfigured = getOwner().getQuality() != Quality.VERY_LOW;

        if (!renderModeConfigured)
            return Messages.get(STRINGS[17], new Object[0]);
        else if (!getOwner().isUniverseSelected() && !FeatureFlags.view3D.isEnabled())
            return Messages.get(STRINGS[16],
                    new Object[] { AppContext3.getInstance().getProductName() });
        else return super.getDisabledMessage();
    }

    /**
     * Creates a new empty view.
     * 
     * @param title
     *            the initial title
     * @param subtitle
     *            the initial subtitle text
     * @param mouseseed
     *            the initial mouseseed
     * @return the created view
     */
    private synchronized FlyWalkView createView(
            String title, String subtitle, int mouseseed) {
        // Disposing first means the previous view's owner registrations are removed before the new
        // ones are added.
        disposeView();

        view = new FlyWalkView(getOwner().getController(), ViewMode.AUTOMATIC, true, null);
        view.setStatusVisible(false);
        view.setNavigation(false, false);
        view.setAutoResize(true);
        // All three render modes are enabled on each new view.
        view.setRenderModeEnabled(RenderMode.SCAN, true, true);
        view.setRenderModeEnabled(RenderMode.UHD, true, true);
        view.setRenderModeEnabled(RenderMode.SCANUHD, true, true);
        view.setSelectionEnabled(false);
        view.setPopupEnabled(false);
        view.setMinimumSize(new Dimension(20, 20));
        view.setTitle(title);
        view.setSubtitle(subtitle);
        view.setMouseseed(mouseseed);
        view.setAlignment(Alignment2.CENTER);
        // Both the view and this viewer are registered with the owner; disposeView removes both
        // again.
        getOwner().addView(view);
        getOwner().addViewer(this);
        // The canvas is initialized before the view is added to the panel.
        view.getCanvas().initialize();
        add(view);

        return view;
    }

    /**
     * Recreates the view and restores the view-, scene- and camera-state,
     * taken from the current view if there is one.
     */
    public void applyViewState() {
        // When a view exists, its live camera overwrites the saved values before the view is
        // replaced. Without a view, the values from saveViewState are kept.
        if (view != null) {
            if (matrixBuffer == null) matrixBuffer = new Matrix4Buffer();
            view.getCanvas().getTransform().get(matrixBuffer);
            origin = view.getCanvas().getLookAt((ActionCommand) null);
            zoom = view.getCanvas().getScale();
        }

        // Title, subtitle and mouseseed carry over from the old view; without one, the title and
        // subtitle are null and the mouseseed is -1.
        createView(
                view != null ? view.getTitle() : null,
                view != null ? view.getSubtitle() : null,
                view != null ? view.getMouseseed() : -1);

        // The transform and target are restored only when saved, while the scale is always set,
        // narrowed to float.
        if (matrixBuffer != null) view.getCanvas().setViewTransform(matrixBuffer, null, false);
        if (origin != null) view.getCanvas().setTarget(origin, null);
        view.getCanvas().setScale((float) zoom);

        // setKeepAspect is deferred until the canvas reports it is ready.
        if (keepAspect != null)
            view.getCanvas().runWhenReady(true, () -> view.setKeepAspect(keepAspect));
    }

    /**
     * Disposes the current (if any) view.
     */
    private synchronized void disposeView() {
        // With no view this does nothing. Otherwise it stops the canvas, but the view field is not
        // cleared.
        if (view == null) return;

        view.detachListener();

        getOwner().removeView(view);
        getOwner().removeViewer(this);
        view.getCanvas().stop();

        try {
            // A failure while clearing the content pane is logged and ignored, so disposal still
            // completes.
            getContentPane().removeAll();
        } catch (Exception ex) {
            Log.LOGGER.error(STRINGS[12]);
        }
    }

    @Override
    public ComponentHost getPathTarget() {
        // Path-based lookups resolve to the current view.
        return this.getView();
    }

    @Override
    public Component getComponent() {
        // Dock frameworks display the view itself rather than this panel.
        return getRootView();
    }
}
