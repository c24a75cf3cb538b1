/*
 * Wraps a PovPanel content view in a dockable panel, builds its toolbar of toggles and buttons,
 * and keeps their enabled and selected state and the title in step with that content. setContent
 * registers the panel as view and model listener on the content, and most changes end in
 * refreshAll, which recomputes the capability flags, resyncs the toggles under the refreshing
 * guard and rebuilds the title. The follow toggle's listener and the public toggle methods go
 * through setFollowing, navigateTo, setSticky or setTitleVisible, which change the content and
 * then refresh. Showing goes through showItem, and closing through close or closeSafely, which
 * runs close on the Swing event thread. A static block fills the shared strings table read by
 * index for titles, labels, icons and log messages.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.LocationHint;
import bibliothek.gui.dock.action.actions.SimpleButtonAction;
import bibliothek.gui.dock.action.actions.SimpleSelectableAction;
import bibliothek.util.Path;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Paths;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;
import org.w3c.dom.Element;

public class DocumentNavigationPanel extends DockableBase<AppContext5> implements InputHandler, Visitable, ViewModelListener {
  // text constants
  private static final String emptyTitle = "";
  private static final String emptyText = "";
  /**
   * The key fields are copied from fixed slots of the strings table at the end of the static
   * block; keyB and keyA are passed to DockActions2.addButton for the back and forward buttons.
   */
  private static final String keyA;
  private static final String keyB;
  private static final String keyC;
  private static final String keyD;
  /**
   * Filled once by the static initializer and shared by every instance; later code reads entries
   * by fixed index, sometimes written as arithmetic, such as 35 - 6 = 29.
   */
  private static final String[] strings;
  /**
   * The component handling the display of content.
   */
  private @Nullable PovPanel content = null;
  // action objects
  private @Nullable SimpleSelectableAction followAction = null;
  /**
   * canOpen and pinned are recomputed by refreshFlags; canOpen gates turning follow on, and pinned
   * becomes the pin toggle's selection.
   */
  private boolean canOpen, pinned;
  SimpleSelectableAction pinAction;
  /**
   * canPin is set by refreshFlags and decides both whether the pin action is enabled and whether
   * navigateTo(true) may proceed.
   */
  private boolean canPin;
  /**
   * sticky mirrors content.isSceneReady() as read by refreshFlags; toggleSticky inverts this
   * cached value, not a fresh reading.
   */
  private boolean sticky;
  SimpleSelectableAction stickyAction;
  /**
   * titleVisible starts true; refreshFlags overwrites it with !content.isDetailed() only while
   * hideTitleAction exists.
   */
  private boolean titleVisible = true;
  SimpleSelectableAction hideTitleAction;
  /**
   * Indicates that we are currently updating the state of the actions. This is used to prevent actions from triggering
   * events while resetting their state.
   */
  boolean refreshing = false;
  /**
   * resetButton is the button created with goForward and saveButton the one created with goBack;
   * onModelEvent relabels both from the content's history.
   */
  private SimpleButtonAction resetButton;
  private SimpleButtonAction saveButton;
  /**
   * currentItem holds the locator that reloadItem took from the content; showItem tries it before
   * asking the EventBus.
   */
  private FileEntry currentItem;
  /**
   * configKey prefixes the settings key read in getStoragePath.
   */
  private String configKey;

  static {
    // decodes the string table: two encoded inputs, each a sequence of length-prefixed segments
    String[] decoded = new String[42 + 1];
    int count = 0;
    String input = "";
    int inputLength = input.length();
    // length is the size of the first segment; every later size is read from the char just before
    // its segment.
    int length = '4';
    // index starts at -1 so the increment at the top of each pass lands on the first char of the
    // segment, skipping the size char after that.
    int index = -1;
    int key = 107;
    boolean secondPart = false;

    for (; ; ) {
      index += 1;
      char[] chars = input.substring(index, index + length).toCharArray();
      int i = 0;

      do {
        int keyChar;

        // Each char is XORed with the part's key and with one of seven fixed chars chosen by
        // position modulo 7.
        switch (i % 7) {
          case 0:
            keyChar = 'x';
            break;
          case 1:
            keyChar = 'b';
            break;
          case 2:
            keyChar = 'X';
            break;
          case 3:
            keyChar = 'D';
            break;
          case 4:
            keyChar = 'V';
            break;
          case 5:
            keyChar = 'p';
            break;
          default:
            keyChar = '1';
            break;
        }

        chars[i] = (char) (keyChar ^ (chars[i] ^ key));
        i += 1;
      } while (i < chars.length);

      // count runs across both parts, so the second part's strings follow the first's; intern
      // makes equal strings share one instance.
      decoded[count++] = new String(chars).intern();

      if ((index += length) < inputLength) {
        length = input.charAt(index);
        continue;
      }

      // When the first input runs out, the loop switches to the second input with its own first
      // length and key; when that runs out, it stops.
      if (secondPart) {
        break;
      }

      input = "";
      inputLength = input.length();
      length = '\u0015';
      index = -1;
      key = 16;
      secondPart = true;
    }

    strings = decoded;
    keyB = strings[17];
    keyC = strings[2];
    keyD = strings[34];
    keyA = strings[6];
  }

  /**
   * Returns the component handling the display.
   *
   * @return the component
   */
  public @Nullable PovPanel getContent() {
    return content;
  }

  protected boolean hasContent() {
    // Null check used as the guard before most calls on the content.
    return getContent() != null;
  }

  /**
   * Non-annotated twin of getContent, returned by getComponent.
   */
  public PovPanel getContentAlt() {
    return getContent();
  }

  public boolean getCanOpen() {
    return canOpen;
  }

  public boolean getPinned() {
    return pinned;
  }

  public boolean getCanPin() {
    return canPin;
  }

  /**
   * Creates a new component.
   *
   * @param context access to surrounding environment
   * @param id      identifies this component
   */
  public DocumentNavigationPanel(@NotNull AppContext5 context, int id, String configKey) {
    // The dock path is strings[21] followed by the id, so panels with different ids get distinct
    // paths.
    super(context, new Path(strings[21] + id));
    this.configKey = configKey;
    setLayout(new BorderLayout());

    updateTitle();

    // Actions are built and offered before setContent(null), so the refreshAll it triggers finds
    // them in place; with null content, refreshFlags returns early and only the selections and
    // title are reset.
    DefaultDockActionSource actionSource = createActionSource();
    initActions(actionSource);
    setActionOffers(actionSource);
    setContent(null);

    if (!Checks.isValid()) Utils.log(emptyTitle);
  }

  private void initActions(DefaultDockActionSource actions) {
    // On touch screens no actions are added, so every action field stays null; each refresh step
    // checks for null before use.
    if (FeatureFlags.TOUCH_SCREEN.isEnabled()) return;

    addPinAction(actions);
    addFollowAction(actions);
    addRefreshAction(actions);
    addLocationAction(actions);
    addMenuAction(actions);
    addNavigationButtons(actions);
  }


  @Override
  final protected DefaultDockActionSource createActionSource() {
    // LocationHint.ACTION_GUARD with LEFT_OF_ALL asks the docking library to place this source to
    // the left of other actions; final keeps subclasses from replacing it.
    return new DefaultDockActionSource(new LocationHint(LocationHint.ACTION_GUARD, LocationHint.LEFT_OF_ALL), new DockAction[0]);
  }

  public void reloadItem() {
    String token = Utils.token();

    if (hasContent()) {
      // The locator is kept in currentItem and cleared on the content before the panel closes, so
      // a later showItem(true) restores it.
      currentItem = getContent().getLocator();
      getContent().setLocator((FileEntry) null);
    } else {
      Log.logger.error(strings[35 - 6]);
      if (token == null) {
        currentItem = getContent().getLocator();
        getContent().setLocator((FileEntry) null);
      }
    }

    closeSafely();
  }

  /**
   * Changes the component that handles the display.
   *
   * @param content the new component
   */
  public void setContent(@Nullable PovPanel content) {
    // The old content is detached and stops reporting to this panel before the new one registers;
    // add uses the BorderLayout centre.
    if (hasContent()) {
      getContent().detach(this);
      getContent().removeViewListener(this);
    }

    if (content != null) {
      content.acceptsView(this);
      content.addViewListener(this);
      add(content);
    }

    this.content = content;

    updateTitle();
    refreshAll();
  }

  /**
   * Updates the title of this dockable depending on the selected locator.
   */
  public void updateTitle() {
    String suffix;

    // Title shape: content title + strings[38] + optional service label + strings[27] + format
    // name + strings[14] + entry name + optional strings[12] + suffix property, then a space. With
    // no services and no property, the result is getTitle() + strings[38] + format + strings[14] +
    // name + " ".
    if (!hasContent()) {
      setTitleText(emptyTitle);
      return;
    }

    FileEntry selected = getContent().getLocator();
    if (selected == null) {
      setTitleText(getContent().getTitle() + strings[11]);
      return;
    }

    String formatName = selected.getSource().getFormat().getDisplayName();
    String entryName = selected.getName();

    String file = formatName + strings[14] + entryName;
    if (Services.isEnabled()) {
      file = Services.describe(selected).getLabel() + strings[27] + file;
    }

    suffix = getContent().getTitle() + strings[38];

    String title = suffix + file;
    Object property = selected.getProperty(Keys.SUFFIX);
    if (property != null) {
      title = title + strings[12] + String.valueOf(property) + emptyText;
    }

    title = title + " " + (getContent().getRenderState().loading ? emptyText : emptyText);

    setTitleText(title);
  }

  private void goBack() {
    // moveHistory(-1) steps back and moveHistory(1) steps forward; without content the button does
    // nothing.
    if (hasContent()) getContent().moveHistory(-1);
  }

  private void goForward() {
    if (hasContent()) getContent().moveHistory(1);
  }

  /**
   * Updates the state of the flags describing the capabilities of this dockable.
   */
  public void refreshFlags() {
    PovPanel content = getContent();
    // Without content or locator the flags keep their previous values.
    if (content == null) return;

    FileEntry loc = content.getLocator();
    if (loc == null) return;

    boolean running = content.isBusy();

    // A busy content disables both capabilities: busy means canPin is false, so pinned is false
    // and the pin action is disabled; canOpen also needs an ALTERNATE artifact.
    canPin = loc.canProduce(ArtifactType.BASE) && !running;
    pinned = getCanPin() && content.isColorFrame();

    if (pinAction != null) pinAction.setEnabled(getCanPin());

    if (hideTitleAction != null) {
      titleVisible = !content.isDetailed();
    }

    sticky = content.isSceneReady();

    canOpen = loc.hasArtifact(ArtifactType.ALTERNATE) && !running;

    if (followAction != null) followAction.setEnabled(getCanOpen());
  }

  /**
   * Updates the state of all flags to match according to the current buffer.
   */
  public void refreshAll() {
    // Set before refreshSelection so the setSelected calls do not re-enter setFollowing through
    // the follow listener; it is reset after the catch, so an exception does not leave it stuck at
    // true.
    refreshing = true;

    try {
      if (!FeatureFlags.TOUCH_SCREEN.isEnabled()) {
        refreshFlags();
        refreshSelection();
      }

      updateTitle();
    } catch (Exception ex) {
      Log.logger.error(ex.getStackTrace());
    }

    refreshing = false;
  }

  private void refreshSelection() {
    // Follow selection is derived from the channel being panoramic, not from a stored flag.
    if (followAction != null) followAction.setSelected(isDisplayed());
    if (pinAction != null) pinAction.setSelected(pinned);
    if (hideTitleAction != null) hideTitleAction.setSelected(!titleVisible);
    if (stickyAction != null) stickyAction.setSelected(sticky);
  }

  /**
   * Creates and adds actions needed to handle the content.
   *
   * @param actionSource the set of actions of this dockable
   */
  private void addNavigationButtons(DefaultDockActionSource actionSource) {
    String newLabel, resetTooltip = strings[30];
    // 41 - 23 = 18, the same number passed to every other button and icon here.
    saveButton = DockActions2.addButton(actionSource, resetTooltip, keyB, 18, event -> goBack());

    newLabel = strings[35];
    resetButton = DockActions2.addButton(actionSource, newLabel, keyA, 41 - 23, event -> goForward());
  }

  private void addRefreshAction(DefaultDockActionSource actionSource) {
    // Asks the content for an asynchronous refresh with the flag true.
    DockActions2.addButton(actionSource, strings[37], strings[41], 18, event -> getContent().refreshAsync(true));
  }

  private void addLocationAction(DefaultDockActionSource actionSource) {
    String newTooltip, newIcon;
    newTooltip = strings[23];
    newIcon = strings[31];
    // The label comes from the owner's settings, looked up with strings[23] and strings[31]; 43 -
    // 25 = 18.
    DockActions2.addButton(actionSource, getOwner().getSettings().getString(newTooltip, newIcon), strings[13], 43 - 25, event -> openCurrent());
  }

  private void openCurrent() {
    PovPanel panel = getContent();
    // Does nothing without a panel or locator; otherwise the owner selects the locator with both
    // flags true.
    FileEntry loc = (panel != null) ? panel.getLocator() : null;

    if (loc != null) {
      getOwner().selectLocator(loc, true, true);
    }
  }

  /**
   * Creates the follow toggle.
   *
   * @param actionSource the set of actions of this dockable
   */
  private void addFollowAction(DefaultDockActionSource actionSource) {
    followAction = new SimpleSelectableAction.Check();

    followAction.setText(Messages.format(strings[22], new Object[0]));

    followAction.setIcon(IconLoader.load(strings[15], strings[40], 18));
    followAction.setSelectedIcon(IconLoader.load(strings[42], strings[36], 18));

    // Wrapping the initial setSelected(false) in refreshing keeps it from driving setFollowing.
    refreshing = true;

    followAction.setSelected(false);

    refreshing = false;

    followAction.addSelectableListener((action, dockables) -> {
      if (!refreshing) {
        setFollowing(followAction.isSelected());
      }
    });

    actionSource.add(new DockAction[]{followAction});
  }

  /**
   * Steps the history state of the content in the direction given by the argument.
   *
   * @param follow indicates the direction
   */
  private void setFollowing(boolean follow) {
    // Turning follow on needs canOpen; turning it off is always allowed. A busy content only has
    // its toggles resynced.
    if (follow && !getCanOpen()) return;

    if (getContent().isBusy()) {
      refreshAll();
      return;
    }

    ArtifactType state = getContent().getChannel();
    // A missing channel is logged and treated as BASE.
    if (state == null) {
      Log.logger.error(strings[17 - 8]);
      state = ArtifactType.BASE;
    }

    // newState is computed before refreshAll and applied after it; a null result leaves the
    // channel unchanged.
    ArtifactType newState = state.withPrimary(follow);
    refreshAll();

    if (newState != null) getContent().setChannel(newState);
  }

  /**
   * Toggles the follow mode depending on the current history state.
   */
  public void toggleFollow() {
    // Follow is requested when the channel is null or not primary; a primary channel gives
    // setFollowing(false).
    setFollowing(getContent().getChannel() == null || !getContent().getChannel().isPrimary());
  }

  private boolean isDisplayed() {
    return content != null && content.getChannel() != null && content.getChannel().isPanoramic();
  }

  /**
   * Creates the pin toggle.
   *
   * @param actionSource the set of actions of this dockable
   */
  private void addPinAction(DefaultDockActionSource actionSource) {
    pinAction = new SimpleSelectableAction.Check();

    pinAction.setText(Messages.format(strings[32], new Object[0]));
    pinAction.setIcon(IconLoader.load(strings[42], strings[25], 18));
    pinAction.setSelectedIcon(IconLoader.load(strings[42], strings[39], 18));

    pinAction.addSelectableListener(new SelectionSyncListener(this));
    actionSource.add(new DockAction[]{pinAction});
  }

  /**
   * Steps the content back to the previous history state.
   */
  public void navigateTo(boolean parent) {
    // parent true needs canPin and returns early when the channel is already secondary; parent
    // false always flips through toggleSecondary.
    if (parent && !getCanPin()) return;

    if (getContent().isBusy()) {
      refreshAll();
      return;
    }

    ArtifactType currentState = getContent().getChannel();
    if (currentState == null) {
      Log.logger.error(strings[18]);
      currentState = ArtifactType.BASE;
    }

    if (parent && currentState.isSecondary()) return;

    ArtifactType parentState = currentState.toggleSecondary();
    refreshAll();

    if (parentState != null) {
      getContent().setChannel(parentState);
    }
  }

  /**
   * Toggles navigation depending on whether the current history state is the root.
   */
  public void toggleNavigation() {
    // A null channel passes false; navigateTo then logs and works from BASE.
    navigateTo(getContent().getChannel() != null && !getContent().getChannel().isSecondary());
  }

  /**
   * Creates the sticky toggle.
   *
   * @param actionSource the set of actions of this dockable
   */
  private void addStickyAction(DefaultDockActionSource actionSource) {
    stickyAction = new SimpleSelectableAction.Check();

    stickyAction.setText(Messages.format(strings[24], new Object[0]));
    stickyAction.setIcon(IconLoader.load(strings[42], strings[16], 18));
    stickyAction.setSelectedIcon(IconLoader.load(strings[42], strings[19], 18));

    stickyAction.addSelectableListener(new CheckSyncListener(this));
    actionSource.add(new DockAction[]{stickyAction});
  }

  /**
   * Turns the sticky mode of the content on or off.
   */
  public void setSticky(boolean sticky) {
    // The sticky field changes only when refreshAll reads isSceneReady back from the content.
    getContent().setSceneActive(sticky);
    refreshAll();
  }

  /**
   * Toggles the sticky mode.
   */
  public void toggleSticky() {
    setSticky(!sticky);
  }

  private void addHiddenAction(DefaultDockActionSource actionSource) {
    hideTitleAction = new SimpleSelectableAction.Check();

    hideTitleAction.setText(Messages.format(strings[29 - 21], new Object[0]));
    hideTitleAction.setIcon(IconLoader.load(strings[42], strings[6 - 1], 18));
    hideTitleAction.setSelectedIcon(IconLoader.load(strings[42], strings[10], 18));

    hideTitleAction.addSelectableListener(new InverseSyncListener(this));
    actionSource.add(new DockAction[]{hideTitleAction});
  }

  /**
   * Shows or hides the title.
   *
   * @param value indicates the visibility to apply
   */
  public void setTitleVisible(boolean value) {
    // refreshFlags may later overwrite the field from content.isDetailed().
    titleVisible = value;
    getContent().setDetailed(!titleVisible);
    refreshAll();
  }

  /**
   * Toggles the title visibility.
   */
  public void toggleTitleVisible() {
    setTitleVisible(!titleVisible);
  }

  private void addMenuAction(DefaultDockActionSource actionSource) {
    SimpleButtonAction menuAction;
    (menuAction = new SimpleButtonAction()).setText(Messages.format(strings[3], new Object[0]));
    menuAction.setIcon(IconLoader.load(strings[42], strings[28], 18));
    // Clicking asks the owner to show getPathTarget(), which is the content.
    menuAction.addActionListener(this::onAction);
    actionSource.add(new DockAction[]{menuAction});
  }

  private void onAction(ActionEvent event) {
    getOwner().show(getPathTarget());
  }

  @Override
  public synchronized void close() {
    // Only content that reports open is set closed and sent onClose.
    super.close();

    if (hasContent() && getContent().isOpen()) {
      getContent().setOpen(false);
      getContent().onClose();
    }
  }

  /**
   * Shows this dockable, picking a locator if none is stored.
   */
  @Override
  public void activate() {
    showItem(true);
  }

  public synchronized boolean showItem(boolean trySelection) {
    // A stored currentItem wins; otherwise, with trySelection, the EventBus's current entry is
    // used, and with none the method logs and returns false without activating.
    FileEntry selected = currentItem;
    if (selected == null && trySelection) {
      if ((selected = EventBus.getInstance().getCurrentEntry(true)) == null) {
        Log.logger.error(strings[0]);
        return false;
      }

      Logger logger = Log.logger;
      logger.warn(strings[7] + selected.getName());
    }

    // Activation order: dockable, content open, front of its parent, then the SHOW_POV_WINDOW
    // event.
    super.activate();
    getContent().setOpen(true);
    getDockParent().setFrontDockable(this);
    getOwner().fireEvent(ViewEvent.SHOW_POV_WINDOW, this);

    // With trySelection false, as from readState, the loaded locator is kept.
    if (trySelection) {
      getContent().setLocator(selected);
    }

    return true;
  }

  // the view's events (ComponentHost.fireEvent), as the twin ViewDockable takes them
  @Override
  public void onModelEvent(Event2 event) {
    // IMAGE_OK and FINISHED reach the refreshAll at the end; HISTORY_CHANGE only relabels the
    // buttons; other types return without refreshing.
    String token = Utils.token();
    String redoLabel = Messages.format(strings[1], new Object[0]);
    String undoLabel = Messages.format(strings[20], new Object[0]);
    switch ((Object) event.getType()) {
      case EventType2.EVT_TYPE_IMAGE_OK:
      case EventType2.EVT_TYPE_FINISHED:
        break;
      case EventType2.EVT_TYPE_HISTORY_CHANGE: {
        // Each button shows its label plus strings[33] plus the first history entry; with back
        // history {"A"}, saveButton is enabled and shows undoLabel + strings[33] + "A". An empty
        // list disables the button and shows the bare label.
        String[] undoList = getContent().getBackHistory();

        undo:
        {
          if (undoList.length == 0) {
            saveButton.setEnabled(false);
            saveButton.setText(undoLabel);
            saveButton.setTooltip(null);
            if (token != null)
              break undo;
          }

          saveButton.setEnabled(true);
          saveButton.setText(undoLabel + strings[33] + undoList[0]);
          saveButton.setTooltip(undoLabel + strings[33] + undoList[0]);
        }

        String[] redoList = getContent().getForwardHistory();

        if (redoList.length == 0) {
          resetButton.setEnabled(false);
          resetButton.setText(redoLabel);
          resetButton.setTooltip(null);
          if (token != null)
            return;
        }

        resetButton.setEnabled(true);
        resetButton.setText(redoLabel + strings[33] + redoList[0]);
        resetButton.setTooltip(redoLabel + strings[33] + redoList[0]);

        if (token == null)
          break;
        return;
      }
      default:
        return;
    }

    PovPanel content = getContent();

    if (content != null || token == null) {
      refreshAll();
    }
  }

  public boolean readState(Element input, BackgroundTask task) {
    // Returns false only without content; once the XML is loaded it returns true, showing the
    // panel if the content is open and otherwise closing it on the event thread.
    String token = Utils.token();
    PovPanel content = getContent();
    if (content == null) return false;

    content.loadFromXml(input, task);
    updateTitle();
    refreshAll();

    if (content.isOpen()) {
      showItem(false);
      if (token != null) {
        return true;
      }
    }

    closeSafely();

    return true;
  }

  /**
   * Closes this panel on the event dispatch thread, waiting for it if called from another thread.
   */
  private void closeSafely() {
    // Off the event thread, invokeAndWait blocks the caller until close finishes; an exception
    // inside close arrives as InvocationTargetException and is logged.
    String token = Utils.token();
    try {
      Runnable run = () -> close();
      if (SwingUtilities.isEventDispatchThread()) {
        run.run();
        if (token != null) {
          return;
        }
      }

      SwingUtilities.invokeAndWait(run);
    } catch (InvocationTargetException ex) {
      Log.logger.error(ex.toString());
    } catch (InterruptedException ex) {
      Log.logger.error(ex.toString());
      // Restores the interrupt flag that invokeAndWait cleared.
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Returns a description of the shown locator.
   *
   * @return the description
   */
  public String getDescription() {
    PovPanel panel = getContent();
    if (panel == null || panel.getLocator() == null) {
      // Without a locator this gives emptyTitle; otherwise strings[4] (9 - 5) + name + emptyText.
      return emptyTitle;
    } else {
      String title = panel.getLocator().getName();
      return strings[9 - 5] + title + emptyText;
    }
  }

  @Override
  protected java.nio.file.Path getStoragePath() {
    // The key is configKey + strings[26] (38 - 12); a missing setting gives null, otherwise the
    // value's text is turned into a Path.
    Object path = getOwner().getSettings().get(getConfigKey() + strings[38 - 12]);

    if (path == null) return null;
    return Paths.get(path.toString());
  }

  private String getConfigKey() {
    return configKey;
  }

  @Override
  @Nullable
  public ComponentHost getNode() {
    // May be null; getPathTarget and getComponent return this same content.
    return getContent();
  }

  // the view the panel shows, as its twins hand theirs to the docking path
  @Override
  public ComponentHost getPathTarget() {
    return getNode();
  }

  @Override
  public Component getComponent() {
    return getContentAlt();
  }

}
