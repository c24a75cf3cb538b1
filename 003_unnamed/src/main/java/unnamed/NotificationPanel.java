/*
 * Keeps a single notification button that blinks while notifications are pending and manages the
 * popups that list or preview them. Items come in through the factory methods (create,
 * createAction, makeMessage and others) and are registered by wrap, which gives each an id, stores
 * it in items and order, and starts the icon blink. Clicking the button or an item's listener
 * removes entries through attach or setVisible, and blinking stops once items is empty. The
 * category overlay and the single hover popup are kept apart: detach shows no preview while the
 * overlay exists, and reopenOverlay closes the hover popup before building a new overlay.
 * checkDirectories posts action notifications that create missing folders when clicked.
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
 * Notification button with a popup list of pending notifications.
 */
public class NotificationPanel extends Backend implements ItemKind.Maker<NotificationItem>, MenuOwner {

    /**
     * Text constants below are filled from the decoded strings table in the static initializer,
     * not at their declarations.
     */
    private static final String iconName;
    private static final String label;
    private static final String dialogTitle;
    private static final String suffix;
    private static final Color highlightColor;
    /**
     * Written as a double and truncated to the long 500000000 when passed to Retry.schedule as the
     * blink interval.
     */
    private static final double iconSwapDelay = .5e9;
    private static final double hoverDelay = 0.2E9;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built panel to other
     * threads.
     */
    private static volatile NotificationPanel instance;
    private static final int maxPulses = 5;
    private static final int spareCount = 2;
    private static final String iconFolder;
    private static final ImageIcon activeIcon;
    private static final ImageIcon idleIcon;
    /**
     * Used as the button's maximum size: width is capped at 40 while height is left unbounded.
     */
    public static final Dimension buttonSize;
    public static final Dimension panelSize;
    public static final int defaultRowHeight = 35;
    private static final int margin = 3;
    private static final int padding = 6;
    /**
     * Shared by every item for the process; nextId hands out 0, 1, 2 and so on without locking.
     */
    static final AtomicInteger idCounter;
    /**
     * Reverse key order means iteration goes from highest id to lowest, so with ids 0, 1, 2 the
     * newest item 2 comes first.
     */
    final Map<Integer, NotificationItem> items = new TreeMap<>(Collections.reverseOrder());
    /**
     * True while pending notifications should make the icon blink; atomic because the blink task
     * runs from Retry's scheduler.
     */
    private final AtomicBoolean blinking = new AtomicBoolean(false);
    final JButton button;
    /**
     * Held in a field so each schedule and getScheduled call sees the same Runnable; a new method
     * reference per call would never match a pending task.
     */
    private final Runnable iconBlinkTask = this::blinkIcon;
    private final Runnable hoverBlinkTask = this::hoverBlink;
    Dimension screenSize = new Dimension();
    /**
     * Static but computed by the constructor, so it holds nothing until getInstance has built the
     * panel.
     */
    static Dimension popupSize;
    CategoryFilterPanel overlay = null;
    JPopupMenu popup = null;
    /**
     * Ids in the order they were first wrapped, without duplicates; hoverBlink walks a copy of it
     * and clears it when done.
     */
    private List<Integer> order = new ArrayList<>();
    String overlayText = "";
    private boolean highlighted = false;
    private int blinkCount = 0;
    private static final String[] strings;

