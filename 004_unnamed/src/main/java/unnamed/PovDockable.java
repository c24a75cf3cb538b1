package unnamed;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.w3c.dom.Element;

/**
 * A dockable window that shows a single point-of-view panel.
 */
public class PovDockable extends ActionTrigger implements EventHandler, Visitable {

    /**
     * Constant string, empty string.
     */
    private static final String EMPTY_PREFIX = "";
    /**
     * Constant string, empty string.
     */
    private static final String EMPTY_SUFFIX = "";

    /**
     * The displayed panel.
     */
    @Nullable
    private PovPanel item = null;

    /**
     * Toggle action for the open state of the item's channel.
     */
    @Nullable
    private SimpleSelectableAction favoriteAction = null;

    /**
     * Whether the open state may currently be changed.
     */
    private boolean openable = false;

    /**
     * Toggle action for the lock state of the item's channel.
     */
    SimpleSelectableAction firstAction = null;

    /**
     * Whether the item is locked and shows a colour frame.
     *
     * @see #firstAction
     */
    private boolean firstActive = false;

    /**
     * Whether the current context allows locking.
     */
    private boolean lockedState = false;

    /**
     * Toggle action for the rendering state of the item.
     */
    SimpleSelectableAction thirdAction = null;

    /**
     * Whether the item is rendering.
     */
    private boolean thirdState = false;

    /**
     * Toggle action for the panorama view of the item.
     */
    SimpleSelectableAction fourthAction = null;

    /**
     * Inverse of the item's panorama state.
     */
    private boolean fourthState = true;

    /**
     * Indicates that an update call is currently running. Used to avoid a recursion with action listeners on selectable
     * buttons and dockable methods / action buttons.
     */
    boolean updating = false;

    /**
     * Button for moving to the next history entry.
     */
    private SimpleButtonAction secondButton = null;

    /**
     * Button for moving to the previous history entry.
     */
    private SimpleButtonAction firstButton = null;

    /**
     * Context stored by {@link #reloadFromItem()} and used when this dockable is opened.
     */
    private FileEntry currentSession = null;

    /**
     * Prefix of the property key that holds the storage path.
     */
    private String lookupKey = null;

    @Nullable
    public PovPanel getItem() {
        return item;
    }

    protected boolean hasItem() {
        return getItem() != null;
    }

    public PovPanel getCurrentItem() {
        return getItem();
    }

    /**
     * @return True, if the open state may currently be changed.
     */
    public boolean isOpenable() {
        return openable;
    }

    /**
     * @return True when the item is locked and shows a colour frame.
     */
    public boolean isFirstActive() {
        return firstActive;
    }

    /**
     * @return True, when this dockable is locked, or false otherwise.
     */
    public boolean isLocked() {
        return lockedState;
    }

    public PovDockable(@NotNull final MainWindow3 mw, final int dockableIdentifier, final String lookupKey) {
        super(mw, new Path(textTable[25] + dockableIdentifier));

        this.lookupKey = lookupKey;
        // layout
        setLayout(new BorderLayout());
        initialize();

        // actions
        final DefaultDockActionSource actionSource = createActionSource();
        buildActions(actionSource);
        setActionOffers(actionSource);
        attachTo(getMainWindow());
    }

    /**
     * Create the actions and add them to the action source.
     *
     * @param source The action source for adding.
     */
    private void buildActions(final DefaultDockActionSource source) {
        // Touch screen device specifics, buttons only on ordinary desktop.
        if (!Feature.TOUCH_SCREEN.isSupported()) {
            addFirstAction(source);
            addFavoriteAction(source);

            addDetailAction(source);
            addHistoryAction(source);

            addButtonAction(source);
            addNavButtons(source);
        }
    }

