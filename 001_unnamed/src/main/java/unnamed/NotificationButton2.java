package unnamed;

import annotations2.ParamMemberTarget;
import annotations2.ParamMemberTargetAlt;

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

/**
 * The notification button: a singleton that keeps notification items by id, blinks its icon while
 * there are unseen items, and shows the items in a popup window or in a single-item menu.
 */
public class NotificationButton2 extends ActionFactory2 implements ItemKind.Maker<DispatchEvent>, MenuOwner {
    private static final String[] strings;
    private static final String folderIconKey;
    private static final String placeholderText;
    private static final String dialogTitle;
    private static final String ellipsisText;
    private static final Color HIGHLIGHT_COLOR;
    /**
     * 5e8 and 2e8 equal the delays 0x1DCD6500 and 0xBEBC200 that blinkIcon and blinkList pass to
     * the scheduler.
     */
    private static final double ICON_SWAP_INTERVAL = 5e8;
    private static final double LIST_BLINK_INTERVAL = 2e8;
    private static volatile NotificationButton2 instance;
    private static final int MAX_BLINKS = 5;
    private static final int POPUP_STYLE_FLAG = 2;
    private static final String iconSetKey;
    private static final ImageIcon ACTIVE_ICON;
    private static final ImageIcon IDLE_ICON;
    public static final Dimension NARROW_SIZE;
    public static final Dimension WIDE_SIZE;
    public static final int ROW_HEIGHT = 35;
    private static final int PADDING = 3;
    private static final int BUTTON_MARGIN = 6;
    static final AtomicInteger idCounter;
    /**
     * Reverse key order: ids from nextId only grow, so iteration gives the newest item first.
     */
    final Map<Integer, DispatchEvent> items = new TreeMap<Integer, DispatchEvent>(Collections.reverseOrder());
    /**
     * True while added items have not been looked at through the button; the icon blinks as long
     * as it holds.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);
    final JButton button;
    private final Runnable iconBlinkTask = this::blinkIcon;
    private final Runnable listBlinkTask = this::blinkList;
    Dimension screenSize = new Dimension();
    static Dimension popupSize;
    PopupWindow popup = null;
    JPopupMenu menu = null;
    /**
     * Ids still to be highlighted by blinkList, each once and in order of arrival; cleared when
     * the blink ends or no items are left.
     */
    private List<Integer> itemIds = new ArrayList<Integer>();
    String currentLabel = "";
    private boolean blinkPhase = false;
    private int blinkCount = 0;

    /**
     * Private: the one instance comes from getInstance. A click clears the pending state and
     * rebuilds the popup.
     */
    private NotificationButton2() {
        this.button = new JButton();
        this.button.setMaximumSize(NARROW_SIZE);
        this.updateIcon();
        this.button.addActionListener(e -> {
            if (this.isPending()) {
                this.updateIcon();
            }
            this.setPending(false);
            this.refreshPopup();
        });
        // The screen size is read first, because computePopupSize divides it.
        this.screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        popupSize = this.computePopupSize();
    }