    static {
        // decodes the string table
        String[] decoded = new String[18];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u0018';
        int position = -1;
        int key = 64;
        boolean secondPass = false;
        while (true) {
            position++;
            char[] chars = data.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each character is XORed with key combined with one of seven masks picked by its
                // index modulo 7, so the mask pattern repeats every seven characters.
                switch (index % 7) {
                    case 0:
                        mask = 26;
                        break;
                    case 1:
                        mask = 3;
                        break;
                    case 2:
                        mask = 66;
                        break;
                    case 3:
                        mask = 72;
                        break;
                    case 4:
                        mask = 58;
                        break;
                    case 5:
                        mask = 102;
                        break;
                    default:
                        mask = 85;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            position += chunkLength;
            if (position < dataLength) {
                // The character right after a chunk holds the next chunk's length; the position++
                // at the top of the loop then steps past it.
                chunkLength = data.charAt(position);
                continue;
            }
            // A second pass runs over another data block with a different key, and the loop ends
            // after it.
            if (secondPass) break;
            data = "";
            dataLength = "".length();
            chunkLength = '\u0018';
            position = -1;
            key = 110;
            secondPass = true;
        }
        strings = decoded;
        label = strings[3];
        dialogTitle = strings[13];
        iconFolder = strings[6];
        suffix = strings[0];
        iconName = strings[11];
        highlightColor = new Color(159, 204, 255);
        instance = null;
        // Both button icons are loaded at size 32 from the same folder entry of the table.
        activeIcon = IconLoader.load(strings[6], strings[17], 32);
        idleIcon = IconLoader.load(strings[6], strings[7], 32);
        buttonSize = new Dimension(40, Integer.MAX_VALUE);
        panelSize = new Dimension(Integer.MAX_VALUE, 250);
        idCounter = new AtomicInteger(0);
    }

    /**
     * Private so that getInstance is the only way to obtain the panel.
     */
    private NotificationPanel() {
        button = new JButton();
        button.setMaximumSize(buttonSize);
        updateIcon();
        // A click stops the blinking and rebuilds the category overlay, so opening the list counts
        // as having seen the notifications.
        button.addActionListener(e -> {
            if (this.isBlinking()) updateIcon();
            this.setActive(false);
            reopenOverlay();
        });
        screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // Popup size depends on the button's preferred size, so it is computed only after the icon
        // has been set.
        popupSize = computeSize();
    }

    /**
     * Each missing folder (the base directory, a separate data directory, then the validator's
     * path) produces a notification whose button creates that folder.
     */
    public void checkDirectories(final AppContext4 session) {
        final AppContext2 ctx = AppContext2.getInstance();
        final FileValidationWatcher config = AppContext4.getInstance().getValidationWatcher();
        final var path = ctx.getBaseDirectory();
        final var file = path.toFile();
        if (!(file.exists())) {
            // The notification is shown only when create returns an ActionMessagePanel; its action
            // runs mkdirs, warns the user if that fails, and then removes the notification through
            // attach.
            if (create(strings[12] + path + suffix, (ActionListener)
                    e -> {
                        if (!(file.mkdirs())) {
                            AppLog.logger.error(strings[9] + path);
                            JOptionPane.showMessageDialog(session.getFrame(),
                                    Messages.format(dialogTitle, new Object[0]) + "\n" + path, dialogTitle, JOptionPane.WARNING_MESSAGE);
                        }
                        // The event source is the notification itself, so casting it lets the
                        // click remove its own entry.
                        attach((NotificationItem) e.getSource());
                    })

                    instanceof ActionMessagePanel ou) {
                ou.getActionButton().setIcon(IconLoader.load(iconFolder, iconName, 16));
                ou.getActionButton().setText(label);
                wrap(ou);
            }
        }
        File temp = ctx.getDataDir().toFile();
        // The data directory is checked only when it is not the base directory, which avoids a
        // second notice for the same missing folder.
        if (!(path.equals(temp.toPath()))) {
            if (!(temp.exists())) { checkFileFolder(session, temp); }
        }
        if (config.getValidator() != null) {
            if (!(config.getValidator().getPath().toFile().exists())) checkProjectFolder(session, config);
        }
    }

    /**
     * Same flow as the base-directory check, but for the path held by the watcher's validator,
     * with its own text, icon and button label from the table.
     */
    private void checkProjectFolder(AppContext4 session, FileValidationWatcher config) {
        final var file = config.getValidator().getPath().toFile();
        if (create(strings[10] + file.getPath() + strings[16], (ActionListener)
                e -> {
                    if (!(file.mkdirs())) {
                        AppLog.logger.error(dialogTitle + file.toPath());
                        JOptionPane.showMessageDialog(session.getFrame(),
                                Messages.format(dialogTitle, new Object[0]) + "\n" + file.toPath(), strings[2], JOptionPane.WARNING_MESSAGE);
                    }
                    attach((NotificationItem) e.getSource());
                })

                instanceof ActionMessagePanel ou) {
            ou.getActionButton().setIcon(IconLoader.load(strings[14], strings[4], 16));
            ou.getActionButton().setText(strings[1]);
            wrap(ou);
        }
    }

    /**
     * Posts the notice for a missing data directory; its icon and label match the base-directory
     * notice.
     */
    private void checkFileFolder(AppContext4 session, File temp) {
        if (create(strings[8] + temp.getPath() + suffix, (ActionListener)
                e -> {
                    if (!(temp.mkdirs())) {
                        AppLog.logger.error(dialogTitle + temp.toPath());
                        JOptionPane.showMessageDialog(session.getFrame(),
                                Messages.format(dialogTitle, new Object[0]) + "\n" + temp.toPath(), strings[15], JOptionPane.WARNING_MESSAGE);
                    }
                    attach((NotificationItem) e.getSource());
                })

                instanceof ActionMessagePanel ou) {
            ou.getActionButton().setIcon(IconLoader.load(iconFolder, iconName, 16));
            ou.getActionButton().setText(label);
            wrap(ou);
        }
    }

    /**
     * Width is the larger of twelve button widths and a sixth of the screen, height a third of the
     * screen: a 40-pixel button on a 1920x1080 screen gives max(480, 320) = 480 by 360.
     */
    final Dimension computeSize() {
        return new Dimension(Math.max((int) button.getPreferredSize().getWidth() * 12, (int) screenSize.getWidth() / 6),
                (int) screenSize.getHeight() / 3);
    }

    private synchronized CategoryFilterPanel createOverlay() {
        return new CategoryFilterPanel(this);
    }

    /**
     * Double-checked locking: the unsynchronized read serves the common case, and the second check
     * inside the lock stops two threads from each building a panel.
     */
    public static NotificationPanel getInstance() {
        if (instance == null) {
            synchronized (NotificationPanel.class) {
                if (instance == null) instance = new NotificationPanel();
            }
        }
        return instance;
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public NotificationItem createTask(Processor processor, Object... args) {
        return wrap(processor.createResult(this, args));
    }

    @Override
    public NotificationItem wrap(NotificationItem k) {
        String flag = Flags2.getFlag();
        if (k != null) {
            if (k.getId() < 0) k.setId(nextId());
            if (items.containsKey(k.getId())) {
                items.replace(k.getId(), k);
                if (flag == null) items.put(k.getId(), k);
            }
            else items.put(k.getId(), k);
            if (!order.contains(k.getId())) order.add(k.getId());
            // Any newly wrapped item turns blinking on, even if the button was idle.
            setActive(true);
            updateIcon();
        }
        refresh();
        return k;
    }

    @Override
    public void setVisible(NotificationItem k, boolean visible) {
        String flag = Flags2.getFlag();
        if (this.popup != null && !visible) {
            this.popup.hide();
            this.popup = null;
            return;
        }
        if (visible) {
            if (this.popup != null) this.popup.hide();
        }
        items.remove(k.getId());
        if (order.contains(k.getId())) order.remove(order.indexOf(k.getId()));
        if (items.isEmpty() && !order.isEmpty()) {
            setActive(false);
            if (flag != null) {
                refresh();
                return;
            }
        }
        if (items.isEmpty()) {
            order.clear();
            setActive(false);
        }
        refresh();
    }

    @Override
    public void attach(NotificationItem k) {
        String flag = Flags2.getFlag();
        if (this.popup != null) {
            this.popup.hide();
            this.popup = null;
            return;
        }
        items.remove(k.getId());
        if (order.contains(k.getId())) order.remove(order.indexOf(k.getId()));
        if (items.isEmpty() && !order.isEmpty()) {
            setActive(false);
            if (flag != null) {
                refresh();
                return;
            }
        }
        if (items.isEmpty()) {
            order.clear();
            setActive(false);
        }
        refresh();
    }

    @Override
    public void refresh() {
        if (overlay != null) overlay.refresh(overlayText);
    }

    public void selectItem(int key) {
        items.get(key);
    }

    public void attachMouseListener(MainPanel mp) {
        if (mp != null) mp.addMouseListener(new ClickInvokeListener(this));
    }

    /**
     * Every source gets the same listener, so a mouse press in any of them closes the category
     * overlay.
     */
    public void registerSources(final Iterable<ComponentHost> sources) {
        String flag = Flags2.getFlag();
        ViewModelListener fsh = (e) -> {
            if (e.getType() == EventType2.EVT_TYPE_MOUSE_PRESSED) {
                hideOverlay();
            }
        };
        Iterator<ComponentHost> iterator = sources.iterator();
        boolean skipCheck = flag == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            iterator.next().addViewListener(fsh);
        }
    }

    /**
     * Drops the reference after hiding so that showOverlay or reopenOverlay builds a fresh overlay
     * next time.
     */
    final synchronized void hideOverlay() {
        if (overlay != null) if (overlay.popupMenu != null) overlay.popupMenu.setVisible(false);
        overlay = null;
    }

    public synchronized void showOverlay() {
        if (overlay == null) overlay = createOverlay();
        overlay.menuView.setVisible(true);
    }

    /**
     * Any existing overlay and hover popup are closed before a fresh overlay is built, so the two
     * never show together.
     */
    private synchronized void reopenOverlay() {
        String flag = Flags2.getFlag();
        if (overlay != null) {
            hideOverlay();
            if (flag != null) return;
        }
        if (this.popup != null) {
            popup.hide();
            this.popup = null;
        }
        overlay = createOverlay();
    }

    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public ActionListener createListener(NotificationItem k) {
        return e -> attach(k);
    }

    @Override
    public void detach(NotificationItem k) {
        if (overlay != null) return;
        if (this.popup != null) {
            JPopupMenu temp = this.popup;
            this.popup = null;
            // The old popup is hidden later on the event thread, after its reference is cleared,
            // so a new popup can be shown now.
            SwingUtilities.invokeLater(() -> temp.setVisible(false));
        }
        Session3 session = Session3.current();
        if (session == null) return;
        JFrame frame = session.getFrame();
        if (frame == null || !frame.isVisible()) return;
        // The hover view is sized to the popup width, because getSize returns popupSize.
        ViewMode2.HOVER.setWidth((int) this.getSize().getWidth());
        Component component = k.getComponent(ViewMode2.HOVER);
        int width = (int) popupSize.getWidth();
        int xOffset = width;
        component.getPreferredSize();
        button.getPreferredSize();
        Box rowContainer = Box.createVerticalBox();
        rowContainer.add(component);
        // Row height may range from 15 to 200 pixels, while the preferred width is forced to the
        // popup width and the content keeps its own preferred height.
        rowContainer.setMinimumSize(new Dimension(width, 15));
        rowContainer.setMaximumSize(new Dimension(width, 200));
        Dimension currentSize = rowContainer.getPreferredSize();
        rowContainer.setPreferredSize(new Dimension(width, currentSize.height));
        // Right-aligns the popup with the button and places it entirely above it: a 40-pixel
        // button and a 480-pixel popup give x = -440, and y is minus the row height.
        int popupX = button.getWidth() - xOffset;
        int popupY = -currentSize.height;
        this.popup = new OwnerPopupMenu(this);
        this.popup.add(rowContainer);
        this.popup.show(button, popupX, popupY);
    }

    private void updateIcon() {
        String flag = Flags2.getFlag();
        if (!(isBlinking())) {
            button.setIcon(idleIcon);
            if (flag != null) {
                button.repaint();
                button.revalidate();
                return;
            }
        }
        button.setIcon(activeIcon);
        // Scheduling only when Retry reports no pending blink task keeps repeated calls from
        // stacking timers.
        if (Retry.getScheduled(iconBlinkTask) == null) Retry.schedule(iconBlinkTask, (long) iconSwapDelay, 0L);
        button.repaint();
        button.revalidate();
    }

    private void blinkIcon() {
        String flag = Flags2.getFlag();
        if (this.isBlinking() && button.getIcon() == idleIcon) {
            button.setIcon(activeIcon);
            if (flag == null) button.setIcon(idleIcon);
        } else button.setIcon(idleIcon);
        // The task reschedules itself while blinking stays true, so setActive(false) is enough to
        // end the cycle.
        if (isBlinking()) Retry.schedule(iconBlinkTask, (long) iconSwapDelay, 0L);
    }

    private void hoverBlink() {
        String flag = Flags2.getFlag();
        // Iterates a snapshot of order so that wrap or removals during the pass cannot disturb the
        // loop.
        List<Integer> iterable = new CopyOnWriteArrayList<>(order);
        Iterator<Integer> iterator = iterable.iterator();
        boolean skipCheck = flag == null;
        while (skipCheck || iterator.hasNext()) {
            skipCheck = false;
            int i = iterator.next();
            // A listed id with no item left ends the pass at once, without rescheduling and
            // without resetting backgrounds.
            if (items.get(i) == null) return;
            Component component = items.get(i).getComponent(ViewMode2.LIST);
            if (!(iterable.isEmpty())) highlight(component);
        }
        highlighted = !highlighted;
        // With blinkCount starting at 0, the task reschedules itself for counts 0 through 5, six
        // times, before the reset below runs.
        if (!(order.isEmpty()) && blinkCount <= 5) {
            Retry.schedule(hoverBlinkTask, (long) hoverDelay, 0L);
            blinkCount++;
            if (flag != null) return;
        }
        Iterator<Integer> resetIterator = iterable.iterator();
        skipCheck = flag == null;
        while (skipCheck || resetIterator.hasNext()) {
            skipCheck = false;
            int i = resetIterator.next();
            // Reset pass: clears each listed panel's background, then empties order and the
            // counter so the next run starts over.
            Component c = items.get(i).getComponent(ViewMode2.LIST);
            if (c instanceof JPanel pan)
                pan.setBackground(null);
        }
        order.clear();
        blinkCount = 0;
    }

    /**
     * The highlight colour is applied only while highlighted is false, and hoverBlink flips that
     * flag after each pass; components that are not JPanels keep their background.
     */
    private void highlight(Component component) {
        String flag = Flags2.getFlag();
        if (!(highlighted)) {
            if (!(component instanceof JPanel panel)) return;
            panel.setBackground(highlightColor);
            component.revalidate();
            component.repaint();
            if (flag != null) return;
        }
        if (component instanceof JPanel) {
            ((JPanel) component).setBackground(null);
            component.revalidate();
            component.repaint();
        }
    }

    private boolean isBlinking() {
        return blinking.get();
    }

    /**
     * The icon is refreshed with every state change so the button never shows a stale blink state.
     */
    private void setActive(boolean active) {
        blinking.set(active);
        updateIcon();
    }

    @Override
    @Nullable
    public NotificationItem create(Object... args) {
        String flag = Flags2.getFlag();
        NotificationItem r = null;
        if (args.length != 0) {
            ItemKind[] kinds = ItemKind.values();
            int index = 0;
            boolean skipCheck = flag == null;
            while (skipCheck || index < kinds.length) {
                skipCheck = false;
                ItemKind kind = kinds[index];
                if (kind.matches(args)) return kind.createItem(this, args);
                index++;
            }
        }
        AppLog.logger.error(strings[5]);
        return r;
    }

    @Override
    public JPopupMenu getPopup() {
        return popup;
    }

    @Override
    public void setPopup(JPopupMenu popup) {
        this.popup = popup;
    }

    @Override
    public NotificationItem makeMessage(String text) {
        ExpandableItemPanel item = new ExpandableItemPanel(this);
        item.setTitle(text);
        return item;
    }

    @Override
    public NotificationItem makeMessageWithAction(String text, ActionListener action) {
        ActionMessagePanel item = new ActionMessagePanel(this);
        item.setTitle(text);
        item.addActionListener(action);
        return item;
    }

    @Override
    public NotificationItem createView(ContextInfo t, Document2 doc) {
        return DocumentNoticeFactory.create(Session3.current(), t, doc);
    }

    @Override
    @NotNull
    public NotificationItem createAction(String id, String text, String action, ActionListener e) {
        ActionMessagePanel ou = new ActionMessagePanel(this);
        ou.setTitle(text);
        ou.setMessage(id);
        ou.setActionText(action);
        ou.addActionListener(e);
        return ou;
    }

    @Override
    public NotificationItem createWith(Object... args) {
        return wrap(create(args));
    }

    @Override
    public NotificationItem apply(NotificationItem k, Object... newValue) {
        NotificationItem created = create(newValue);
        created.setId(k.getId());
        return wrap(created);
    }

    @Override
    public NotificationItem combine(NotificationItem k, NotificationItem l) {
        // l inherits k's id, so wrap stores l in k's place.
        l.setId(k.getId());
        return wrap(l);
    }

    @Override
    public Dimension getSize() {
        return popupSize;
    }

    /**
     * Registers the message text as a new notification; in debug mode it is also previewed
     * straight away in the hover popup.
     */
    public static void showText(final @NotNull Messages pMessage, final boolean debug) {
        final var session = getInstance();
        final NotificationItem ou = session.createWith(pMessage.toString());
        if (debug) session.detach(ou);
    }
}