    @Override
    protected final DefaultDockActionSource createActionSource() {
        return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL));
    }

    /**
     * Stores the item's context for the next opening, clears it on the item and closes this dockable.
     */
    public void reloadFromItem() {
        if (!hasItem()) {
            Log.logger.error(textTable[39]);
        } else {
            currentSession = getItem().getLocator();
            getItem().setLocator(null);
        }
        runOnEventThread();
    }

    // the window's POV panel becomes the item (as 002 ProjectDockable takes its owner's PovWindow)
    private void attachTo(MainWindow3 window) {
        setItem(window != null && window.getContext() != null ? window.getContext().get(PovPanel.class) : null);
    }

    public void setItem(@Nullable final PovPanel graphicComponent) {
        if (hasItem()) {
            getItem().removeEventHandler(this);
        }
        if (graphicComponent != null) {
            graphicComponent.addEventHandler(this);
            add(graphicComponent);
        }
        this.item = graphicComponent;
        updateTitle();
        refreshAll();
    }

    /**
     * Changes this dockable's title according to its {@link #item}. If no item is available, empty
     * string is set.
     */
    public void updateTitle() {
        if (!hasItem()) {
            setTitleText(EMPTY_PREFIX);
            return;
        }
        final FileEntry session = getItem().getLocator();
        if (session == null) {
            setTitleText(getItem().getDisplayName() + textTable[27]);
            return;
        }
        String rootPart = session.getFileType().name();
        String sessionTitle = rootPart + textTable[8] + session.getLabel();
        if (AppState.hasMultipleSources()) {
            sessionTitle = AppState.getSource((Object) session).getName() + textTable[36] + sessionTitle;
        }

        String itemTitle = getItem().getDisplayName() + textTable[4] + sessionTitle;
        Object titleInfo = session.getMeta(MetaKey.TITLE_INFO);
        if (titleInfo != null) {
            itemTitle = itemTitle + textTable[28] + String.valueOf(titleInfo) + EMPTY_SUFFIX;
        }
        setTitleText(itemTitle + " " + (getItem().isBusy() ? EMPTY_PREFIX : EMPTY_PREFIX));
    }

    /**
     * Switches to previous context on this dockable's {@link #item}.
     */
    private void runFirstAction() {
        if (!hasItem()) {
            return;
        }
        getItem().moveHistory(-1);
    }

    /**
     * Switches to next context on this dockable's {@link #item}.
     */
    private void runSecondAction() {
        if (!hasItem()) {
            return;
        }
        getItem().moveHistory(1);
    }

    /**
     * Reads the states shown by the actions from the item and its context.
     */
    public void refreshActionStates() {
        PovPanel item = getItem();
        if (item == null) {
            return;
        }
        final FileEntry session = item.getLocator();
        if (session == null) {
            return;
        }
        final boolean isPng = item.isLoadable();
        lockedState = session.canProduce(ArtifactType.BASE) && !isPng;

        firstActive = isLocked() && item.isColorFrame();
        if (firstAction != null) {
            firstAction.setEnabled(isLocked());
        }

        if (fourthAction != null) {
            fourthState = !item.isPanoramaShown();
        }
        thirdState = item.isRendering();
        openable = session.supports(Channel.OPEN) && !isPng;
        if (null != favoriteAction) {
            favoriteAction.setEnabled(isOpenable());
        }
    }

    /**
     * Ensures that all interface elements, action states and the view are up to date.
     */
    public void refreshAll() {
        updating = true;
        try {
            if (!Feature.TOUCH_SCREEN.isSupported()) {
                refreshActionStates();
                syncSelection();
            }
            updateTitle();
        } catch (final Exception e) {
            Log.logger.error(e.getStackTrace());
        }
        updating = false;
    }

    /**
     * Synchronizes selection action buttons with their corresponding members.
     */
    private void syncSelection() {
        if (favoriteAction != null) {
            favoriteAction.setSelected(isFavorite());
        }
        if (firstAction != null) {
            firstAction.setSelected(firstActive);
        }
        if (fourthAction != null) {
            fourthAction.setSelected(!fourthState);
        }
        if (thirdAction != null) {
            thirdAction.setSelected(thirdState);
        }
    }

    /**
     * Adds the back and next buttons.
     *
     * @param source The action source for adding buttons.
     */
    private void addNavButtons(final DefaultDockActionSource source) {
        firstButton = DockActionFactory.addButtonAction(source, textTable[31], textTable[0], 18, e -> runFirstAction());
        secondButton = DockActionFactory.addButtonAction(source, textTable[42], textTable[9], 18, e -> runSecondAction());
    }

    /**
     * Adds a button for resetting the view of the item.
     *
     * @param source The action source for adding buttons.
     */
    private void addDetailAction(final DefaultDockActionSource source) {
        DockActionFactory.addButtonAction(source, textTable[21], textTable[18], 18, e -> getItem().resetView());
    }

    /**
     * Adds a button for opening the item's context in the main window.
     *
     * @param source The action source for adding buttons.
     */
    private void addHistoryAction(final DefaultDockActionSource source) {
        final PropertyBag hb = getMainWindow().getProperties();
        DockActionFactory.addButtonAction(source,
                hb.getString(textTable[24], textTable[32]),
                textTable[23], 18,
                e -> {
                    final PovPanel nodeItem = getItem();
                    FileEntry context = nodeItem != null ? nodeItem.getLocator() : null;
                    if (null != context) {
                        getMainWindow().openContext(context, true, true);
                    }
                }
        );
    }

    /**
     * Adds a selection button for the open state of the item's channel.
     *
     * @param source The action source for adding a selection button.
     */
    private void addFavoriteAction(final DefaultDockActionSource source) {
        favoriteAction = new SimpleSelectableAction.Check();
        favoriteAction.setText(Messages.format(textTable[40]));
        favoriteAction.setIcon(IconLoader.getIcon(textTable[33], textTable[14], 18));
        favoriteAction.setSelectedIcon(IconLoader.getIcon(textTable[33], textTable[1], 18));

        updating = true;
        favoriteAction.setSelected(false);
        updating = false;

        favoriteAction.addSelectableListener((action, source1) -> {
            if (!updating) {
                changeOpenState(favoriteAction.isSelected());
            }
        });
        source.add(favoriteAction);
    }

    /**
     * Sets the open state of the item's channel. Opening is ignored when the state is not openable; a read-only item
     * only refreshes the actions.
     *
     * @see #favoriteAction
     * @see #refreshActionStates()
     */
    private void changeOpenState(final boolean isOpen) {
        if (isOpen && !isOpenable()) {
            return;
        }
        if (getItem().isLoadable()) {
            refreshAll();
            return;
        }
        ArtifactType channel = getItem().getChannel();
        if (channel == null) {
            Log.logger.error(textTable[29]);
            channel = ArtifactType.BASE;
        }
        ArtifactType newChannel = null;
        newChannel = channel.withPrimary(isOpen);
        refreshAll();
        if (newChannel != null) {
            getItem().setChannel(newChannel);
        }
    }

    /**
     * Toggles the open state of the item's channel.
     *
     * @see #changeOpenState(boolean)
     */
    public void toggleOpenState() {
        changeOpenState(getItem().getChannel() == null || !getItem().getChannel().isPrimary());
    }

    /**
     * @return True, if there is an item and it has a frame.
     */
    private boolean isFavorite() {
        return item != null && item.hasFrame();
    }

    /**
     * Adds the selection button for the lock state.
     *
     * @param source The action source for adding the selection button.
     */
    private void addFirstAction(final DefaultDockActionSource source) {
        firstAction = new SimpleSelectableAction.Check();
        firstAction.setText(Messages.format(textTable[35]));
        firstAction.setIcon(IconLoader.getIcon(textTable[33], textTable[3], 18));
        firstAction.setSelectedIcon(IconLoader.getIcon(textTable[33], textTable[26], 18));
        firstAction.addSelectableListener(new ForwardSelectionListener(this));
        source.add(firstAction);
    }

    /**
     * Toggles the lock state of the item's channel. Locking is ignored when locking is not allowed or the channel is
     * already locked; a read-only item only refreshes the actions.
     *
     * @see #firstAction
     * @see #refreshActionStates()
     */
    public void changeLockState(final boolean isLocked) {
        if (isLocked && !isLocked()) {
            return;
        }
        if (getItem().isLoadable()) {
            refreshAll();
            return;
        }
        ArtifactType channel = getItem().getChannel();
        if (channel == null) {
            Log.logger.error(textTable[20]);
            channel = ArtifactType.BASE;
        }
        if (isLocked && channel.isSecondary()) {
            return;
        }
        final ArtifactType newChannel = channel.toggleSecondary();
        refreshAll();
        if (newChannel != null) {
            getItem().setChannel(newChannel);
        }
    }

    public void toggleLockState() {
        changeLockState(getItem().getChannel() != null && !getItem().getChannel().isSecondary());
    }

    /**
     * Adds the selection button for the rendering state.
     *
     * @param source The action source for adding the selection button.
     */
    private void addSecondAction(final DefaultDockActionSource source) {
        thirdAction = new SimpleSelectableAction.Check();
        thirdAction.setText(Messages.format(textTable[41]));
        thirdAction.setIcon(IconLoader.getIcon(textTable[10], textTable[30], 18));
        thirdAction.setSelectedIcon(IconLoader.getIcon(textTable[33], textTable[11], 18));
        thirdAction.addSelectableListener(new SecondarySelectionListener(this));
        source.add(thirdAction);
    }

    public void changeFirstState(final boolean first) {
        getItem().setRenderingEnabled(first);
        refreshAll();
    }

    public void toggleFirstState() {
        changeFirstState(!thirdState);
    }

    /**
     * Adds the selection button for the panorama view.
     *
     * @param source The action source for adding the selection button.
     */
    private void addThirdAction(final DefaultDockActionSource source) {
        fourthAction = new SimpleSelectableAction.Check();
        fourthAction.setText(Messages.format(textTable[13]));
        fourthAction.setIcon(IconLoader.getIcon(textTable[33], textTable[34], 18));
        fourthAction.setSelectedIcon(IconLoader.getIcon(textTable[33], textTable[6], 18));
        fourthAction.addSelectableListener(new InvertedSelectionListener(this));
        source.add(fourthAction);
    }

    /**
     * Adds a plain button.
     *
     * @param source The action source for adding the button.
     */
    private void addButtonAction(final DefaultDockActionSource source) {
        SimpleButtonAction action = new SimpleButtonAction();
        action.setText(Messages.format(textTable[17]));
        action.setIcon(IconLoader.getIcon(textTable[33], textTable[38], 18));
        action.addActionListener(this::onAction);
        source.add(action);
    }

    public void changeFourthState(final boolean second) {
        fourthState = second;
        getItem().setPanoramaShown(!fourthState);
        refreshAll();
    }

    public void toggleFourthState() {
        changeFourthState(!fourthState);
    }

    @Override
    public synchronized void close() {
        super.close();
        if (hasItem() && getItem().isOpen()) {
            getItem().setOpen(false);
            getItem().onClose();
        }
    }

    @Override
    public void show() {
        open(true);
    }

    /**
     * Opens this dockable and brings it to the front. When {@code loadInitial} is set, the stored context, or else a
     * picked one, is set on the item.
     *
     * @return False, if no context could be found to load.
     */
    public synchronized boolean open(final boolean loadInitial) {
        FileEntry session = currentSession;
        if (session == null && loadInitial) {
            session = AppState.getContexts().pick(true);
            if (null == session) {
                Log.logger.error(textTable[16]);
                return false;
            } else {
                Log.logger.warn(textTable[7] + session.getLabel());
            }
        }

        super.show();
        getItem().setOpen(true);
        getDockParent().setFrontDockable(this);
        getMainWindow().dispatch(CommandType.SHOW_POV_WINDOW, this);
        if (loadInitial) {
            getItem().setLocator(session);
        }
        return true;
    }

    @Override
    public void handle(final Event2 event) {
        final String nextButtonLabel = Messages.format(textTable[19]);
        final String previousButtonLabel = Messages.format(textTable[2]);

        switch ((Object) event.getType()) {
            case EventType2.EVT_TYPE_MOUSE_PRESSED:
            case EventType2.EVT_TYPE_MOUSE_RELEASED:
                return;
            case EventType2.EVT_TYPE_IMAGE_OK:
            case EventType2.EVT_TYPE_FINISHED:
                final PovPanel eventItem = getItem();
                if (null != eventItem) {
                    eventItem.getRenderer().getCamera().refresh();
                    refreshAll();
                }
                return;
            case EventType2.EVT_TYPE_HISTORY_CHANGE:
                final String[] previousLabels = getItem().getBackHistory();
                if (previousLabels.length == 0) {
                    firstButton.setEnabled(false);
                    firstButton.setText(previousButtonLabel);
                    firstButton.setTooltip(null);
                } else {
                    firstButton.setEnabled(true);
                    firstButton.setText(previousButtonLabel + textTable[12] + previousLabels[0]);
                    firstButton.setTooltip(previousButtonLabel + textTable[12] + previousLabels[0]);
                }
                final String[] nextLabels = getItem().getForwardHistory();
                if (nextLabels.length == 0) {
                    secondButton.setEnabled(false);
                    secondButton.setText(nextButtonLabel);
                    secondButton.setTooltip(null);
                } else {
                    secondButton.setEnabled(true);
                    secondButton.setText(nextButtonLabel + textTable[12] + nextLabels[0]);
                    secondButton.setTooltip(nextButtonLabel + textTable[12] + nextLabels[0]);
                }
                return;
            default:
                return;
        }
    }

    public boolean restoreFromXml(final Element state, final BackgroundTask task) {
        final PovPanel item = getItem();
        if (item == null) {
            return false;
        }
        item.loadFromXml(state, task);
        updateTitle();
        refreshAll();
        if (item.isOpen()) {
            open(false);
            return true;
        } else {
            runOnEventThread();
            return true;
        }
    }

    /**
     * Closes this dockable on the event dispatch thread, waiting for it if called from another thread.
     */
    private void runOnEventThread() {
        if (SwingUtilities.isEventDispatchThread()) {
            close();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(this::close);
        } catch (final InvocationTargetException e) {
            Log.logger.error(e.toString());
        } catch (final InterruptedException e) {
            Log.logger.error(e.toString());
            Thread.currentThread().interrupt();
        }
    }

    public String getDisplayName() {
        final PovPanel item2 = getItem();
        if (null != item2 && null != item2.getLocator()) {
            final String fullMessage = item2.getLocator().getLabel();
            return textTable[5] + fullMessage + EMPTY_SUFFIX;
        } else {
            return EMPTY_PREFIX;
        }
    }

    @Override
    protected java.nio.file.Path getStoragePath() {
        Object item = getMainWindow().getProperties().get(getLookupKey() + textTable[15]);
        return null == item ? null : Paths.get(item.toString());
    }

    private String getLookupKey() {
        return lookupKey;
    }

    @Nullable
    @Override
    public ComponentHost getNode() {
        return getItem();
    }

    @Override
    public Component getContent() {
        return getCurrentItem();
    }

    private static final String previousLabel;
    private static final String defaultText;
    private static final String unselectedText;
    private static final String titleSeparator;
    /**
     * Decoded text table.
     */
    private static final String[] textTable;

    static {
        final String[] items = new String[43];
        int itemIndex = 0;
        String key = "";
        int length = "".length();
        char valueA = (char) 22;
        int keyChar = -1;
        int mask = 9;
        boolean lastPart = false;
        while (true) {
            keyChar++;
            final char[] charArray = key.substring(keyChar, keyChar + valueA).toCharArray();
            int i = 0;
            do {
                final int n;
                switch (i % 7) {
                    case 0:
                        n = 98;
                        break;
                    case 1:
                        n = 10;
                        break;
                    case 2:
                        n = 93;
                        break;
                    case 3:
                        n = 104;
                        break;
                    case 4:
                        n = 67;
                        break;
                    case 5:
                        n = 2;
                        break;
                    default:
                        n = 65;
                        break;
                }
                charArray[i] = (char) (charArray[i] ^ (mask ^ n));
                i++;
            } while (i < charArray.length);
            items[itemIndex++] = new String(charArray).intern();
            if ((keyChar += valueA) < length) {
                valueA = key.charAt(keyChar);
                continue;
            }
            if (lastPart) {
                break;
            }
            // continue with the second encoded part
            lastPart = true;
            key = "";
            length = "".length();
            valueA = (char) 17;
            keyChar = -1;
            mask = 103;
        }
        textTable = items;
        previousLabel = items[19];
        titleSeparator = items[37];
        defaultText = items[2];
        unselectedText = items[22];
    }
}