    /**
     * Offers a notification for each missing folder: storage, data and project. Its action creates
     * the folder with mkdirs, logs and shows a dialog when that fails, and closes the notification
     * either way.
     */
    public void checkStorage(AppContext4 appContext4) {
        AppContext appContext = AppContext.getInstance();
        FileValidationWatcher watcher = AppContext4.getInstance().getValidationWatcher();
        Path storagePath = appContext.getExternalFilesPath();
        File storageFolder = storagePath.toFile();
        if (!storageFolder.exists()) {
            DispatchEvent result = this.createItem(strings[11] + String.valueOf((Object)storagePath) + strings[3], (ActionListener) e -> {
                if (!storageFolder.mkdirs()) {
                    Log.logger.error(strings[12] + String.valueOf((Object)storagePath));
                    JOptionPane.showMessageDialog(appContext4.getFrame(), Messages.format(dialogTitle, new Object[0]) + "\n" + storagePath, dialogTitle, 2);
                }
                this.closeItem((DispatchEvent)e.getSource());
            });
            // Only a MessageWithActionPanel gets the folder button and is added; any other result,
            // null included, is dropped.
            if (result instanceof MessageWithActionPanel) {
                MessageWithActionPanel panel = (MessageWithActionPanel)result;
                panel.getActionButton().setIcon(IconLoader.load(iconSetKey, folderIconKey, 16));
                panel.getActionButton().setText(placeholderText);
                this.addItem(result);
            }
        }
        File dataFolder = appContext.getDataPath().toFile();
        // The data folder is checked only when it differs from the storage folder, so one missing
        // folder never yields two notifications.
        if (!storagePath.equals(dataFolder.toPath()) && !dataFolder.exists()) {
            this.checkDataFolder(appContext4, dataFolder);
        }
        // Without a validator the project folder is not checked.
        if (watcher.getValidator() != null && !watcher.getValidator().getPath().toFile().exists()) {
            this.checkProjectFolder(appContext4, watcher);
        }
    }

    private void checkProjectFolder(AppContext4 appContext4, FileValidationWatcher watcher) {
        File projectFolder = watcher.getValidator().getPath().toFile();
        DispatchEvent result = this.createItem(strings[2] + String.valueOf(projectFolder.getPath()) + strings[3], (ActionListener) e -> {
            if (!projectFolder.mkdirs()) {
                Log.logger.error(strings[0] + String.valueOf((Object)projectFolder.toPath()));
                JOptionPane.showMessageDialog(appContext4.getFrame(), Messages.format(dialogTitle, new Object[0]) + "\n" + projectFolder.toPath(), strings[15], 2);
            }
            this.closeItem((DispatchEvent)e.getSource());
        });
        if (result instanceof MessageWithActionPanel) {
            MessageWithActionPanel panel = (MessageWithActionPanel)result;
            panel.getActionButton().setIcon(IconLoader.load(iconSetKey, folderIconKey, 16));
            panel.getActionButton().setText(placeholderText);
            this.addItem(result);
        }
    }

    private void checkDataFolder(AppContext4 appContext4, File dataFolder) {
        DispatchEvent result = this.createItem(strings[16] + String.valueOf(dataFolder.getPath()) + strings[9], (ActionListener) e -> {
            if (!dataFolder.mkdirs()) {
                Log.logger.error(strings[0] + String.valueOf((Object)dataFolder.toPath()));
                JOptionPane.showMessageDialog(appContext4.getFrame(), Messages.format(dialogTitle, new Object[0]) + "\n" + dataFolder.toPath(), strings[1], 2);
            }
            this.closeItem((DispatchEvent)e.getSource());
        });
        if (result instanceof MessageWithActionPanel) {
            MessageWithActionPanel panel = (MessageWithActionPanel)result;
            panel.getActionButton().setIcon(IconLoader.load(strings[8], strings[17], 16));
            panel.getActionButton().setText(strings[10]);
            this.addItem(result);
        }
    }

    final Dimension computePopupSize() {
        // The width is twelve button widths or a sixth of the screen, whichever is larger; the
        // height is a third of the screen. For example, a 1920x1080 screen and a 40-pixel button
        // give max(480, 320) by 360.
        return new Dimension(Math.max((int)this.button.getPreferredSize().getWidth() * 12, (int)this.screenSize.getWidth() / 6), (int)this.screenSize.getHeight() / 3);
    }

    private synchronized PopupWindow createPopup() {
        return new PopupWindow(this);
    }

    /**
     * Double-checked locking; instance is volatile, so other threads see only a fully built
     * button.
     */
    public static NotificationButton2 getInstance() {
        if (instance == null) {
            synchronized (NotificationButton2.class) {
                if (instance == null) {
                    NotificationButton2.instance = new NotificationButton2();
                }
            }
        }
        return instance;
    }

    public JButton getButton() {
        return this.button;
    }

