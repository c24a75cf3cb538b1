/*
 * Wraps one PovWindow in a dockable panel and gives it a toolbar of check and button actions that
 * show and change the window's channel, seamless mode, panel visibility and undo history. Flags
 * such as canEdit, canSave, hasHistory, isLocked and isHidden are recomputed from the target and
 * its FileEntry in refreshState, then pushed into the check actions; the updating flag keeps those
 * programmatic updates from being handled as user clicks. The dockable registers itself as the
 * target's event handler, so history and render events come back through handle. reloadTarget,
 * open and loadFromXml move the window's locator in and out, and close and closeOnEdt tear it down
 * on the Swing thread.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NonNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ProjectDockable extends DockableBase<AppContext5> implements EventHandler, Toggleable {
    private static final String emptyText = "";
    private static final String emptyTooltip = "";
    private static final String redoLabel;
    private static final String undoLabel;
    private static final String unusedLabel;
    private static final String unusedText;
    private static final String[] STRINGS;

    static {
        // decodes the string table
        String[] table = new String[43];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char partLength = '%';
        int position = -1;
        // Each char of a segment is XORed with key ^ mask, where mask cycles through seven
        // constants by index mod 7; the first block uses key 73 and the second block key 41.
        int key = 73;
        boolean lastBlock = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + partLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 2;
                        break;
                    case 1:
                        mask = 121;
                        break;
                    case 2:
                        mask = 11;
                        break;
                    case 3:
                        mask = 97;
                        break;
                    case 4:
                        mask = 34;
                        break;
                    case 5:
                        mask = 38;
                        break;
                    default:
                        mask = 59;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            table[count++] = new String(chars).intern();
            // A segment's length is stored as the char right after it, so position jumps past the
            // segment and reads the next length there; when the current data runs out, the second
            // block is loaded once (lastBlock) and the loop ends after it.
            if ((position += partLength) < dataLength) {
                partLength = data.charAt(position);
                continue;
            }
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = "".length();
            partLength = '\u0010';
            position = -1;
            key = 41;
            lastBlock = true;
        }
        // The named fields are fixed slots of the table; slots 8 and 39 are also passed through
        // Messages.get in handle to build the undo and redo labels.
        STRINGS = table;
        unusedLabel = table[37];
        undoLabel = table[8];
        redoLabel = table[39];
        unusedText = table[6];
    }

    //region root
    @Nullable
    private PovWindow target = null;
    /**
     * Stays null on touch screens because addActions returns before creating it, which is why
     * every use checks for null.
     */
    @Nullable
    private SimpleSelectableAction autoUpdateAction = null;
    private boolean canEdit = false;
    SimpleSelectableAction lockAction = null;
    private boolean canSave = false;
    private boolean hasHistory = false;
    SimpleSelectableAction autoRefreshAction = null;
    private boolean isLocked = false;
    SimpleSelectableAction hideAction = null;
    private boolean isHidden = true;
    /**
     * True while refreshActions or addAutoUpdateAction sets check states in code; the auto-update
     * listener ignores selection changes while it is set, so syncing the checkbox cannot call
     * applyAutoUpdate again.
     */
    boolean updating = false;
    //endregion
    //region buttons
    private SimpleButtonAction undoButton;
    private SimpleButtonAction redoButton;
    //endregion
    private FileEntry pendingTarget;
    /**
     * Also the prefix of the settings key used by getStoragePath.
     */
    private String savedTitle;

    /**
     * The dock id is STRINGS[42] followed by the number. Actions are created before setTarget so
     * the refreshActions call inside setTarget can already sync their states with the owner's
     * PovWindow.
     */
    public ProjectDockable(@NonNull AppContext5 owner, int number, String tag) {
        super(owner, new Path(STRINGS[42] + number));
        this.savedTitle = tag;

        setLayout(new BorderLayout());
        buildPanel();

        DefaultDockActionSource actions = createActionSource();
        addActions(actions);
        setActionOffers(actions);

        setTarget(getOwner().get(PovWindow.class));
    }

    // the dockable starts with the title of no window; the window comes with setTarget
    private void buildPanel() {
        updateTitle();
    }

    /**
     * On touch screens no actions are added, so all the action fields stay null. Otherwise the
     * order is lock, auto-update, refresh, open, extra, then undo and redo.
     */
    private void addActions(DefaultDockActionSource actions) {
        if(FeatureFlag.TOUCH_SCREEN.isEnabled()) {
            return;
        }

        addLockAction(actions);

        addAutoUpdateAction(actions);

        addRefreshAction(actions);

        addOpenAction(actions);

        addExtraAction(actions);

        addNavigationActions(actions);

    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // The guard hint with LEFT_OF_ALL asks the docking library to place this source's actions
        // before other action sources on the title bar.
        return new DefaultDockActionSource(
                new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    /**
     * Moves the current locator into pendingTarget and clears it on the window before closing, so
     * a later open(true) can restore the same document. Without a target it only logs and closes.
     */
    public void reloadTarget() {
        if (hasTarget() == false) {
            Log.logger.error(STRINGS[40]);
        } else {
            pendingTarget = getTarget().getLocator();
            getTarget().setLocator(null);
        }
        closeOnEdt();
    }

    /**
     * Detaches this handler from the previous target first, so events of an old window stop
     * reaching handle. Passing null leaves no target, and updateTitle then shows emptyText.
     */
    public void setTarget(@Nullable PovWindow target) {
        if (hasTarget()) {
            this.getTarget().removeEventHandler(this);
        }
        if (target != null) {
            target.addEventHandler(this);
            add(target);
        }

        this.target = target;

        updateTitle();
        refreshActions();
    }

    @Nullable
    public PovWindow getTarget() {
        return target;
    }

    protected boolean hasTarget() {
        return getTarget() != null;
    }

    public PovWindow getTargetView() {
        return getTarget();
    }

    public boolean canEditNow() {
        return canEdit;
    }

    public boolean canSaveNow() {
        return canSave;
    }

    public boolean hasHistoryNow() {
        return hasHistory;
    }

    //region Actions
    public void toggleAutoUpdate() {
        applyAutoUpdate(!(getTarget().getChannel() != null
                && getTarget().getChannel().isPrimary()));
    }

    /**
     * Passes true only when a channel exists and is not secondary; a null channel passes false.
     */
    public void toggleLock() {
        applyLock((getTarget().getChannel() != null
                && !getTarget().getChannel().isSecondary()));
    }

    public void toggleAutoRefresh() {
        applyAutoRefresh(!isLocked);
    }

    public void toggleHidden() {
        applyHidden(!isHidden);
    }

    /**
     * Exceptions from the refresh are logged and swallowed, and updating is reset afterwards
     * because the reset is outside the try block.
     */
    public void refreshActions() {
        updating = true;
        try {
            if(!FeatureFlag.TOUCH_SCREEN.isEnabled()) {
                refreshState();
                updateActionStates();
            }
            updateTitle();
        } catch (Exception ex) {
            Log.logger.error(ex.getStackTrace());
        }
        updating = false;
    }

    /**
     * Example: a document with the DEFAULT flag on a window that cannot switch and is in color
     * mode gives hasHistory true and canSave true, so the lock action is enabled and then shown
     * selected by updateActionStates. If canSwitch is true, hasHistory, canSave and canEdit all
     * become false. isHidden is only recomputed when hideAction exists.
     */
    public void refreshState() {
        PovWindow target = getTarget();
        if(target == null) {
            return;
        }
        FileEntry doc = target.getLocator();
        if(doc == null) {
            return;
        }
        boolean isSwitch = target.canSwitch();
        hasHistory = doc.hasFlag(ComponentKind.DEFAULT) && !isSwitch;
        canSave = hasHistoryNow() && target.isColorMode();
        if(lockAction != null) {
            lockAction.setEnabled(hasHistoryNow());
        }
        if(hideAction != null) {
            isHidden = !target.isPanelEnabled();
        }
        isLocked = target.isSeamless();
        canEdit = doc.hasOption(ComponentKind.PRIMARY) && !isSwitch;
        if(autoUpdateAction != null) {
            autoUpdateAction.setEnabled(canEditNow());
        }
    }

    private void updateActionStates() {
        if(autoUpdateAction != null) {
            autoUpdateAction.setSelected(isAutoUpdateSelected());
        }
        if(lockAction != null) {
            lockAction.setSelected(canSave);
        }
        if(hideAction != null) {
            hideAction.setSelected(!isHidden);
        }
        if(autoRefreshAction != null) {
            autoRefreshAction.setSelected(isLocked);
        }
    }

    /**
     * Icon size 18 matches the other buttons; the returned buttons are kept so handle can relabel
     * and enable them on history changes.
     */
    private void addNavigationActions(DefaultDockActionSource actions) {
        undoButton = DockActions.addButtonAction(actions, STRINGS[23], STRINGS[17], 18,
                event->undoTarget());
        redoButton = DockActions.addButtonAction(actions, STRINGS[33], STRINGS[19], 18,
                event->redoTarget());
    }

    private void addRefreshAction(DefaultDockActionSource actions) {
        DockActions.addButtonAction(actions, STRINGS[38], STRINGS[32], 18,
                event->getTarget().refreshRenderer());
    }

    /**
     * The button label comes from the owner's settings under STRINGS[36], with STRINGS[24] as the
     * default.
     */
    private void addOpenAction(DefaultDockActionSource actions) {
        DockActions.addButtonAction(actions,
                getOwner().getSettings().getString(STRINGS[36], STRINGS[24]), STRINGS[14], 18,
                event-> openTargetDocument());
    }
    /**
     * Selects the window's current locator in the owner, so nothing happens when there is no
     * target or no locator.
     */
    private void openTargetDocument() {
        PovWindow target = getTarget();
        FileEntry doc = target != null ? target.getLocator() : null;
        if(doc != null) {
            getOwner().selectLocator(doc, true, true);
        }
    }

    private void addAutoUpdateAction(DefaultDockActionSource actions) {
        autoUpdateAction = new SimpleSelectableAction.Check();
        autoUpdateAction.setText(Messages.get(STRINGS[4]));
        autoUpdateAction.setIcon(IconLoader.load(STRINGS[9], STRINGS[18], 18));
        autoUpdateAction.setSelectedIcon(IconLoader.load(STRINGS[9], STRINGS[20], 18));
        // updating is raised around the initial setSelected so this initial state cannot reach
        // applyAutoUpdate.
        updating = true;
        autoUpdateAction.setSelected(false);
        updating = false;
        autoUpdateAction.addSelectableListener((action, selected) -> {
            if (!updating) {
                applyAutoUpdate(autoUpdateAction.isSelected());
            }
        });
        actions.add(autoUpdateAction);
    }
    /**
     * Turning auto-update on is refused while canEdit is false; turning it off always goes ahead.
     * A switchable target only resyncs the checkbox. A missing channel is logged and treated as
     * ArtifactType.BASE. The actions are refreshed before setChannel, so their states reflect the
     * channel from before the change.
     */
    private void applyAutoUpdate(boolean shouldAutoUpdate) {
        if(shouldAutoUpdate && !canEditNow()) {
            return;
        } else if(getTarget().canSwitch()) {
            refreshActions();
            return;
        }

        ArtifactType old = getTarget().getChannel();
        if(old == null) {
            Log.logger.error(STRINGS[0]);
            old = ArtifactType.BASE;
        }
        ArtifactType next = null;
        next = old.withPrimary(shouldAutoUpdate);
        refreshActions();
        if(next != null) {
            getTarget().setChannel(next);
        }
    }
    /**
     * The checkbox follows hasUnsetLocation on the target, not the channel's primary flag that
     * applyAutoUpdate changes.
     */
    private boolean isAutoUpdateSelected() {
        if(target != null && target.hasUnsetLocation()) {
            return true;
        }
        return false;
    }

    private void addLockAction(DefaultDockActionSource actions) {
        lockAction = new SimpleSelectableAction.Check();
        lockAction.setText(Messages.get(STRINGS[41]));
        lockAction.setIcon(IconLoader.load(STRINGS[9], STRINGS[2], 18));
        lockAction.setSelectedIcon(IconLoader.load(STRINGS[9], STRINGS[26], 18));
        lockAction.addSelectableListener(new LockListener(this));
        actions.add(lockAction);
    }
    /**
     * Locking needs hasHistory. If locking is requested and the channel is already secondary,
     * nothing changes; otherwise toggleSecondary flips the channel, so a request to unlock on a
     * non-secondary channel makes it secondary.
     */
    public void applyLock(boolean shouldLock) {
        if(shouldLock && !hasHistoryNow()) {
            return;
        } else if(getTarget().canSwitch()) {
            refreshActions();
            return;
        }

        ArtifactType old = getTarget().getChannel();
        if(old == null) {
            Log.logger.error(STRINGS[21]);
            old = ArtifactType.BASE;
        }
        if(shouldLock && old.isSecondary()) {
            return;
        }

        ArtifactType next = null;
        next = old.toggleSecondary();
        refreshActions();
        if(next != null) {
            getTarget().setChannel(next);
        }
    }

    private void addAutoRefreshAction(DefaultDockActionSource actions) {
        autoRefreshAction = new SimpleSelectableAction.Check();
        autoRefreshAction.setText(Messages.get(STRINGS[31]));
        autoRefreshAction.setIcon(IconLoader.load(STRINGS[5], STRINGS[7], 18));
        autoRefreshAction.setSelectedIcon(IconLoader.load(STRINGS[9], STRINGS[35], 18));
        autoRefreshAction.addSelectableListener(new AutoRefreshListener(this));
        actions.add(autoRefreshAction);
    }
    /**
     * Sets seamless mode on the target; refreshActions then reads it back into isLocked and the
     * auto-refresh checkbox.
     */
    public void applyAutoRefresh(boolean shouldAutoUpdate) {
        getTarget().setSeamless(shouldAutoUpdate);
        refreshActions();
    }

    private void addHideAction(DefaultDockActionSource actions) {
        hideAction = new SimpleSelectableAction.Check();
        hideAction.setText(Messages.get(STRINGS[27]));
        hideAction.setIcon(IconLoader.load(STRINGS[9], STRINGS[34], 18));
        hideAction.setSelectedIcon(IconLoader.load(STRINGS[9], STRINGS[11], 18));
        hideAction.addSelectableListener(new HideListener(this));
        actions.add(hideAction);
    }
    /**
     * isHidden is stored before the panel change, and refreshState may overwrite it from
     * isPanelEnabled during the following refresh.
     */
    public void applyHidden(boolean shouldHide) {
        isHidden = shouldHide;
        getTarget().setPanelEnabled(!isHidden);
        refreshActions();
    }

    private void addExtraAction(DefaultDockActionSource actions) {
        SimpleButtonAction extraAction = new SimpleButtonAction();
        extraAction.setText(Messages.get(STRINGS[3]));
        extraAction.setIcon(IconLoader.load(STRINGS[9], STRINGS[15], 18));
        extraAction.addActionListener(this::onExtraAction);
        actions.add(extraAction);
    }

    // brings the window to the front of the owner's viewer frame
    private void onExtraAction(ActionEvent event) {
        if(hasTarget()) {
            getOwner().show(getTarget());
        }
    }
    //endregion

    //region dockable
    @Override
    protected java.nio.file.Path getStoragePath() {
        // The settings key is savedTitle followed by STRINGS[13]; a missing entry yields null, and
        // any stored object is turned into a path through toString.
        Object path = getOwner().getSettings().get(getStoredName() + STRINGS[13]);
        if (path == null) {
            return null;
        }
        return Paths.get(path.toString());
    }
    private String getStoredName() {
        return savedTitle;
    }

    /**
     * The target is told it became invisible and closed only when it is flagged; a window that is
     * not flagged is left as it is.
     */
    @Override
    public synchronized void close() {
        super.close();
        if (hasTarget() && getTarget().isFlagged()) {
            getTarget().onVisibilityChanged(false);
            getTarget().onClose();
        }
    }

    @Override
    public void activate() {
        open(true);
    }
    /**
     * With showHidden, a missing pendingTarget is replaced by a document from the active config,
     * and failure to get one aborts with false before anything is activated. The locator is only
     * set after activation and the frame's SHOW_POV_WINDOW action, and only when showHidden is
     * true, so open(false) keeps the window's current document.
     */
    public synchronized boolean open(boolean showHidden) {
        FileEntry doc = pendingTarget;
        if(doc == null && showHidden) {
            doc = App2.getActiveConfig().findOrCreate(true);
            if (doc == null) {
                Log.logger.error(STRINGS[12]);
                return false;
            } else {
                Log.logger.warn(STRINGS[10] + doc.getFileName());
            }
        }

        super.activate();
        getTarget().onVisibilityChanged(true);
        getDockParent().setFrontDockable(this);
        FrameModel frame = getOwner().get(FrameModel.class);
        if(frame != null) {
            frame.performAction(ActionKey.SHOW_POV_WINDOW, this);
        }

        if(showHidden) {
            getTarget().setLocator(doc);
        }
        return true;
    }
    //endregion

    @Override
    public void handle(Event2 targetEvent) {
        String redoDefault = Messages.get(STRINGS[39]);
        String undoDefault = Messages.get(STRINGS[8]);
        switch ((EventType2) targetEvent.getType()) {
            case EVT_TYPE_IMAGE_OK:
            case EVT_TYPE_FINISHED: {
                PovWindow target = getTarget();
                if (target != null) {
                    AppContext2.refresh();
                    refreshActions();
                }
                break;
            }
            case EVT_TYPE_HISTORY_CHANGE: {
                String[] backNames = getTarget().getBackHistory();
                if (backNames.length == 0) {
                    undoButton.setEnabled(false);
                    undoButton.setText(undoDefault);
                    undoButton.setTooltip(null);
                } else {
                    undoButton.setEnabled(true);
                    undoButton.setText(undoDefault + STRINGS[1] + backNames[0]);
                    undoButton.setTooltip(undoDefault + STRINGS[30] + backNames[0]);
                }
                String[] forwardNames = getTarget().getForwardHistory();
                if (forwardNames.length == 0) {
                    redoButton.setEnabled(false);
                    redoButton.setText(redoDefault);
                    redoButton.setTooltip(null);
                } else {
                    redoButton.setEnabled(true);
                    redoButton.setText(redoDefault + STRINGS[30] + forwardNames[0]);
                    redoButton.setTooltip(redoDefault + STRINGS[30] + forwardNames[0]);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Returns false without touching the dock when there is no target. After loading, a flagged
     * window is opened without changing its locator and any other window is closed.
     */
    public boolean loadFromXml(Element elem, BackgroundTask task) {
        PovWindow panel = getTarget();
        if(panel == null) {
            return false;
        }
        panel.loadFromXml(elem, task);
        updateTitle();
        refreshActions();
        if(panel.isFlagged()) {
            open(false);
        } else {
            closeOnEdt();
        }
        return true;
    }

    /**
     * Runs close on the event dispatch thread and blocks the caller until it finishes; an
     * interruption is logged and the thread's interrupt flag is set again.
     */
    private void closeOnEdt() {
        if(SwingUtilities.isEventDispatchThread()) {
            close();
        } else {
            try {
                SwingUtilities.invokeAndWait(()->close());
            } catch (InvocationTargetException e) {
                Log.logger.error(e.toString());
            } catch (InterruptedException e) {
                Log.logger.error(e.toString());
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Builds the display name, a separator, the file type name, a separator and the file name,
     * with the describe label in front of the type in debug mode and the mode property appended
     * when present. Example: display name "Main", type PNG and file "a.png" give "Main" +
     * STRINGS[30] + "PNG" + STRINGS[25] + "a.png". A target without a locator shows its display
     * name plus STRINGS[22].
     */
    public void updateTitle() {
        if(!hasTarget()) {
            setTitleText(emptyText);
            return;
        }
        FileEntry doc = getTarget().getLocator();
        if(doc == null) {
            setTitleText(getTarget().getDisplayName() + STRINGS[22]);
            return;
        }
        FileType2 format = doc.getFileType();
        String formatName = format.name();
        String name = doc.getFileName();
        formatName = formatName + STRINGS[25] + name;
        if (App2.isDebugMode()) {
            formatName = App2.describe(doc).getLabel() + STRINGS[28] + formatName;
        }
        formatName = getTarget().getDisplayName() + STRINGS[30] + formatName;
        Object mode = doc.getProperty(DocumentKeys.MODE);
        if (mode != null) {
            String type = String.valueOf(mode);
            formatName = formatName + STRINGS[29] + type + emptyText;
        }
        setTitleText(formatName + " " + (getTarget().isColorMode() ? emptyText : emptyText));
    }

    /**
     * Returns an empty string unless the target has a locator; otherwise STRINGS[16] followed by
     * the file name.
     */
    public String getTitleDescription() {
        String description = "";
        PovWindow panel = getTarget();
        if(panel != null && panel.getLocator() != null) {
            FileEntry data = panel.getLocator();
            String fileName = data.getFileName();
            description = STRINGS[16] + fileName + "";
        }
        return description;
    }

    /**
     * Steps the target's history one entry back; redoTarget below moves one entry forward, and
     * handle updates the buttons when the window reports the change.
     */
    private void undoTarget() {
        if(hasTarget()) {
            getTarget().moveHistory(-1);
        }
    }

    private void redoTarget() {
        if(hasTarget()) {
            getTarget().moveHistory(1);
        }
    }

    @Nullable
    @Override
    public ComponentHost getPathTarget() {
        return getTarget();
    }

    /**
     * The docked component is the PovWindow itself, so it is null while no target is set.
     */
    @Override
    public Component getComponent() {
        return getTargetView();
    }
}
