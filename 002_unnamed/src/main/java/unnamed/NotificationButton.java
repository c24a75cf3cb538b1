/*
 * Provides a single shared toolbar button that collects notification items, shows them in a hover
 * popup or a filterable detail panel, and blinks its icon while any are active. Items are built by
 * the first factory that accepts the given arguments, registered by id in itemsById and queued in
 * pendingIds, and removed through removeItem or dismissItem, which turn the button inactive once
 * none remain. checkDirectories posts items whose action button creates a missing directory and
 * then dismisses the item. The blinking icon reschedules itself through Scheduler for as long as
 * the active flag stays set.
 */
package unnamed;

import annotations.NonNull;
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

public class NotificationButton extends ComponentFactory2 implements MenuOwner {

    /**
     * Kept in descending key order, so iteration yields the highest id first; with ids 0, 1 and 2
     * it visits 2, 1, 0. Linked items share one key and replace each other.
     */
    final Map<Integer, ActionRequest> itemsById = new TreeMap<>(Collections.reverseOrder());

    ///////////////////////////////////////////////////////////////////////////
    // Static data
    ///////////////////////////////////////////////////////////////////////////

    private final static double iconSwapDelay = 5.00e+08d;
    /**
     * Passed to Scheduler as a long delay for the list-highlight task, just as iconSwapDelay is
     * for the icon task.
     */
    private final static double listFlashDelay = 2.00e+08d;

    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object.
     */
    private volatile static NotificationButton instance;

    ///////////////////////////////////////////////////////////////////////////
    // Static data
    ///////////////////////////////////////////////////////////////////////////

    private static final int blinkLimit = 5;
    /**
     * blinkLimit caps the reschedules in flashItems: with flashCount checked at 0 through 5 the
     * task reschedules six times and stops on the next run.
     */
    private static final int retryCount = 2;
    private static final String iconBase;
    private static final ImageIcon activeIcon;
    private static final ImageIcon inactiveIcon;
    public static final Dimension narrowSize;
    public static final Dimension WIDE_SIZE;
    public static final int rowHeight = 35;

    ///////////////////////////////////////////////////////////////////////////
    // Instance data
    ///////////////////////////////////////////////////////////////////////////

    private final AtomicBoolean active = new AtomicBoolean(false);
    /**
     * Its preferred width feeds computePopupSize, so the icon must be set before that size is
     * taken.
     */
    final JButton button;
    /**
     * Each method reference is stored once so the same Runnable object is passed to every schedule
     * call and to the getScheduled lookup.
     */
    private final Runnable iconTask = this::blinkIcon;
    private final Runnable flashTask = this::flashItems;
    /**
     * Filled from the toolkit in the constructor before computePopupSize reads it.
     */
    Dimension screenSize = new Dimension();
    /**
     * Static but set by each constructor call; the singleton makes that a single assignment.
     */
    static Dimension itemSize;
    ItemFilterPanel detailWindow = null;
    JPopupMenu popup = null;
    /**
     * Ids still waiting to be highlighted; addItem adds each id at most once and flashItems clears
     * the list when it finishes.
     */
    private List<Integer> pendingIds = new ArrayList<>();
    String filterText = ""; // Passed to ItemFilterPanel when refreshing
    private boolean flashPhase = false;
    /**
     * Counts reschedules of the flash task; it is reset to 0 when flashing ends.
     */
    private int flashCount = 0;

    // Counter used for item indices
    static final AtomicInteger idCounter;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    private NotificationButton() {
        // Clicking the button refreshes the icon, clears the active state (stopping the blink) and
        // toggles the detail panel through resetDetail.
        button = new JButton();
        button.setMaximumSize(narrowSize);
        updateIcon();
        button.addActionListener(actionEvent -> {
            if (this.isActive())
                updateIcon();
            setActive(false);
            resetDetail();
        });
        // The screen size has to be stored before computePopupSize runs on the next line, since
        // both popup dimensions depend on it.
        screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        itemSize = computePopupSize();
    }

///////////////////////////////////////////////////////////////////////////
// Implementation
///////////////////////////////////////////////////////////////////////////