    @Override
    public DispatchEvent addFromRunner(TaskRunner runner, Object ... args) {
        return this.addItem(runner.execute(this, args));
    }

    @Override
    public DispatchEvent addItem(DispatchEvent item) {
        int[] flags = Guard2.getFlags();
        if (item != null) {
            // A negative id means unassigned and takes the next counter value. An item that
            // already has an id keeps it, and so replaces any item stored under that id.
            if (item.getId() < 0) {
                item.setId(NotificationButton2.nextId());
            }
            if (this.items.containsKey(item.getId())) {
                this.items.replace(item.getId(), item);
                if (flags != null) {
                    this.items.put(item.getId(), item);
                }
            } else {
                this.items.put(item.getId(), item);
            }
            // itemIds holds each id only once.
            if (!this.itemIds.contains(item.getId())) {
                this.itemIds.add(item.getId());
            }
            // Any added item marks the button pending and starts the icon blink.
            this.setPending(true);
            this.updateIcon();
        }
        // The popup is updated even when the item is null.
        this.updatePopup();
        return item;
    }

    @Override
    public void dismissItem(DispatchEvent item, boolean remove) {
        int[] flags = Guard2.getFlags();
        // While a menu shows and remove is false, the call only hides the menu and the item stays.
        if (this.menu != null && !remove) {
            this.menu.hide();
            this.menu = null;
            return;
        }
        if (remove && this.menu != null) {
            this.menu.hide();
        }
        this.items.remove(item.getId());
        if (this.itemIds.contains(item.getId())) {
            this.itemIds.remove(this.itemIds.indexOf(item.getId()));
        }
        if (this.items.isEmpty() && !this.itemIds.isEmpty()) {
            this.setPending(false);
            if (flags == null) {
                this.updatePopup();
                return;
            }
        }
        // Once no items remain, the leftover ids go and the pending state ends.
        if (this.items.isEmpty()) {
            this.itemIds.clear();
            this.setPending(false);
        }
        this.updatePopup();
    }

    @Override
    public void closeItem(DispatchEvent item) {
        int[] flags = Guard2.getFlags();
        // While a single-item menu is open, closing only hides that menu and keeps the item; a
        // later close removes it.
        if (this.menu != null) {
            this.menu.hide();
            this.menu = null;
            return;
        }
        this.items.remove(item.getId());
        if (this.itemIds.contains(item.getId())) {
            this.itemIds.remove(this.itemIds.indexOf(item.getId()));
        }
        if (this.items.isEmpty() && !this.itemIds.isEmpty()) {
            this.setPending(false);
            if (flags == null) {
                this.updatePopup();
                return;
            }
        }
        if (this.items.isEmpty()) {
            this.itemIds.clear();
            this.setPending(false);
        }
        this.updatePopup();
    }

    @Override
    public void updatePopup() {
        if (this.popup != null) {
            this.popup.update(this.currentLabel);
        }
    }

    public void fetchItem(int itemId) {
        this.items.get(itemId);
    }

    public void addHoverListener(SidePanel sidePanel) {
        if (sidePanel != null) {
            sidePanel.addMouseListener(new PressActionListener(this));
        }
    }

    public void attachListeners(Iterable<ComponentHost> components) {
        int[] flags = Guard2.getFlags();
        // Any mouse press on one of the components hides the popup window.
        EventHandler handler = event -> {
            if (event.getType() == EventType2.EVT_TYPE_MOUSE_PRESSED) {
                this.hidePopup();
            }
        };
        Iterator<ComponentHost> iter = components.iterator();
        // With flags set, the first element is taken without a hasNext() check.
        boolean skipCheck = flags != null;
        while (skipCheck || iter.hasNext()) {
            skipCheck = false;
            ComponentHost component = iter.next();
            component.addEventHandler(handler);
        }
    }

    /**
     * Dropping the reference makes the next show build a fresh popup.
     */
    final synchronized void hidePopup() {
        if (this.popup != null && this.popup.window != null) {
            this.popup.window.setVisible(false);
        }
        this.popup = null;
    }

