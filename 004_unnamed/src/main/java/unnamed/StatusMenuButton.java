/*
 * Implements a status-bar button that collects notification entries (DisplayItem objects) and
 * shows them through a filter popup menu and small hover popups. New entries pass through wrap,
 * which gives each one an id, stores it in the items map and the orderedIds list, marks the button
 * busy and refreshes any open menu. While busy, a scheduled task swaps the button between two
 * icons, and clicking the button clears busy and toggles the menu. Entries leave through attach or
 * setVisible, which drop them from both collections and clear busy once none remain.
 * checkDirectories adds entries that let the user create missing configured folders.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.apache.logging.log4j.Logger;

public class StatusMenuButton extends Toolkit2 implements MenuOwner {
  /**
   * Text table filled by the static block and read by index for log messages, dialog text, icon
   * names and button labels.
   */
  private static final String[] strings;

  static {
    // Fills the text table first, because every named constant below reads from it. Each chunk's
    // characters are XORed with a key combined with a mask that repeats every seven positions.
    String[] decoded = new String[18];
    int count = 0;
    String data = "";
    int dataLength = "".length();
    char chunkLength = '2';
    int position = -1;
    decoding:
    while (true) {
      int key = 8;
      String chunk = data.substring(++position, position + chunkLength);
      int stage = -1;
      while (true) {
        char[] chars = chunk.toCharArray();
        int length = chars.length;
        int index = 0;
        // a chunk of at most one character is decoded once before its length is checked
        boolean decodeFirst = length <= 1;
        while (decodeFirst || index < length) {
          decodeFirst = false;
          int mask;
          switch (index % 7) {
            case 0:
              mask = 86;
              break;
            case 1:
              mask = 118;
              break;
            case 2:
              mask = 41;
              break;
            case 3:
              mask = 88;
              break;
            case 4:
              mask = 79;
              break;
            case 5:
              mask = 70;
              break;
            default:
              mask = 60;
              break;
          }
          chars[index] = (char) (chars[index] ^ (key ^ mask));
          index++;
        }
        String value = new String(chars).intern();
        decoded[count++] = value;
        // After each chunk, the next character of the data gives the length of the following
        // chunk. The key changes from 8 to 62 for the second stage.
        if ((position += chunkLength) < dataLength) {
          chunkLength = data.charAt(position);
          if (stage != 0) {
            continue decoding;
          }
        } else if (stage == 0) {
          break decoding;
        } else {
          data = "";
          dataLength = "".length();
          chunkLength = '\u0013';
          position = -1;
        }
        key = 62;
        chunk = data.substring(++position, position + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
    errorTitle = strings[13];
    iconName = strings[2];
    labelText = strings[6];
    dialogLabel = strings[4];
    errorPathPrefix = strings[12];
    // Background colour for list rows while flashItems highlights them.
    highlightColor = new Color(159, 204, 255);
    instance = null;
    // Both button icons load at size 32. The busy icon and the idle icon alternate while entries
    // are pending.
    busyIcon = IconLoader.load(strings[7], strings[16], 32);
    idleIcon = IconLoader.load(strings[2], strings[9], 32);
    // The button is at most 40 wide and may be any height. Panels are at most 250 tall and may be
    // any width.
    buttonMaxSize = new Dimension(40, Integer.MAX_VALUE);
    panelMaxSize = new Dimension(Integer.MAX_VALUE, 250);
    // Ids start at 0. wrap gives one to any entry whose id is negative.
    idCounter = new AtomicInteger(0);
  }

  private static final double blinkPeriod = 500000000.0;
  private static final double flashDelay = 200000000.0;
  /**
   * volatile so that the double-checked locking in getInstance never sees a half-built instance.
   */
  private static volatile StatusMenuButton instance;
  private static final int maxBlinks = 5;
  private static final int warningMessageType = 2;
  private static final String errorTitle;
  private static final String iconName;
  private static final String labelText;
  private static final Color highlightColor;
  private static final String errorPathPrefix;
  private static final String dialogLabel;
  private static final ImageIcon busyIcon;
  private static final ImageIcon idleIcon;
  public static final Dimension buttonMaxSize;
  public static final Dimension panelMaxSize;
  public static final int defaultRowHeight = 35;
  private static final int heightDivisor = 3;
  private static final int widthDivisor = 6;
  static final AtomicInteger idCounter;

  /**
   * Private, so instances come only from getInstance. A click refreshes the icon if busy, clears
   * busy (which updates the icon again) and then toggles the filter menu.
   */
  private StatusMenuButton() {
    button = new JButton();
    button.setMaximumSize(buttonMaxSize);
    this.updateIcon();
    button.addActionListener(event -> {
      if (this.isBusy()) {
        this.updateIcon();
      }
      this.setBusy(false);
      this.toggleMenu();
    });
    // screenSize must be filled before computeSize, which reads it.
    screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
    panelSize = this.computeSize();
  }

  /**
   * Checks three folders: the base directory, the secondary directory and the validator path. For
   * each one that is missing, it adds an entry whose button tries mkdirs.
   */
  public void checkDirectories(AppContext5 appContext5) {
    AppSettings appSettings = AppSettings.getInstance();
    FileValidationWatcher fileValidationWatcher = AppContext5.getInstance().getFileValidationWatcher();
    Path path = appSettings.getBaseDirectory();
    File file = path.toFile();
    if (!file.exists()) {
      Object[] objectArray = new Object[2];
      // The two-element array holds the message text and the listener. createDefault chooses the
      // EntryKind that accepts this shape.
      objectArray[0] = strings[5] + String.valueOf(path) + strings[10];
      objectArray[1] = (ActionListener) event -> {
        if (!file.mkdirs()) {
          Logger logger = Log.logger;
          logger.error(strings[1] + String.valueOf(path));
          String string = Messages.format(strings[13], new Object[0]) + "\n" + path;
          JOptionPane.showMessageDialog(appContext5.getMainFrame(), string, strings[13], JOptionPane.WARNING_MESSAGE);
        }
        // Runs even after a failed mkdirs, so the entry is removed whether or not the folder was
        // created.
        this.attach((DisplayItem) event.getSource());
      };
      // Only a ToolPanel4 result gets its icon and label and is registered. A null or any other
      // result is dropped without a message.
      if (this.createDefault(objectArray) instanceof ToolPanel4 toolPanel) {
        toolPanel.getActionButton().setIcon(IconLoader.load(strings[2], strings[11], 16));
        toolPanel.getActionButton().setText(strings[3]);
        this.wrap(toolPanel);
      }
    }
    File file2 = appSettings.getSecondaryDirectory().toFile();
    // The secondary folder is checked only when it differs from the base folder, so one missing
    // folder never produces two entries.
    if (!file.equals(file2) && !file2.exists()) {
      this.offerCreateFolder(appContext5, file2);
    }
    // A null validator skips this check.
    if (fileValidationWatcher.getValidator() != null && !fileValidationWatcher.getValidator().getPath().toFile().exists()) {
      this.offerAssetDirectory(appContext5, fileValidationWatcher);
    }
  }

  /**
   * Same pattern as the base-directory entry, but for the validator's path.
   */
  private void offerAssetDirectory(AppContext5 appContext5, FileValidationWatcher fileValidationWatcher) {
    File file = fileValidationWatcher.getValidator().getPath().toFile();
    Object[] objectArray = new Object[2];
    objectArray[0] = strings[15] + file.getPath() + strings[4];
    objectArray[1] = (ActionListener) event -> {
      if (!file.mkdirs()) {
        Logger logger = Log.logger;
        logger.error(strings[13] + String.valueOf(file.toPath()));
        String string = Messages.format(strings[13], new Object[0]) + "\n" + file.toPath();
        JOptionPane.showMessageDialog(appContext5.getMainFrame(), string, strings[8], JOptionPane.WARNING_MESSAGE);
      }
      this.attach((DisplayItem) event.getSource());
    };
    if (this.createDefault(objectArray) instanceof ToolPanel4 toolPanel) {
      toolPanel.getActionButton().setIcon(IconLoader.load(strings[2], strings[12], 16));
      toolPanel.getActionButton().setText(strings[6]);
      this.wrap(toolPanel);
    }
  }

  /**
   * Same pattern as the base-directory entry, but for the secondary folder passed in.
   */
  private void offerCreateFolder(AppContext5 appContext5, File file) {
    Object[] objectArray = new Object[2];
    objectArray[0] = strings[0] + file.getPath() + strings[4];
    objectArray[1] = (ActionListener) event -> {
      if (!file.mkdirs()) {
        Logger logger = Log.logger;
        logger.error(strings[13] + String.valueOf(file.toPath()));
        String string = Messages.format(strings[13], new Object[0]) + "\n" + file.toPath();
        JOptionPane.showMessageDialog(appContext5.getMainFrame(), string, strings[17], JOptionPane.WARNING_MESSAGE);
      }
      this.attach((DisplayItem) event.getSource());
    };
    if (this.createDefault(objectArray) instanceof ToolPanel4 toolPanel) {
      toolPanel.getActionButton().setIcon(IconLoader.load(strings[2], strings[12], 16));
      toolPanel.getActionButton().setText(strings[6]);
      this.wrap(toolPanel);
    }
  }

  /**
   * Width is the larger of twelve button widths and a sixth of the screen width. Height is a third
   * of the screen height. Example: with a 1920x1080 screen and a 40-wide button, max(480, 320) =
   * 480 and 1080/3 = 360.
   */
  final Dimension computeSize() {
    return new Dimension(Math.max((int) this.button.getPreferredSize().getWidth() * 12, (int) this.screenSize.getWidth() / 6),
        (int) this.screenSize.getHeight() / 3);
  }

  /**
   * Each call builds a fresh FilterPopup owned by this button.
   */
  private synchronized FilterPopup createMenu() {
    return new FilterPopup(this);
  }

  /**
   * Lazy singleton using double-checked locking. Only the first caller constructs the instance.
   */
  public static StatusMenuButton getInstance() {
    if (instance == null) {
      synchronized (StatusMenuButton.class) {
        if (instance == null) {
          instance = new StatusMenuButton();
        }
      }
    }
    return instance;
  }

  public JButton getButton() {
    return this.button;
  }

  @Override
  public DisplayItem createFrom(ActionHandler actionHandler, Object ... objectArray) {
    return this.wrap(actionHandler.create(this, objectArray));
  }

  @Override
  public DisplayItem wrap(DisplayItem displayItem) {
    int[] flags = ColorCache.getState();
    if (displayItem != null) {
      if (displayItem.getId() < 0) {
        displayItem.setId(StatusMenuButton.nextId());
      }
      if (this.items.containsKey(displayItem.getId())) {
        this.items.replace(displayItem.getId(), displayItem);
        if (flags == null) {
          this.items.put(displayItem.getId(), displayItem);
        }
      } else {
        this.items.put(displayItem.getId(), displayItem);
      }
      if (!this.orderedIds.contains(displayItem.getId())) {
        this.orderedIds.add(displayItem.getId());
      }
      this.setBusy(true);
      this.updateIcon();
    }
    this.init();
    return displayItem;
  }

  @Override
  public void setVisible(DisplayItem displayItem, boolean bl) {
    int[] flags = ColorCache.getState();
    if (this.popupMenu != null && !bl) {
      this.popupMenu.hide();
      this.popupMenu = null;
      return;
    }
    if (bl && this.popupMenu != null) {
      this.popupMenu.hide();
    }
    this.items.remove(displayItem.getId());
    if (this.orderedIds.contains(displayItem.getId())) {
      int n = this.orderedIds.indexOf(displayItem.getId());
      this.orderedIds.remove(n);
    }
    if (this.items.isEmpty() && !this.orderedIds.isEmpty()) {
      this.setBusy(false);
      if (flags != null) {
        this.init();
        return;
      }
    }
    // Once no entries remain, leftover ids are cleared and busy drops, which stops the icon
    // blinking.
    if (this.items.isEmpty()) {
      this.orderedIds.clear();
      this.setBusy(false);
    }
    this.init();
  }

  @Override
  public void attach(DisplayItem displayItem) {
    int[] flags = ColorCache.getState();
    if (this.popupMenu != null) {
      this.popupMenu.hide();
      this.popupMenu = null;
      return;
    }
    this.items.remove(displayItem.getId());
    if (this.orderedIds.contains(displayItem.getId())) {
      int n = this.orderedIds.indexOf(displayItem.getId());
      this.orderedIds.remove(n);
    }
    if (this.items.isEmpty() && !this.orderedIds.isEmpty()) {
      this.setBusy(false);
      if (flags != null) {
        this.init();
        return;
      }
    }
    if (this.items.isEmpty()) {
      this.orderedIds.clear();
      this.setBusy(false);
    }
    this.init();
  }

  @Override
  public void init() {
    if (this.activeMenu != null) {
      this.activeMenu.refresh(this.searchText);
    }
  }

  public void lookupItem(int n) {
    this.items.get(n);
  }

  /**
   * A null panel is ignored. Otherwise a press on the panel is routed to this button.
   */
  public void attachMouseListener(ControlPanel controlPanel) {
    if (controlPanel != null) {
      controlPanel.addMouseListener(new StatusMenuPressListener(this));
    }
  }

  /**
   * Shares one handler among the hosts. Any mouse press on a host closes the filter menu.
   */
  public void addListeners(Iterable<ComponentHost> iterable) {
    int[] flags = ColorCache.getState();
    EventHandler handler = event -> {
      if (event.getType() == EventType2.EVT_TYPE_MOUSE_PRESSED) {
        this.hideMenu();
      }
    };
    Iterator<ComponentHost> iterator = iterable.iterator();
    boolean checkNext = flags != null;
    while (true) {
      if (checkNext) {
        if (!iterator.hasNext()) {
          return;
        }
        checkNext = false;
        continue;
      }
      iterator.next().addEventHandler(handler);
      checkNext = true;
    }
  }

  /**
   * Hides the menu's popup and forgets the menu, so the next show or toggle builds a new one.
   */
  final synchronized void hideMenu() {
    if (this.activeMenu != null && this.activeMenu.popup != null) {
      this.activeMenu.popup.setVisible(false);
    }
    this.activeMenu = null;
  }

  /**
   * Reuses the open menu if there is one, otherwise builds one, then makes its widgets visible.
   */
  public synchronized void showMenu() {
    if (this.activeMenu == null) {
      this.activeMenu = this.createMenu();
    }
    this.activeMenu.widgets.setVisible(true);
  }

  /**
   * Closes any open menu. When ColorCache state is non-null, it stops there, so a second click
   * closes the menu. Otherwise it closes any hover popup and opens a fresh menu.
   */
  private synchronized void toggleMenu() {
    int[] flags = ColorCache.getState();
    if (this.activeMenu != null) {
      this.hideMenu();
      if (flags != null) {
        return;
      }
    }
    if (this.popupMenu != null) {
      this.popupMenu.hide();
      this.popupMenu = null;
    }
    this.activeMenu = this.createMenu();
  }

  /**
   * Atomic, so concurrent wraps never get the same id.
   */
  private static int nextId() {
    return idCounter.getAndIncrement();
  }

  @Override
  public ActionListener createListener(DisplayItem displayItem) {
    return event -> this.attach(displayItem);
  }

  @Override
  public void detach(DisplayItem displayItem) {
    if (this.activeMenu != null) {
      return;
    }
    if (this.popupMenu != null) {
      JPopupMenu jPopupMenu = this.popupMenu;
      this.popupMenu = null;
      SwingUtilities.invokeLater(() -> jPopupMenu.setVisible(false));
    }
    AppContext5 appContext5 = AppContext5.getInstance();
    if (appContext5 == null) {
      return;
    }
    JFrame jFrame = appContext5.getMainFrame();
    if (jFrame == null || !jFrame.isVisible()) return;
    // Sets the HOVER width before getComponent so that the component is built at panel width.
    ViewMode2.HOVER.setWidth((int) this.getSize().getWidth());
    Component component = displayItem.getComponent(ViewMode2.HOVER);
    int width = (int) panelSize.getWidth();
    component.getPreferredSize();
    this.button.getPreferredSize();
    Box box = Box.createVerticalBox();
    box.add(component);
    // The box is panelSize width. Its height is bounded between 15 and 200 but keeps its own
    // preferred height.
    box.setMinimumSize(new Dimension(width, 15));
    box.setMaximumSize(new Dimension(width, 200));
    Dimension preferredSize = box.getPreferredSize();
    box.setPreferredSize(new Dimension(width, preferredSize.height));
    // the popup opens above the button, aligned to its right edge
    int x = this.button.getWidth() - width;
    int y = -preferredSize.height;
    // Stored so that attach, setVisible and toggleMenu can close it later.
    this.popupMenu = new OwnerPopupMenu(this);
    this.popupMenu.add(box);
    this.popupMenu.show(this.button, x, y);
  }

  /**
   * When idle, shows the idle icon. When busy, shows the busy icon and schedules the blink task
   * only if it is not already queued, so repeated calls never stack blink tasks.
   */
  private void updateIcon() {
    int[] flags = ColorCache.getState();
    if (!this.isBusy()) {
      this.button.setIcon(idleIcon);
      if (flags != null) {
        this.button.repaint();
        this.button.revalidate();
        return;
      }
    }
    this.button.setIcon(busyIcon);
    if (Scheduler.find(this.iconBlinkTask) == null) {
      Scheduler.schedule(this.iconBlinkTask, 500000000L, 0L);
    }
    this.button.repaint();
    this.button.revalidate();
  }

  /**
   * Swaps to the other icon on each run while busy and reschedules itself. Once busy is false, it
   * sets the idle icon and stops.
   */
  private void blinkIcon() {
    int[] flags = ColorCache.getState();
    if (this.isBusy() && this.button.getIcon() == idleIcon) {
      this.button.setIcon(busyIcon);
      if (flags == null) {
        this.button.setIcon(idleIcon);
      }
    } else {
      this.button.setIcon(idleIcon);
    }
    if (this.isBusy()) {
      Scheduler.schedule(this.iconBlinkTask, 500000000L, 0L);
    }
  }

  /**
   * Toggles the highlight on the rows of all ordered ids. A copy of the list is walked so that
   * changes during the pass do not disturb it. A missing entry ends the pass at once without
   * rescheduling.
   */
  private void flashItems() {
    int[] flags = ColorCache.getState();
    List<Integer> ids = new CopyOnWriteArrayList<>(this.orderedIds);
    Iterator<Integer> iterator = ids.iterator();
    boolean checkNext = flags != null;
    while (true) {
      if (checkNext) {
        if (!iterator.hasNext()) {
          break;
        }
        checkNext = false;
        continue;
      }
      int id = iterator.next();
      if (this.items.get(id) == null) {
        return;
      }
      Component component = this.items.get(id).getComponent(ViewMode2.LIST);
      if (!ids.isEmpty()) {
        this.highlightComponent(component);
      }
      checkNext = true;
    }
    // Flipped after the pass so that every row in one pass shares the same state.
    this.highlightOn = !this.highlightOn;
    // Reschedules while blinkCount is 0 through 5, which is six more passes. After that, it clears
    // the row backgrounds, the id list and the count.
    if (!this.orderedIds.isEmpty() && this.blinkCount <= 5) {
      Scheduler.schedule(this.flashTask, 200000000L, 0L);
      ++this.blinkCount;
      if (flags != null) return;
    }
    Iterator<Integer> resetIterator = ids.iterator();
    checkNext = flags != null;
    while (true) {
      if (checkNext) {
        if (!resetIterator.hasNext()) {
          break;
        }
        checkNext = false;
      } else {
        int id = resetIterator.next();
        Component component = this.items.get(id).getComponent(ViewMode2.LIST);
        if (component instanceof JPanel) {
          ((JPanel) component).setBackground(null);
        }
        checkNext = true;
      }
    }
    // With the id list empty, flashing has nothing to highlight until wrap adds new ids.
    this.orderedIds.clear();
    this.blinkCount = 0;
  }

  /**
   * Sets the highlight colour when highlightOn is false and clears the background otherwise. Only
   * JPanel components change.
   */
  private void highlightComponent(Component component) {
    int[] flags = ColorCache.getState();
    if (!this.highlightOn) {
      if (!(component instanceof JPanel)) return;
      JPanel jPanel = (JPanel) component;
      jPanel.setBackground(highlightColor);
      component.revalidate();
      component.repaint();
      if (flags != null) return;
    }
    if (component instanceof JPanel) {
      JPanel jPanel = (JPanel) component;
      jPanel.setBackground(null);
      component.revalidate();
      component.repaint();
    }
  }

  private boolean isBusy() {
    return this.busy.get();
  }

  /**
   * Every change updates the icon, so setting busy to true starts the blinking.
   */
  private void setBusy(boolean bl) {
    this.busy.set(bl);
    this.updateIcon();
  }

  @Override
  @Nullable
  public DisplayItem createDefault(Object ... objectArray) {
    int[] flags = ColorCache.getState();
    if (objectArray.length != 0) {
      EntryKind[] entryKindArray = EntryKind.values();
      int n = entryKindArray.length;
      int n2 = 0;
      boolean checkBounds = flags != null;
      while (true) {
        if (checkBounds) {
          if (n2 >= n) break;
          checkBounds = false;
        } else {
          EntryKind entryKind = entryKindArray[n2];
          if (entryKind.matches(objectArray)) {
            return entryKind.create(this, objectArray);
          }
          ++n2;
          checkBounds = true;
        }
      }
    }
    Log.logger.error(strings[14]);
    return null;
  }

  @Override
  public DisplayItem createFor(ContextInfo contextInfo, Options options) {
    return ActionPanelFactory.create(AppContext5.getInstance(), contextInfo, options);
  }

  @Override
  @NotNull
  public DisplayItem createButton(String string, String string2, String string3, ActionListener actionListener) {
    ToolPanel4 toolPanel = new ToolPanel4(this);
    toolPanel.setActionText(string2);
    toolPanel.setMessage(string);
    toolPanel.setTitle(string3);
    toolPanel.addActionHandler(actionListener);
    return toolPanel;
  }

  @Override
  public DisplayItem createInstance(Object ... objectArray) {
    DisplayItem displayItem = this.createDefault(objectArray);
    return this.wrap(displayItem);
  }

  @Override
  public DisplayItem invoke(DisplayItem displayItem, Object ... objectArray) {
    DisplayItem displayItem2 = this.createDefault(objectArray);
    displayItem2.setId(displayItem.getId());
    return this.wrap(displayItem2);
  }

  @Override
  public DisplayItem combine(DisplayItem displayItem, DisplayItem displayItem2) {
    displayItem2.setId(displayItem.getId());
    return this.wrap(displayItem2);
  }

  @Override
  public Dimension getSize() {
    return panelSize;
  }

  /**
   * The message text becomes the only argument to createDefault. When bl is true, the new entry
   * also pops up above the button.
   */
  public static void show(@NotNull Messages messages, boolean bl) {
    StatusMenuButton statusMenuButton = StatusMenuButton.getInstance();
    DisplayItem displayItem = statusMenuButton.createInstance(messages.toString());
    if (bl) {
      statusMenuButton.detach(displayItem);
    }
  }

  /**
   * Reverse key order, so iteration yields the newest ids first, since ids only grow.
   */
  final Map<Integer, DisplayItem> items = new TreeMap<Integer, DisplayItem>(Collections.reverseOrder());
  private final AtomicBoolean busy = new AtomicBoolean(false);
  final JButton button;
  /**
   * Kept as fields so that Scheduler.find and schedule receive the same Runnable each time.
   */
  private final Runnable iconBlinkTask = this::blinkIcon;
  private final Runnable flashTask = this::flashItems;
  Dimension screenSize = new Dimension();
  /**
   * Static and shared, set by the constructor through computeSize.
   */
  static Dimension panelSize;
  /**
   * Null means the filter menu is closed.
   */
  FilterPopup activeMenu = null;
  /**
   * The current hover popup, or null when none is shown.
   */
  JPopupMenu popupMenu = null;

  @Override
  public JPopupMenu getPopup() {
    return this.popupMenu;
  }

  @Override
  public void setPopup(JPopupMenu popup) {
    this.popupMenu = popup;
  }

  /**
   * Ids in the order they arrived, with no duplicates. Removed together with items, and walked by
   * flashItems.
   */
  private List<Integer> orderedIds = new ArrayList<Integer>();
  /**
   * Passed to the menu's refresh on each init.
   */
  String searchText = "";
  /**
   * Alternates after each flash pass. false means the next pass highlights.
   */
  private boolean highlightOn = false;
  /**
   * Counts flash passes and resets to 0 when flashing ends.
   */
  private int blinkCount = 0;
}