    // Check if application data structure is available
    public void checkDirectories(AppContext4 context) {
        // Check application data directory
        AppPaths paths = AppPaths.getInstance();
        // The processor comes from the global context, while the context argument only supplies
        // the frame for warning dialogs.
        FileChangeProcessor processor = AppContext4.getInstance().getFileChangeProcessor();

        // Check application data directory
        Path appdir = paths.getAppDirectory();
        File appDirFile = appdir.toFile();

        if (!appDirFile.exists() ) {
            // The factory arguments are the message text followed by the listener; createByFactory
            // picks the first factory that accepts this pair.
            Object[] args = new Object[2];
            args[0] = stringTable[13] + appdir + stringTable[6];

            // Runs when the item's action button is pressed: a failed mkdirs logs and warns, and
            // in both cases the item is dismissed. The event source has to be the ActionRequest
            // itself for the cast to hold.
            ActionListener listener = e -> {
                if (!appDirFile.mkdirs()) {
                    Log.logger.error(stringTable[17] + appdir);
                    String message = Messages.format(stringTable[12], new Object[0]) + "\n" + appdir;
                    JOptionPane.showMessageDialog(context.getFrame(), message, stringTable[12], JOptionPane.WARNING_MESSAGE);
                }
                dismissItem(((ActionRequest) e.getSource()));
            };
            args[1] = listener;

            // Only an ActionItemPanel result gets its button configured and is added; any other or
            // null result is dropped without showing.
            if (createByFactory(args) instanceof ActionItemPanel panel) {
                panel.getActionButton().setIcon(IconLoader.load(iconBase, stringTable[14], 16));
                panel.getActionButton().setText(stringTable[8]);
                addItem(panel);
            }
        }

        // Check the secondary data directory
        File helperDirFile = paths.getSecondaryDirectory().toFile();

        // Skipped when the secondary directory is the same path as the main one, so a single
        // missing folder is offered only once.
        if (!appDirFile.equals(helperDirFile) && !helperDirFile.exists() ) {
            ensureFileDirectory(context, helperDirFile);
        }

        // Check the validator's directory
        if (processor.getValidator() != null &&
                !processor.getValidator().getPath().toFile().exists()) {
            ensureDirectory(context, processor);
        }
    }

    /**
     * Posts an item offering to create the validator's directory; it follows the same message,
     * listener and factory steps as checkDirectories.
     */
    private void ensureDirectory(AppContext4 context, FileChangeProcessor processor) {
        File dir = processor.getValidator().getPath().toFile();
        Object[] args = new Object[2];
        args[0] = stringTable[2] + dir.getPath() + stringTable[5];

        ActionListener listener = e -> {
            if (!dir.mkdirs()) {
                Log.logger.error(stringTable[12] + dir.toPath());
                String errorMsg = Messages.format(stringTable[12], new Object[0]) + "\n" + dir.toPath();
                JOptionPane.showMessageDialog(context.getFrame(), errorMsg, stringTable[0], JOptionPane.WARNING_MESSAGE);
            }
            dismissItem(((ActionRequest) e.getSource()));
        };
        args[1] = listener;

        if (createByFactory(args) instanceof ActionItemPanel panel) {
            panel.getActionButton().setIcon(IconLoader.load(stringTable[9], stringTable[7], 16));
            panel.getActionButton().setText(stringTable[4]);
            addItem(panel);
        }
    }



    /**
     * Posts an item offering to create the given directory with mkdirs, so missing parent folders
     * are created as well.
     */
    private void ensureFileDirectory(AppContext4 context, File file) {

        Object[] args = new Object[2];
        args[0] = stringTable[1] + file.getPath() + stringTable[6];

        ActionListener listener = e -> {
            if (!file.mkdirs()) {
                Log.logger.error(stringTable[12] + file.toPath());
                String errorMsg = Messages.format(stringTable[12], new Object[0]) + "\n" + file.toPath();
                JOptionPane.showMessageDialog(context.getFrame(),
                        errorMsg,
                        stringTable[16],
                        JOptionPane.WARNING_MESSAGE);
            }
            dismissItem(((ActionRequest) e.getSource()));
        };
        args[1] = listener;

        if (createByFactory(args) instanceof ActionItemPanel panel) {
            panel.getActionButton().setIcon(IconLoader.load(iconBase, stringTable[14], 16));
            panel.getActionButton().setText(stringTable[8]);
            addItem(panel);
        }
    }