    public synchronized void showPopup() {
        if (this.popup == null) {
            this.popup = this.createPopup();
        }
        this.popup.content.setVisible(true);
    }

    /**
     * Acts as a toggle: an open popup window is closed. Otherwise any item menu is hidden and a
     * new popup is built.
     */
    private synchronized void refreshPopup() {
        int[] flags = Guard2.getFlags();
        if (this.popup != null) {
            this.hidePopup();
            if (flags == null) return;
        }
        if (this.menu != null) {
            this.menu.hide();
            this.menu = null;
        }
        this.popup = this.createPopup();
    }

    /**
     * Ids start at 0 and only rise; getAndIncrement keeps them unique across threads.
     */
    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public ActionListener closeListener(DispatchEvent dialog) {
        // The listener holds the item and closes that same item each time it fires.
        return e -> this.closeItem(dialog);
    }

    @Override
    public void showItemPopup(DispatchEvent result) {
        // Nothing is shown while a popup window is open or without a visible main frame. An
        // earlier item menu is hidden later, on the event thread.
        if (this.popup != null) return;
        if (this.menu != null) {
            JPopupMenu toCancel = this.menu;
            this.menu = null;
            SwingUtilities.invokeLater(() -> toCancel.setVisible(false));
        }
        AppContext4 appContext4 = AppContext4.getInstance();
        if (appContext4 == null) return;
        JFrame rootFrame = appContext4.getFrame();
        if (rootFrame == null) return;
        if (!rootFrame.isVisible()) return;
        ItemStyle style = ItemStyle.HOVER;
        // HOVER is an enum constant, so the width set here holds for every user of that style.
        style.setWidth((int)this.getPopupSize().getWidth());
        Component contentPanel = result.getComponent(style);
        int width = (int)popupSize.getWidth();
        contentPanel.getPreferredSize();
        this.button.getPreferredSize();
        Box box = Box.createVerticalBox();
        box.add(contentPanel);
        box.setMinimumSize(new Dimension(width, 15));
        // The box is held to the popup width, with height limits of 15 and 200 pixels.
        box.setMaximumSize(new Dimension(width, 200));
        Dimension preferredSize = box.getPreferredSize();
        box.setPreferredSize(new Dimension(width, preferredSize.height));
        // Places the menu with its right edge on the button's right edge and its bottom on the
        // button's top. For a 40-wide button and a 320-wide box, x is -280.
        int offsetX = this.button.getWidth() - width;
        int offsetY = - preferredSize.height;
        this.menu = new OwnerPopupMenu(this);
        this.menu.add(box);
        this.menu.show(this.button, offsetX, offsetY);
    }

    private void updateIcon() {
        int[] flags = Guard2.getFlags();
        // Not pending shows the idle icon. Pending shows the active icon and starts the blink task
        // unless one is already scheduled.
        if (!this.isPending()) {
            this.button.setIcon(IDLE_ICON);
            if (flags == null) {
                this.button.repaint();
                this.button.revalidate();
                return;
            }
        }
        this.button.setIcon(ACTIVE_ICON);
        if (Scheduler.getScheduled(this.iconBlinkTask) == null) {
            Scheduler.schedule(this.iconBlinkTask, 0x1DCD6500L, 0L);
        }
        this.button.repaint();
        this.button.revalidate();
    }

    private void blinkIcon() {
        int[] flags = Guard2.getFlags();
        // Swaps the two icons while pending and reschedules itself. Once not pending, it leaves
        // the idle icon and stops.
        if (this.isPending() && this.button.getIcon() == IDLE_ICON) {
            this.button.setIcon(ACTIVE_ICON);
            if (flags != null) {
                this.button.setIcon(IDLE_ICON);
            }
        } else {
            this.button.setIcon(IDLE_ICON);
        }
        if (this.isPending()) {
            Scheduler.schedule(this.iconBlinkTask, 0x1DCD6500L, 0L);
        }
    }

