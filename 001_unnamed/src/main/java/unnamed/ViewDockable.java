/*
 * Wraps a PovView model in a dockable panel and builds the panel's toolbar actions: checkbox
 * toggles, back and forward history buttons, and reload, open and extra buttons. The model's state
 * is copied into cached flags by refreshState, and syncActionStates then pushes those flags onto
 * the actions. The updating flag is held during that sync so toggle listeners don't react to it.
 * Model events come back through onModelEvent, which relabels the history buttons and refreshes
 * the view. Opening binds an entry and shows the window; closing and detaching go through
 * releaseOnEventThread so close runs on the Swing thread.
 */
package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

public class ViewDockable extends PathActionBase implements EventHandler, ViewModelListener {
    private static final String FORWARD_LABEL_KEY;
    private static final String BACK_LABEL_KEY;
    private static final String BUTTON_LABEL;
    private static final String ACTION_LABEL;
    /**
     * Set only through setModel, which also moves the view listener; null until then, and every
     * getter below passes that null on.
     */
    @ParamMemberTargetAlt
    private PovView model = null;
    /**
     * Built by addFirstToggle; stays null when the touch-screen feature skips all actions, hence
     * the null checks wherever it is used.
     */
    @ParamMemberTargetAlt
    private SimpleSelectableAction checkAction = null;
    /**
     * Cached flag written only by refreshState; turning the first channel on is refused while it
     * is false.
     */
    private boolean firstEnabled = false;
    SimpleSelectableAction secondAction = null;
    private boolean secondSelected = false;
    private boolean secondEnabled = false;
    SimpleSelectableAction thirdAction = null;
    private boolean thirdSelected = false;
    SimpleSelectableAction fourthAction = null;
    /**
     * Starts true and means hidden: setHidden shows the view only when it is false, and
     * syncActionStates selects fourthAction with its inverse.
     */
    private boolean fourthSelected = true;
    /**
     * True while refreshView runs; the listener added in addFirstToggle ignores selection changes
     * while it is set, so programmatic syncing does not call updateFirstState again.
     */
    boolean updating = false;
    private SimpleButtonAction secondaryButton;
    private SimpleButtonAction primaryButton;
    /**
     * Entry saved by detachItem; openItem prefers it over the current entry from EventBus.
     */
    private FileEntry pendingItem;
    /**
     * Prefix of the property key that getStoragePath reads from the owner's properties.
     */
    private String keyName;

    public ViewDockable(@ParamMemberTarget FrameModel cntxt, int num, String key) {
        // The dock path is the table prefix followed by the number, so each distinct num gives
        // each dockable its own path.
        super(cntxt, new Path(stringTable[30] + num));
        keyName = key;
        setLayout(new BorderLayout());
        initComponents();
        DefaultDockActionSource actions = createActionSource();
        addActions(actions);
        setActionOffers(actions);
        // Runs with no model and with firstEnabled still false, so a true value returns at the
        // first check of updateFirstState; a false value would go on to call getModel() while the
        // model is still null.
        updateFirstState(isInitiallyEnabled());
    }

    // the dockable starts with the title of no model; the view comes with setModel
    private void initComponents() {
        updateTitle();
    }

    // the first channel starts switched on (GUESS; off would read the model that is not set yet)
    protected boolean isInitiallyEnabled() {
        return true;
    }

    @ParamMemberTargetAlt
    public PovView getModel() {
        return model;
    }

    protected boolean hasModel() {
        return getModel() != null;
    }

    public PovView getModelRef() {
        return getModel();
    }

    public PovView getView() {
        return getModel();
    }

    // the view toolbar's dock toggle: the frame docks or floats its viewers
    public void dock() {
        getOwner().setDockState(true);
    }

    public void undock() {
        getOwner().setDockState(false);
    }

    public boolean isFirstEnabled() {
        return firstEnabled;
    }

    public boolean isSecondSelected() {
        return secondSelected;
    }

    public boolean isSecondEnabled() {
        return secondEnabled;
    }