    // Compute popup size from the button and screen sizes
    final Dimension computePopupSize() {
        // Width is the larger of twelve button widths and a sixth of the screen, height a third of
        // the screen. With a 40-pixel button on a 1920x1080 screen: max(480, 320) = 480 wide and
        // 360 high.
        return new Dimension(
                Math.max(((int) button.getPreferredSize().getWidth()) * 12,
                        (int) screenSize.getWidth() / 6),
                (int) screenSize.getHeight() / 3);
    }

    // Create filterable popup panel
    private synchronized ItemFilterPanel createDetailWindow() {
        return new ItemFilterPanel(this);
    }

    public static NotificationButton getInstance() {

        // Double-checked locking: the unlocked test avoids synchronizing once the instance exists,
        // and the test inside the lock stops two threads from both constructing.
        if (instance == null) {
            synchronized (NotificationButton.class) {
                if (instance == null)
                    instance = new NotificationButton();
            }
        }

        return instance;
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public ActionRequest buildItem(ItemFactory category, Object... args) {
        // The category builds the item and addItem registers it, so a null result only triggers a
        // refresh.
        return addItem(category.createItem(this, args));
    }

    // Add ActionRequest item
    @Override
    public ActionRequest addItem(ActionRequest item) {
        if (item != null) {
            // A negative index marks an item with no id yet; it gets the next counter value, so
            // later items sort ahead of earlier ones.
            if (item.getIndex() < 0)
                item.setIndex(nextId());

            // An existing key means a linked item, which replaces the old entry in the same
            // position.
            if (itemsById.containsKey(item.getIndex())) {
                itemsById.replace(item.getIndex(), item);
            } else
                itemsById.put(item.getIndex(), item);

            if (!pendingIds.contains(item.getIndex()))
                pendingIds.add(item.getIndex());

            // setActive already calls updateIcon; the icon is set again right after it.
            setActive(true);
            updateIcon();
        }
        // Runs even for a null item so an open detail panel stays in step with the list.
        refreshPopup(); // Update while list active
        return item;
    }


    // Remove ActionRequest item
    @Override
    public void removeItem(ActionRequest item, boolean hiding) {
        // With a popup open and hiding false, the call only closes and drops the popup and leaves
        // the item registered. With hiding true the popup is hidden but kept, and removal goes
        // ahead.
        if (popup != null && !hiding) {
            popup.hide();
            popup = null;
            return;
        } else if (hiding && popup != null) {
            popup.hide();
        }

        itemsById.remove(item.getIndex());

        if (pendingIds.contains(item.getIndex()))
            pendingIds.remove(pendingIds.indexOf(item.getIndex()));

        // Once no items remain the button goes inactive, which stops the blink. Ids still pending
        // are kept in the first branch and cleared in the second.
        if (itemsById.isEmpty() && !pendingIds.isEmpty()) {
            setActive(false);
            refreshPopup();
            return;
        } else if (itemsById.isEmpty()) {
            pendingIds.clear();
            setActive(false);
        }
        refreshPopup();
    }

    // Detailed remove ActionRequest item
    @Override
    public void dismissItem(ActionRequest item) {

        // An open popup is closed and dropped and the call returns, so the item stays registered
        // until a later call is made with no popup open.
        if (popup != null) {
            popup.hide();
            popup = null;
            return;
        }

        itemsById.remove(item.getIndex());

        if (pendingIds.contains(item.getIndex()))
            pendingIds.remove(pendingIds.indexOf(item.getIndex()));

        if (itemsById.isEmpty() && !pendingIds.isEmpty()) {
            setActive(false);
            refreshPopup();
            return;
        } else if (itemsById.isEmpty()) {
            pendingIds.clear();
            setActive(false);
        }
        refreshPopup();
    }

    // Refresh filtered popup panel content
    @Override
    public void refreshPopup() {
        // Nothing to update until a detail panel exists; the current filter text is reapplied on
        // each refresh.
        if (detailWindow == null)
            return;

        detailWindow.refreshList(filterText);
    }

    public void findItem(int itemIndex) {
        itemsById.get(itemIndex);
    }

    // Add hover listener to the panel
    public void addHoverListener(MainPanel2 mainPanel) {
        if (mainPanel != null)
            mainPanel.addMouseListener(new HoverMouseListener(this));
    }

    public void addListeners(Iterable<ComponentHost> configs) {
        // One handler is shared by every host, and any mouse press reported to it closes the
        // detail panel.
        EventHandler handler = actionDetail -> {
            if (actionDetail.getType() == EventType2.EVT_TYPE_MOUSE_PRESSED) {
                this.hideDetail();
            }
        };

        for (ComponentHost config : configs) {
            config.addEventHandler(handler);
        }
    }

    // Hide filterable popup panel
    final synchronized void hideDetail() {
        // Clearing the field makes the next showDetail or resetDetail build a fresh panel.
        if (detailWindow != null)
            if (detailWindow.popupMenu != null)
                detailWindow.popupMenu.setVisible(false);

        detailWindow = null;
    }

    // Display filterable popup panel
    public synchronized void showDetail() {
        // Creates the panel lazily, then makes its parts visible.
        if (detailWindow == null)
            detailWindow = createDetailWindow();

        detailWindow.parts.setVisible(true);
    }

    @Override
    public JPopupMenu getPopup() {
        return popup;
    }

    @Override
    public void setPopup(JPopupMenu popup) {
        this.popup = popup;
    }

    // Hide the popup menu if it is showing
    final void hidePopup() {
        if (popup != null) {
            popup.hide();
            popup = null;
        }
    }

    // Close or recreate filterable popup panel
    private synchronized void resetDetail() {
        // Acts as a toggle: an open panel is closed; otherwise any hover popup is closed and a new
        // panel is created.
        if (detailWindow != null) {
            hideDetail();
            return;
        }

        if (popup != null) {
            popup.hide();
            popup = null;
        }

        detailWindow = createDetailWindow();
    }

    // Generate next available id
    private static int nextId() {
        // getAndIncrement returns the value before increasing it, so ids start at 0 and rise by
        // one per call.
        return idCounter.getAndIncrement();
    }

    ///////////////////////////////////////////////////////////////////////////

    @Override
    public ActionListener createListener(ActionRequest item) {
        // The returned listener dismisses this particular item whenever it fires.
        return e -> dismissItem(item);
    }

    ///////////////////////////////////////////////////////////////////////////

    // Show system popup panel
    @Override
    public void showPopup(ActionRequest item) {
        // The hover popup is suppressed while the detail panel exists, so the two never show
        // together.
        if (detailWindow != null) return; // Do nothing if filterable popup panel already displayed

        // The old popup is detached at once but hidden later on the event thread, so a new one can
        // be assigned right away.
        if (popup != null) {
            JPopupMenu oldPopup = popup;
            popup = null;
            SwingUtilities.invokeLater(() -> oldPopup.setVisible(false));
        }

        // Get application context
        AppContext4 context = AppContext4.getInstance();
        if (context == null)
            return;

        // Get application frame
        JFrame frame = context.getFrame();
        // No popup is shown unless the application frame exists and is visible.
        if (frame == null || !frame.isVisible())
            return;

        // Prepare item component
        ItemStyle.HOVER.setWidth((int) this.getItemSize().getWidth());
        Component component = item.getComponent(ItemStyle.HOVER);
        int componentWidth = (int) itemSize.getWidth();

        component.getPreferredSize();
        button.getPreferredSize();

        Box panel = Box.createVerticalBox();
        panel.add(component);
        // The width is pinned to the item width and the height to the box's preferred height,
        // bounded by 15 and 200 through the minimum and maximum sizes.
        panel.setMinimumSize(new Dimension(componentWidth, 15));
        panel.setMaximumSize(new Dimension(componentWidth, 200));
        Dimension optimumSize = panel.getPreferredSize();
        panel.setPreferredSize(new Dimension(componentWidth, optimumSize.height));

        // Compute x and y position
        int x = button.getWidth() - componentWidth;
        int y = -optimumSize.height;

        // Add item to popup panel
        popup = new OwnerPopupMenu(this);
        popup.add(panel);

        // Show popup in screen
        popup.show(button, x, y);
    }

    // Update icon based on active state
    private void updateIcon() {
        // An inactive button always shows the inactive icon, and nothing is scheduled.
        if (!isActive()) {
            button.setIcon(inactiveIcon);
            button.repaint();
            button.revalidate();
            return;
        }

        button.setIcon(activeIcon);

        // The blink task is scheduled only when none is pending, so repeated activation does not
        // stack timers.
        if (Scheduler.getScheduled(iconTask) == null)
            Scheduler.schedule(iconTask, (long) iconSwapDelay, 0);

        button.repaint();
        button.revalidate();
    }

    // Flash icon image
    private void blinkIcon() {
        // Alternates the two icons while active; once inactive it sets the inactive icon and stops
        // rescheduling.
        if (isActive() && button.getIcon() == inactiveIcon)
            button.setIcon(activeIcon);
        else
            button.setIcon(inactiveIcon);

        if (isActive())
            Scheduler.schedule(iconTask, (long) iconSwapDelay, 0);
    }

    // Highlight ActionRequest items
    private void flashItems() {

        // Iterates a snapshot, so ids added or removed during the pass do not disturb the loop.
        List<Integer> pendingItems = new CopyOnWriteArrayList<>(pendingIds);

        for (int itemId : pendingItems) {
            if (itemsById.get(itemId) == null)
                return;

            Component component = itemsById.get(itemId).getComponent(ItemStyle.LIST);

            if (pendingItems.isEmpty())
                continue;

            highlightComponent(component);
        }
        // The phase flips after each pass, so highlightComponent alternates between coloring and
        // clearing.
        flashPhase = !flashPhase;

        // The task reschedules itself while ids are pending and the count is within the limit;
        // after that it clears the backgrounds and empties the pending list.
        if (!pendingIds.isEmpty() && flashCount <= blinkLimit) {
            Scheduler.schedule(flashTask, (long) listFlashDelay, 0);
            flashCount++;
            return;
        }

        for (int itemId : pendingItems) {
            Component component = itemsById.get(itemId).getComponent(ItemStyle.LIST);

            if (component instanceof JPanel) {
                ((JPanel) component).setBackground(null);
            }
        }
        pendingIds.clear();
        flashCount = 0;
    }

    // Highlight JPanel background
    private void highlightComponent(Component component) {
        // A false phase paints a JPanel with the highlight color and a true phase restores the
        // default background. Other component types are left untouched.
        if (!flashPhase) {
            if (!(component instanceof JPanel))
                return;

            ((JPanel) component).setBackground(highlightColor);
            component.revalidate();
            component.repaint();
            return;
        }

        if (component instanceof JPanel) {
            ((JPanel) component).setBackground(null);
            component.revalidate();
            component.repaint();
        }
    }

    private boolean isActive() {
        return active.get();
    }

    private void setActive(boolean flag) {
        // Every change of state also updates the icon, which starts or ends the blinking.
        active.set(flag);
        updateIcon();
    }

    @Override
    @Nullable
    public ActionRequest createByFactory(Object... args) {
        // Factories are tried in declaration order and the first that accepts the arguments builds
        // the item. Empty arguments or no match log an error and return null.
        if (args.length != 0) {
            for (ItemFactory factory : ItemFactory.values()) {
                if (factory.accepts(args)) {
                    return factory.create(this, args);
                }
            }
        }

        Log.logger.error(stringTable[10]);
        return null;
    }

    @Override
    public ActionRequest createFromData(ActionType type, DownloadEntry data) {
        return NotificationDialogs.create(AppContext4.getInstance(), type, data);
    }

    @Override
    @NonNull
    public ActionRequest createButtonItem(String title, String message, String buttonText, ActionListener listener) {
        // Builds and returns the panel without registering it; the caller decides whether to add
        // it.
        ActionItemPanel result = new ActionItemPanel(this);
        result.setMessage(message);
        result.setTitle(title);
        result.setActionText(buttonText);
        result.addActionListener(listener);
        return result;
    }

    @Override
    public ActionRequest createAndAdd(Object... args) {
        return addItem(createByFactory(args));
    }

    @Override
    public ActionRequest createAndAddLinked(ActionRequest item, Object... args) {
        ActionRequest result = createByFactory(args);
        // The new item takes the given item's index, so addItem replaces that entry instead of
        // adding a new one.
        result.setIndex(item.getIndex());
        return addItem(result);
    }

    @Override
    public ActionRequest linkItem(ActionRequest item0, ActionRequest item1) {
        // item1 inherits item0's index and takes its place in itemsById.
        item1.setIndex(item0.getIndex());
        return addItem(item1);
    }

    @Override
    public Dimension getItemSize() {
        return itemSize;
    }

    public static void showItem(@NonNull Messages type, boolean popup) {
        NotificationButton within = getInstance();
        // The item is built from the type's string form through the factories and added before the
        // optional popup is shown.
        ActionRequest request = within.createAndAdd(type.toString());

        if (popup)
            within.showPopup(request);
    }

///////////////////////////////////////////////////////////////////////////
// Static data
///////////////////////////////////////////////////////////////////////////

    // Decoded string data
    private static final String     errorTitleSuffix;
    private static final String     buttonLabel;
    private static final String     errorTitle;
    private static final String     pathSuffix;
    private static final Color      highlightColor;

    private static final String[]   stringTable;
    private static final int        dividerCount = 3;
    private static final int        listCount = 6;

    // Static initializer: decode the string table
    static {
        // Builds the string table from data split into chunks, each chunk's length given by the
        // character that precedes it.
        String[] strings = new String[18];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = '\u001e';
        int index = -1;
        nextChunk:
        while (true) {
            // Every chunk of the first data string uses this key; after the reset below, later
            // chunks use the second key.
            int key = 101;
            index++;
            String chunk = data.substring(index, index + chunkLength);
            int pass = -1;
            while (true) {
                char[] buff = chunk.toCharArray();
                int pos = 0;
                // The first character is always decoded
                do {
                    int mask;
                    // The mask cycles through seven values by character position.
                    switch (pos % 7) {
                        case 0:
                            mask = 88;
                            break;
                        case 1:
                            mask = 76;
                            break;
                        case 2:
                            mask = 42;
                            break;
                        case 3:
                            mask = 67;
                            break;
                        case 4:
                            mask = 80;
                            break;
                        case 5:
                            mask = 61;
                            break;
                        default:
                            mask = 35;
                            break;
                    }
                    // Each character is XORed with the current key combined with the position
                    // mask.
                    buff[pos] = (char) (buff[pos] ^ (key ^ mask));
                    pos++;
                } while (pos < buff.length);

                // Results fill the table in order and are interned.
                strings[count++] = new String(buff).intern();
                index += chunkLength;

                // pass is -1 while the first data string is read and 0 after the switch to the
                // second; running out of data in the second pass ends the loop.
                if (pass == 0) {
                    if (index >= dataLength)
                        break nextChunk;
                    chunkLength = data.charAt(index);
                } else {
                    if (index < dataLength) {
                        chunkLength = data.charAt(index);
                        continue nextChunk;
                    }
                    data = "";
                    dataLength = data.length();
                    chunkLength = '\u001e';
                    index = -1;
                }
                key = 121;
                index++;
                chunk = data.substring(index, index + chunkLength);
                pass = 0;
            }
        }

        // Fill all items
        stringTable = strings;

        // Set default values
        errorTitle =                strings[12];
        // Named aliases for table entries; the code reads most strings through stringTable
        // indices.
        errorTitleSuffix =          strings[14];
        buttonLabel =               strings[8];
        pathSuffix =                strings[6];
        iconBase =                  strings[11];
        highlightColor =            new Color(159, 204, 255);
        instance =                  null;

        // Load image icons
        activeIcon =                IconLoader.load(strings[11], strings[15], 32);
        inactiveIcon =              IconLoader.load(strings[11], strings[3], 32);
        // The narrow size fixes the button's maximum width at 40 while leaving its height
        // unbounded.
        narrowSize =                new Dimension(40, Integer.MAX_VALUE);
        WIDE_SIZE =              new Dimension(Integer.MAX_VALUE, 250);

        // Starts at 0, so the first id assigned by nextId is 0.
        idCounter =                 new AtomicInteger(0);
    }

} // class NotificationButton