    private void blinkList() {
        int[] flags = Guard2.getFlags();
        // A copy, so itemIds may change during the pass.
        List<Integer> activeIds = new CopyOnWriteArrayList<Integer>(this.itemIds);
        Iterator<Integer> iterator = activeIds.iterator();
        // With flags set, the first element is taken without a hasNext() check.
        boolean skipCheck = flags != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            int id = iterator.next();
            DispatchEvent dialog = this.items.get(id);
            // A missing item ends this pass without rescheduling and leaves the ids in place.
            if (dialog == null) {
                return;
            }
            Component contentPanel = dialog.getComponent(ItemStyle.LIST);
            if (!activeIds.isEmpty()) {
                this.highlightComponent(contentPanel);
            }
        }
        // Each pass flips the phase, so the item panels alternate between highlighted and plain.
        this.blinkPhase = !this.blinkPhase;
        // blinkCount runs from 0 to 5, so the list is rescheduled six times. After that the panel
        // backgrounds are reset and the ids cleared.
        if (!this.itemIds.isEmpty() && this.blinkCount <= 5) {
            Scheduler.schedule(this.listBlinkTask, 0xBEBC200L, 0L);
            ++this.blinkCount;
            if (flags == null) {
                return;
            }
        }
        iterator = activeIds.iterator();
        skipCheck = flags != null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            int id = iterator.next();
            DispatchEvent dialog = this.items.get(id);
            Component contentPanel = dialog.getComponent(ItemStyle.LIST);
            if (contentPanel instanceof JPanel) {
                ((JPanel)contentPanel).setBackground(null);
            }
        }
        this.itemIds.clear();
        this.blinkCount = 0;
    }

    private void highlightComponent(Component component) {
        int[] flags = Guard2.getFlags();
        // In the off phase a JPanel gets the highlight colour; in the on phase the colour is
        // removed. Other components are left alone.
        if (!this.blinkPhase) {
            if (!(component instanceof JPanel)) return;
            ((JPanel)component).setBackground(HIGHLIGHT_COLOR);
            component.revalidate();
            component.repaint();
            if (flags == null) return;
        }
        if (component instanceof JPanel) {
            ((JPanel)component).setBackground(null);
            component.revalidate();
            component.repaint();
        }
    }

    private boolean isPending() {
        return this.pending.get();
    }

    /**
     * Every change also updates the icon, so the blink follows the state.
     */
    private void setPending(boolean isPending) {
        this.pending.set(isPending);
        this.updateIcon();
    }

    @Override
    @ParamMemberTargetAlt
    public DispatchEvent createItem(Object ... params) {
        int[] flags = Guard2.getFlags();
        // The first ItemKind that matches the params builds the item. With no params or no match,
        // an error is logged and null returned.
        if (params.length != 0) {
            ItemKind[] itemKindArray = ItemKind.values();
            int n2 = itemKindArray.length;
            int n3 = 0;
            // With flags set, the first kind is tried without a bounds check.
            boolean skipCheck = flags != null;
            while (skipCheck || n3 < n2) {
                skipCheck = false;
                ItemKind kind = itemKindArray[n3];
                if (kind.matches(params)) {
                    return kind.createItem(this, params);
                }
                ++n3;
            }
        }
        Log.logger.error(strings[4]);
        return null;
    }

    @Override
    public DispatchEvent createActionItem(ActionType action, ExportOptions options) {
        AppContext4 appContext4 = AppContext4.getInstance();
        DispatchEvent result = DialogFactory.createFor(appContext4, action, options);
        return result;
    }

    @ParamMemberTarget
    @Override
    public DispatchEvent createMessage(String message, String title, String apply, ActionListener action) {
        MessageWithActionPanel dialog = new MessageWithActionPanel(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setActionText(apply);
        dialog.addActionListener(action);
        return dialog;
    }

    @Override
    public DispatchEvent addNewItem(Object ... params) {
        return this.addItem(this.createItem(params));
    }

    @Override
    public DispatchEvent replaceItem(DispatchEvent parent, Object ... params) {
        // The new item takes the parent's id, so addItem replaces the parent in the map.
        DispatchEvent child = this.createItem(params);
        child.setId(parent.getId());
        return this.addItem(child);
    }

    @Override
    public DispatchEvent replaceItemWith(DispatchEvent parent, DispatchEvent child) {
        child.setId(parent.getId());
        return this.addItem(child);
    }

    @Override
    public DispatchEvent makeMessage(String text) {
        MessagePanel item = new MessagePanel(this);
        item.setTitle(text);
        return item;
    }

    @Override
    public DispatchEvent makeMessageWithAction(String text, ActionListener action) {
        MessageWithActionPanel item = new MessageWithActionPanel(this);
        item.setTitle(text);
        item.addActionListener(action);
        return item;
    }

    @Override
    public JPopupMenu getPopup() {
        return this.menu;
    }

    @Override
    public void setPopup(JPopupMenu popup) {
        this.menu = popup;
    }

    @Override
    public Dimension getPopupSize() {
        return popupSize;
    }

    /**
     * Adds the message's text as a new item; show also opens it in a single-item menu.
     */
    public static void showMessage(@ParamMemberTarget Messages message, boolean show) {
        NotificationButton2 instance = NotificationButton2.getInstance();
        DispatchEvent dialog = instance.addNewItem(new Object[]{message.toString()});
        if (show) {
            instance.showItemPopup(dialog);
        }
    }

    static {
        // Decodes the packed string table chunk by chunk: the first block with key 18, the second with key 56.
        String[] decoded = new String[18];
        int count = 0;
        String string = "";
        int n = "".length();
        char c = '!';
        int n2 = -1;
        block29: while (true) {
            int key = 18;
            ++n2;
            String string2 = string.substring(n2, n2 + c);
            int stage = -1;
            while (true) {
                char[] cArray = string2.toCharArray();
                int n4 = 0;
                do {
                    char c2 = cArray[n4];
                    char c3 = (char)(c2 ^ (key ^ (n4 % 7 != 0 ? (n4 % 7 != 1 ? (n4 % 7 != 2 ? (n4 % 7 != 3 ? (n4 % 7 != 4 ? (n4 % 7 != 5 ? 22 : 27) : 43) : 34) : 115) : 125) : 46)));
                    cArray[n4] = c3;
                    ++n4;
                } while (n4 < cArray.length);
                String value = new String(cArray).intern();
                decoded[count++] = value;
                n2 += c;
                if (stage == 0) {
                    if (n2 >= n) {
                        break block29;
                    }
                    c = string.charAt(n2);
                } else {
                    if (n2 < n) {
                        c = string.charAt(n2);
                        continue block29;
                    }
                    string = "";
                    n = "".length();
                    c = '2';
                    n2 = -1;
                }
                key = 56;
                ++n2;
                string2 = string.substring(n2, n2 + c);
                stage = 0;
            }
        }
        // Everything below reads the finished table, so it must stay after this assignment.
        strings = decoded;
        dialogTitle = NotificationButton2.strings[0];
        iconSetKey = NotificationButton2.strings[5];
        folderIconKey = NotificationButton2.strings[7];
        ellipsisText = NotificationButton2.strings[3];
        placeholderText = NotificationButton2.strings[13];
        HIGHLIGHT_COLOR = new Color(159, 204, 255);
        instance = null;
        ACTIVE_ICON = IconLoader.load(NotificationButton2.strings[5], NotificationButton2.strings[6], 32);
        IDLE_ICON = IconLoader.load(NotificationButton2.strings[5], NotificationButton2.strings[14], 32);
        NARROW_SIZE = new Dimension(40, Integer.MAX_VALUE);
        WIDE_SIZE = new Dimension(Integer.MAX_VALUE, 250);
        idCounter = new AtomicInteger(0);
    }
}