    private void addActions(DefaultDockActionSource actions) {
        // With the touch-screen feature on, no action is created, so every action field stays null
        // and refreshView skips the state sync entirely.
        if (Feature.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        // The actions are added to the source in this call order.
        addSecondToggle(actions);
        addFirstToggle(actions);
        addReloadButton(actions);
        addOpenButton(actions);
        addExtraButton(actions);
        addHistoryButtons(actions);
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        // The hint asks the docking framework to place these actions left of all others in the
        // action guard; the method is final so subclasses keep that placement.
        return new DefaultDockActionSource(
                new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    /**
     * Moves the model's entry into pendingItem and clears it on the model, then closes the
     * dockable; it still closes when there is no model, after logging.
     */
    public void detachItem() {
        if (!hasModel()) {
            Log.logger.error(stringTable[37]);
        } else {
            pendingItem = getModel().getLocator();
            getModel().setLocator((FileEntry) null);
        }
        releaseOnEventThread();
    }

    public void setModel(@ParamMemberTargetAlt PovView theModel) {
        // The old model's listener is removed first so its later events no longer reach this
        // dockable.
        if (hasModel()) {
            getModel().removeViewListener(this);
        }
        if (theModel != null) {
            theModel.addViewListener(this);
            add(theModel);
        }
        // Assigned before updateTitle and refreshView because both read the model through
        // getModel().
        model = theModel;
        updateTitle();
        refreshView();
    }

    public void updateTitle() {
        // Three cases: no model gives an empty title, a model with no entry gives its name plus a
        // suffix, and a model with an entry gives the full text built below.
        if (!hasModel()) {
            setTitleText("");
            return;
        }
        FileEntry item = getModel().getLocator();
        if (item == null) {
            setTitleText(getModel().getDisplayName() + stringTable[0]);
            return;
        }
        String viewTag = item.getSource().getFormat().getDisplayName();
        String potentialTitle = item.getName();
        String text = viewTag + stringTable[10] + potentialTitle;
        // With grouping on, the entry's description label is put in front of the format and name
        // text.
        if (EventBus.isGroupingEnabled()) {
            text = Services.describe(item).getLabel() + stringTable[1] + text;
        }
        String modelText = getModel().getDisplayName() + stringTable[14] + text;
        // The count is appended only when the entry has that property; any object value is turned
        // into text with String.valueOf.
        Object itemCount = item.getProperty(ConfigStrings.COUNT_KEY);
        if (itemCount != null) {
            modelText = modelText + stringTable[8] + String.valueOf(itemCount) + "";
        }
        setTitleText(modelText + " " + (getModel().isMarked() ? "" : ""));
    }

    private void runFirstAction() {
        if (!hasModel()) return;
        // Steps the history one place back; the primary button calls this, and runSecondAction
        // steps one place forward.
        getModel().moveHistory(-1);
    }

    private void runSecondAction() {
        if (!hasModel()) return;
        getModel().moveHistory(1);
    }

    /**
     * Returns early without a model or entry, leaving every cached flag as it was. Enabled states
     * go to the actions here, while selections are left to syncActionStates.
     */
    public void refreshState() {
        PovView pv = getModel();
        if (pv == null) {
            return;
        }
        FileEntry item = pv.getLocator();
        if (item == null) {
            return;
        }
        boolean ready = pv.isReady();
        // Example: an entry that can produce BASE on a model that is not ready enables the second
        // toggle, and it shows selected only when the model is also in color mode.
        secondEnabled = item.canProduce(ArtifactType.BASE) && !ready;
        secondSelected = isSecondEnabled() && pv.isColorMode();
        if (secondAction != null) {
            secondAction.setEnabled(isSecondEnabled());
        }
        if(fourthAction != null)
        {
            // Updated only when the fourth action exists; otherwise the value from setHidden is
            // kept.
            fourthSelected = !pv.isDisplayed();
        }

        thirdSelected = pv.isRenderReady();

        firstEnabled = item.hasArtifact(ArtifactType.ALTERNATE) && !ready;
        if (checkAction != null) {
            checkAction.setEnabled(isFirstEnabled());
        }
    }

    public void refreshView() {
        // Held across the sync so that setSelected calls on the toggles are not taken as user
        // clicks; an Exception is logged and the flag is still cleared after the catch.
        updating = true;
        try {
            if(!Feature.TOUCH_SCREEN.isEnabled())
            {
                refreshState();
                syncActionStates();

            }
            updateTitle();
        } catch (Exception e) {
            Log.logger.error(e.getStackTrace());
        }
        updating = false;
    }

    private void syncActionStates() {
        if (checkAction != null) {
            // The first toggle's selection follows isSpherical on the model, not the cached
            // firstEnabled flag.
            checkAction.setSelected(isModelChecked());
        }
        if (secondAction != null) {
            secondAction.setSelected(isSecondSelected());
        }
        if(fourthAction != null)
        {
            fourthAction.setSelected(!fourthSelected);
        }
        if(thirdAction != null)
        {
            thirdAction.setSelected(thirdSelected);
        }
    }

    private void addHistoryButtons(DefaultDockActionSource actions) {
        // The button references are kept so onModelEvent can enable, relabel and retitle them when
        // the history changes.
        primaryButton = DockActions2.addButton(actions, stringTable[23], stringTable[38], 18, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                runFirstAction();
            }
        });

        secondaryButton = DockActions2.addButton(actions, stringTable[12], stringTable[32], 18, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                runSecondAction();
            }
        });
    }

    private void addReloadButton(DefaultDockActionSource actions) {
        DockActions2.addButton(actions, stringTable[26], stringTable[2], 18, new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                getModel().reload();
            }
        });
    }

    private void addOpenButton(DefaultDockActionSource actions) {
        PropertyMap props = getOwner().getProperties();
        ActionListener listener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openSelectedItem();
            }
        };
        // The label is read from the owner's properties once, when the button is built.
        DockActions2.addButton(actions, props.getString((Object) stringTable[6], stringTable[3]), stringTable[40], 18, listener);
    }

    private void openSelectedItem() {
        FileEntry item = null;
        PovView pv = getModel();
            // Does nothing when there is no model or the model has no entry.
            item = pv != null ? pv.getLocator() : null;
            if (item != null) {
                getOwner().openEntry(item, true, true);
            }
    }

    private void addFirstToggle(DefaultDockActionSource actions) {
        checkAction = new SimpleSelectableAction.Check();
        final SimpleSelectableAction check = checkAction;
        check.setText(Messages.format(stringTable[4], new Object[0]));
        check.setIcon(IconLoader.load(stringTable[7], stringTable[31], 18));
        check.setSelectedIcon(IconLoader.load(stringTable[9], stringTable[28], 18));
        // The initial unselected state is set before the listener is attached, so building the
        // toggle never triggers updateFirstState.
        updating = true;
        check.setSelected(false);
        updating = false;
        check.addSelectableListener((action, dockables) -> {
            if (updating) return;
            updateFirstState(check.isSelected());
        });
        actions.add(check);
    }

    private void updateFirstState(boolean value) {
        // Switching on is ignored unless refreshState found an ALTERNATE artifact on a model that
        // is not ready; switching off is always attempted.
        if (value && !isFirstEnabled()) return;
        // On a ready model the channel is not changed; refreshView resyncs the toggle from the
        // model, which undoes the click.
        if (getModel().isReady()) {
            refreshView();
            return;
        }
        ArtifactType type = getModel().getChannel();
        if (type == null) {
            Log.logger.error(stringTable[5]);
            type = ArtifactType.BASE;
        }
        ArtifactType dest = null;
        // A null result from withPrimary means no channel change; the view is refreshed first
        // either way.
        dest = type.withPrimary(value);
        refreshView();
        if (dest == null) return;
        getModel().setChannel(dest);
    }

    public void toggleFirstState() {
        // A model with no channel is switched on; otherwise the request is the opposite of the
        // channel's current primary state.
        updateFirstState(getModel().getChannel() == null ? true : !getModel().getChannel().isPrimary());
    }

    private boolean isModelChecked() {
        // Reads the field directly so it is safe to call before a model is set.
        return model != null && model.isSpherical();
    }

    private void addSecondToggle(DefaultDockActionSource actions) {
        secondAction = new SimpleSelectableAction.Check();
        final SimpleSelectableAction selectable = secondAction;
        selectable.setText(Messages.format(stringTable[22], new Object[0]));
        selectable.setIcon(IconLoader.load(stringTable[9], stringTable[21], 18));
        selectable.setSelectedIcon(IconLoader.load(stringTable[9], stringTable[33], 18));
        selectable.addSelectableListener(new FirstToggleListener(this));
        actions.add(selectable);
    }

    public void updateSecondState(boolean value) {
        // Follows the same guards as updateFirstState, using secondEnabled and the SECONDARY flag
        // of the channel.
        if (value && !isSecondEnabled()) return;
        if (getModel().isReady()) {
            refreshView();
            return;
        }
        ArtifactType type = getModel().getChannel();
        if (type == null) {
            Log.logger.error(stringTable[35]);
            type = ArtifactType.BASE;
        }
        // Turning on a channel that is already secondary returns here, so toggleSecondary cannot
        // switch it back off; for example value true on a secondary channel makes no change.
        if (value && type.isSecondary()) {
            return;
        }
        ArtifactType dest = null;
        dest = type.toggleSecondary();
        refreshView();
        if (dest == null) return;
        getModel().setChannel(dest);
    }

    public void toggleSecondState() {
        // A model with no channel is asked to switch the secondary state off.
        updateSecondState(getModel().getChannel() == null ? false : !getModel().getChannel().isSecondary());
    }

    private void addThirdToggle(DefaultDockActionSource actions) {
        thirdAction = new SimpleSelectableAction.Check();
        final SimpleSelectableAction selectable = thirdAction;
        selectable.setText(Messages.format(stringTable[20], new Object[0]));
        selectable.setIcon(IconLoader.load(stringTable[9], stringTable[16], 18));
        selectable.setSelectedIcon(IconLoader.load(stringTable[9], stringTable[11], 18));
        selectable.addSelectableListener(new SecondToggleListener(this));
        actions.add(selectable);
    }

    public void setPinned(boolean pin) {
        getModel().setLockedView(pin);
        refreshView();
    }

    public void togglePinned() {
        // Flips against the cached thirdSelected, which refreshState takes from isRenderReady on
        // the model.
        setPinned(!thirdSelected);
    }

    private void addFourthToggle(DefaultDockActionSource actions) {
        fourthAction = new SimpleSelectableAction.Check();
        final SimpleSelectableAction selectable = fourthAction;
        selectable.setText(Messages.format(stringTable[34], new Object[0]));
        selectable.setIcon(IconLoader.load(stringTable[9], stringTable[27], 18));
        selectable.setSelectedIcon(IconLoader.load(stringTable[9], stringTable[15], 18));
        selectable.addSelectableListener(new ThirdToggleListener(this));
        actions.add(selectable);
    }

    private void addExtraButton(DefaultDockActionSource actions) {
        SimpleButtonAction button = new SimpleButtonAction();
        button.setText(Messages.format(stringTable[18], new Object[0]));
        button.setIcon(IconLoader.load(stringTable[9], stringTable[24], 18));
        // Clicks go to onAction on this dockable.
        button.addActionListener(this::onAction);
        actions.add(button);
    }

    public void setHidden(boolean hide) {
        // Example: hide true stores true and calls setDisplayed(false); refreshView then selects
        // fourthAction with the inverse, so it is shown unselected.
        fourthSelected = hide;
        getModel().setDisplayed(!fourthSelected);
        refreshView();
    }

    public void toggleHidden() {
        setHidden(!fourthSelected);
    }

    @Override
    public synchronized void close() {
        super.close();
        // The isOpen check makes a second close skip setOpen and onClose.
        if (hasModel() && getModel().isOpen()) {
            getModel().setOpen(false);
            getModel().onClose();
        }
    }

    @Override
    public void activate() {
        // Activation always goes through openItem with rebinding allowed, so it can fail and log
        // when no entry is available.
        openItem(true);
    }

    public synchronized boolean openItem(boolean refreshable) {
        FileEntry obj = pendingItem;
        // With no pending entry, only a refreshable open falls back to the current entry from
        // EventBus; if that is null too, it returns false before activating anything.
        if (obj == null && refreshable) {
            obj = EventBus.getInstance().getCurrentEntry(true);
            if (obj == null) {
                Log.logger.error(stringTable[25]);
                return false;
            }
            Log.logger.warn(stringTable[17] + obj.getName());
        }
        // Activates, marks the model open, brings this dockable to the front and asks the owner to
        // show the window, all before the entry is set on the model.
        super.activate();
        getModel().setOpen(true);
        getDockParent().setFrontDockable(this);
        getOwner().performAction(ActionKey.SHOW_POV_WINDOW, this);
        // A non-refreshable open, as used by loadFromXml, keeps whatever entry the model already
        // has.
        if (refreshable) {
            getModel().setLocator(obj);
        }
        return true;
    }

    // an event handed on by the dockable's station is taken like one of its model
    @Override
    public void handle(Event2 event) {
        onModelEvent(event);
    }

    @Override
    public void onModelEvent(Event2 event) {
        // Both labels are formatted again on every event.
        String forwardLabel = Messages.format(FORWARD_LABEL_KEY, new Object[0]);
        String backLabel = Messages.format(BACK_LABEL_KEY, new Object[0]);
        switch ((Object) event.getType()) {
            case EventType2.EVT_TYPE_HISTORY_CHANGE: {
                String entries[] = getModel().getBackHistory();
                // Only the first back-history entry is shown; for example ["a","b"] enables the
                // button with the back label, a separator and "a", while an empty history disables
                // it with the plain label and no tooltip.
                if (entries.length == 0) {
                    primaryButton.setEnabled(false);
                    primaryButton.setText(backLabel);
                    primaryButton.setTooltip(null);
                } else {
                    primaryButton.setEnabled(true);
                    primaryButton.setText(backLabel + stringTable[29] + entries[0]);
                    primaryButton.setTooltip(backLabel + stringTable[14] + entries[0]);
                }
                entries = getModel().getForwardHistory();
                if (entries.length == 0) {
                    secondaryButton.setEnabled(false);
                    secondaryButton.setText(forwardLabel);
                    secondaryButton.setTooltip(null);
                } else {
                    secondaryButton.setEnabled(true);
                    secondaryButton.setText(forwardLabel + stringTable[14] + entries[0]);
                    secondaryButton.setTooltip(forwardLabel + stringTable[14] + entries[0]);
                }
                break;
            }
            case EventType2.EVT_TYPE_IMAGE_OK:
            case EventType2.EVT_TYPE_FINISHED: {
                PovView v = getModel();
                if (v != null) {
                    // The app context is refreshed before this view so the view reads updated
                    // state.
                    v.getAppContext().refresh();
                    refreshView();
                }

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Returns false without a model; otherwise it loads the model, updates the title and actions,
     * then reopens without rebinding if the loaded model is open, or closes the dockable.
     */
    public boolean loadFromXml(Element node, BackgroundTask task) {
        PovView model = getModel();
        if (model == null) {
            return false;
        }
        model.loadFromXml(node, task);
        updateTitle();
        refreshView();
        if (model.isOpen()) {
            openItem(false);
        } else {
            releaseOnEventThread();
        }
        return true;
    }

    private void releaseOnEventThread() {
        // On the event thread close runs directly; otherwise invokeAndWait blocks until close has
        // run on that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            close();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    close();
                }
            });
        } catch (InvocationTargetException ex) {
            Log.logger.error(ex.toString());
        } catch (InterruptedException ex) {
            Log.logger.error(ex.toString());
            // The interrupt flag is set again so callers can still see the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public String getDisplayName() {
        PovView v = getModel();
        if (v != null && v.getLocator() != null) {
            String fileName = v.getLocator().getName();
            // Gives the table prefix plus the entry name, and an empty string when there is no
            // model or entry.
            return stringTable[13] + fileName + "";
        }
        return "";
    }

    @Override
    protected java.nio.file.Path getStoragePath() {
        // The key is keyName plus a fixed suffix; a missing value gives null, and anything else is
        // turned into a path through toString.
        Object filePath = getOwner().getProperties().getValue((Object) (getKeyName() + stringTable[39]));
        if (filePath == null) {
            return null;
        }
        return Paths.get(filePath.toString());
    }

    private String getKeyName() {
        return keyName;
    }

    @ParamMemberTargetAlt
    @Override
    public ComponentHost getPathTarget() {
        // The path target and the docked component are both the model view, so both are null until
        // setModel.
        return getModel();
    }

    @Override
    public Component getComponent() {
        return getModelRef();
    }

    private static final String[] stringTable;

    static {
        // Decodes the string table; the first entry's length is given, every further one is stored before it
        String[] array = new String[43];
        int index = 0;
        String data = "";
        int noBytes = data.length();
        char ch = 4;
        int index2 = -1;
        int key = 4;
        boolean secondBlock = false;
        // Each pass takes ch characters after the current index, transforms them in place and
        // stores the result as the next table entry.
        while (true) {
            index2++;
            String str = data.substring(index2, index2 + ch);
            char[] chr = str.toCharArray();
            int len = chr.length;
            int n = 0;
            do {
                int mask;
                // The mask cycles through seven values by character position within the entry and
                // is combined with the block key, so equal characters at different positions
                // change differently.
                switch (n % 7) {
                    case 0:
                        mask = 107;
                        break;
                    case 1:
                        mask = 78;
                        break;
                    case 2:
                        mask = 86;
                        break;
                    case 3:
                        mask = 124;
                        break;
                    case 4:
                        mask = 120;
                        break;
                    case 5:
                        mask = 23;
                        break;
                    default:
                        mask = 36;
                        break;
                }
                chr[n] = (char) (chr[n] ^ (key ^ mask));
                n++;
            } while (n < len);

            array[index++] = new String(chr).intern();
            // Moves the index past the entry; while data remains, the character there gives the
            // length of the next entry.
            if ((index2 += ch) < noBytes) {
                ch = data.charAt(index2);
                continue;
            }
            // After the first block ends, a second block is read with key 62 and a first entry
            // length of 25; the end of the second block stops the loop.
            if (secondBlock) {
                break;
            }
            data = "";
            noBytes = data.length();
            ch = 25;
            index2 = -1;
            key = 62;
            secondBlock = true;
        }

        stringTable = array;
        // The label constants are filled from fixed table slots, so they are set only after the
        // whole table is built.
        FORWARD_LABEL_KEY = stringTable[41];
        BUTTON_LABEL = stringTable[19];
        ACTION_LABEL = stringTable[42];
        BACK_LABEL_KEY = stringTable[36];
    }
}
