package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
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
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

@Deprecated
public class MainWindow14 extends Toolkit2 {

    /**
     * Filled by the static block below and read by position: layout constraints at 0, 1, 3 and 4,
     * the log message at 2, the icon resources at 5 and 6, and the second button's label at 7.
     */
    private static final String[] strings;

    static {
        // Unpacks the string table; every chunk after the first is preceded by its length
        String[] decoded = new String[8];
        // Each unpacked chunk takes the next slot, so the two blocks together must yield at most
        // eight chunks or the store runs past the array.
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        int chunkLength = 11;
        // Starts at -1 so the increment at the top of the loop lands on 0; on later rounds the
        // same increment steps over the length character just read.
        int pos = -1;
        int key = 40;
        boolean lastBlock = false;
        while (true) {
            pos++;
            decoded[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos < packedLength) {
                // The next chunk's length is the numeric value of this character, not a digit.
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // After the first block runs out, the loop reloads with the second block, its own
            // first-chunk length and key, and stops once that block runs out too.
            lastBlock = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = 62;
            pos = -1;
            key = 127;
        }
        strings = decoded;
    }

    private JPanel panel;
    private static final Color highlightColor = new Color(159, 204, 255);
    private static final double iconBlinkDelay = 5E8;
    private static final double flashDelay = 2E8;
    private static volatile StatusMenuButton statusButton = null;
    private static final int maxBlinks = 5;
    private static final int cycleLimit = 2;
    private static final ImageIcon busyIcon = new ImageIcon(StatusMenuButton.class.getResource(strings[6]));
    private static final ImageIcon idleIcon = new ImageIcon(StatusMenuButton.class.getResource(strings[5]));
    public static final Dimension buttonMaxSize = new Dimension(40, Integer.MAX_VALUE);
    public static Dimension panelMaxSize = new Dimension(Integer.MAX_VALUE, 250);
    public static final int defaultGap = 35;
    static final AtomicInteger idCounter = new AtomicInteger(0);
    /**
     * Keyed by id in descending order, so the popup lists higher ids first; ids from nextId only
     * grow.
     */
    final Map<Integer, DisplayItem> items = new TreeMap<>(Collections.reverseOrder());
    private final AtomicBoolean busy = new AtomicBoolean(false);
    final JButton button;
    private final int minCount = 3;
    private final int maxCount = 8;
    /**
     * Kept as fields so Scheduler.getScheduled(iconTask) sees the same instance that was
     * scheduled; a fresh method reference would be a different object.
     */
    private final Runnable iconTask = this::toggleIcon;
    private final Runnable flashTask = this::blinkTabs;
    Dimension screenSize = new Dimension();
    static Dimension popupSize;
    PopupHolder holder = null;
    private Popup popup = null;
    private Object hoverSource;
    /**
     * Ids of items added since the last blink sequence, in arrival order; blinkTabs clears it.
     */
    private ArrayList<Integer> orderedIds = new ArrayList<>();
    String searchText = "";
    private boolean highlightOn = false;
    private int blinkCount = 0;
    Toolkit2 owner = this;
    public JFrame frame = new JFrame();
    private JButton secondButton;
    boolean ready = false;

    public MainWindow14() {
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setBounds(100, 100, 450, 300);
        panel = new JPanel();
        panel.setBorder(new EmptyBorder(5, 5, 5, 5));
        frame.setContentPane(panel);
        panel.setLayout(new MigLayout("", strings[0], strings[3]));
        button = new JButton();
        button.setMaximumSize(buttonMaxSize);
        // The button has to exist first, because updateIcon sets its icon.
        updateIcon();
        button.addActionListener(new RefreshAction(this));
        panel.add(button, strings[1]);
        secondButton = new JButton(strings[7]);
        secondButton.addActionListener(new AddAction(this));
        panel.add(secondButton, strings[4]);
        screenSize.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        // Runs after screenSize is filled, since the popup size is derived from it.
        updatePopupSize();
    }

    /**
     * XORs each character with the key mixed with a mask that cycles every seven positions;
     * applying the same key again restores the input.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int index = 0;
        do {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 114;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 117;
                    break;
                case 3:
                    mask = 124;
                    break;
                case 4:
                    mask = 91;
                    break;
                case 5:
                    mask = 76;
                    break;
                default:
                    mask = 63;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
            index++;
        } while (index < chars.length);
        // Interned, so equal unpacked strings share one instance.
        return new String(chars).intern();
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new StartTask());
    }

    /**
     * The button is still unlaid out in the constructor, so the width is usually the screen part:
     * a 1920x1080 screen gives 240 by 360.
     */
    private void updatePopupSize() {
        popupSize = new Dimension(
                Math.max((int) button.getSize().getWidth(),
                        (int) screenSize.getWidth() / 8),
                (int) screenSize.getHeight() / 3);
    }

    /**
     * Building a holder shows its popup at once, through updateText.
     */
    private synchronized PopupHolder newPopupHolder() {
        return new PopupHolder(this);
    }

    // the search popup: the items whose text holds the search text, shown right-aligned above the button (as
    // StatusMenuButton's FilterPopup; GUESS: an item matches when its string form contains the text)
    static final class PopupHolder {
        private final MainWindow14 owner;
        Popup popup;

        PopupHolder(MainWindow14 owner) {
            this.owner = owner;
            updateText(owner.searchText);
        }

        /**
         * The old popup is closed before the new one is built, so at most one is open. Nothing is
         * shown while the button is off screen, because getLocationOnScreen needs it showing. Null
         * or empty text lists every item.
         */
        void updateText(String text) {
            if (popup != null) {
                popup.hide();
                popup = null;
            }
            if (!owner.button.isShowing()) {
                return;
            }
            Box panel = Box.createVerticalBox();
            for (DisplayItem item : owner.items.values()) {
                if (text == null || text.isEmpty() || String.valueOf(item).contains(text)) {
                    panel.add(item.getComponent(ViewMode2.HOVER));
                }
            }
            java.awt.Point at = owner.button.getLocationOnScreen();
            int width = popupSize != null ? (int) popupSize.getWidth() : owner.button.getWidth();
            // Right-aligns the popup to the button: a button at x 500 and 40 wide with a 240-wide
            // popup gives x 300.
            int x = at.x + owner.button.getWidth() - width;
            // Puts the popup's bottom edge on the button's top edge.
            int y = at.y - (int) panel.getPreferredSize().getHeight();
            popup = PopupFactory.getSharedInstance().getPopup(owner.button, panel, x, y);
            popup.show();
        }
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public DisplayItem createFrom(ActionHandler task, Object... params) {
        DisplayItem item = task.create(StatusMenuButton.getInstance(), params);
        return wrap(item);
    }

    /**
     * A negative id gets a fresh one, and a known id replaces its item in place. The id is queued
     * once for blinking, busy starts the icon blinking, and init refreshes an open search popup. A
     * null item only does the refresh.
     */
    @Override
    public DisplayItem wrap(DisplayItem item) {
        int mode = DebugUtil.mode();
        if (item != null) {
            if (item.getId() < 0) item.setId(nextId());
            if (items.containsKey(item.getId())) {
                items.replace(item.getId(), item);
                if (mode == 0) {
                    item.getComponent(ViewMode2.LIST).setMinimumSize(item.getComponent(ViewMode2.LIST).getMinimumSize());
                    items.put(item.getId(), item);
                }
            } else {
                // Setting the minimum size to its current value fixes it, so later layout no
                // longer recomputes it.
                item.getComponent(ViewMode2.LIST).setMinimumSize(item.getComponent(ViewMode2.LIST).getMinimumSize());
                items.put(item.getId(), item);
            }
            if (!orderedIds.contains(item.getId())) orderedIds.add(item.getId());
            setBusy(true);
        }
        init();
        return item;
    }

    /**
     * While a single-item popup is open, this call only closes it and leaves the item in place.
     * Otherwise the item and its pending blink are removed, and busy ends once no items remain.
     */
    @Override
    public void attach(DisplayItem item) {
        int mode = DebugUtil.flag();
        if (popup != null) {
            popup.hide();
            popup = null;
            return;
        }
        items.remove(item.getId());
        if (orderedIds.contains(item.getId())) {
            orderedIds.remove(orderedIds.indexOf(item.getId()));
        }
        if (items.isEmpty() && !orderedIds.isEmpty()) {
            setBusy(false);
            if (mode == 0) {
                init();
                return;
            }
        }
        if (items.isEmpty()) {
            orderedIds.clear();
            setBusy(false);
        }
        init();
    }

    @Override
    public void init() {
        if (holder != null) {
            holder.updateText(searchText);
        }
    }

    public void lookup(int id) {
        items.get(id);
    }

    public void setHoverSource(ControlPanel panel) {
        assert (panel != null);
        hoverSource = panel;
        panel.addMouseListener(new PressClickListener(this));
    }

    /**
     * One shared handler: a mouse press in any context closes the search popup.
     */
    public void bindHandlers(ArrayList<RenderContext> contexts) {
        int mode = DebugUtil.flag();
        EventHandler handler = evt -> {
            if (evt.getType() == EventType2.EVT_TYPE_MOUSE_PRESSED) {
                hidePopup();
            }
        };
        for (RenderContext context : contexts) {
            context.addHandler(handler);
        }
    }

    final synchronized void hidePopup() {
        if (holder != null) {
            holder.popup.hide();
            holder = null;
        }
    }
    /**
     * An open search popup is closed. With a nonzero mode that is all, so the call toggles;
     * otherwise a new one is built. The single-item popup is also closed, so the two never show
     * together.
     */
    final synchronized void showPopup() {
        int mode = DebugUtil.mode();
        if (holder != null) {
            hidePopup();
            if (mode != 0) return;
        }
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        holder = newPopupHolder();
    }

    private static int nextId() {
        return idCounter.getAndIncrement();
    }

    @Override
    public ActionListener createListener(DisplayItem item) {
        return new PageClickAction(this, item);
    }

    /**
     * Shows one item above the button; does nothing while the search popup is open.
     */
    @Override
    public void detach(DisplayItem item) {
        if (holder != null) return;
        if (popup != null) {
            popup.hide();
            popup = null;
        }
        JFrame f = AppContext5.instance().getMainFrame();
        // getSize returns popupSize, so the hover width follows the popup width.
        ViewMode2.HOVER.setWidth((int) getSize().getWidth());
        Component pg = item.getComponent(ViewMode2.HOVER);
        PopupFactory factory = PopupFactory.getSharedInstance();
        int x, y;
        // place the popup right-aligned to the button, just above it
        x = (int)(f.getLocationOnScreen().getX() +
                (button.getLocation().getX() + button.getWidth() - (popupSize.getWidth())));
        // The popup's bottom edge sits two button heights above the frame's bottom edge.
        y = (int) (f.getLocationOnScreen().getY() + (f.getHeight() - (int) pg.getPreferredSize().getHeight() - 2*(button.getPreferredSize().getHeight())));
        Box panel = Box.createVerticalBox();
        panel.add(pg);
        panel.setMinimumSize(new Dimension((int)popupSize.getWidth(), 15));
        panel.setMaximumSize(new Dimension((int)popupSize.getWidth(), 200));
        Dimension d = panel.getPreferredSize();
        panel.setPreferredSize(new Dimension((int)popupSize.getWidth(), d.height));
        popup = factory.getPopup(null, panel, x, y);
        popup.show();
    }

    /**
     * The blink task is scheduled only when none is pending, so repeated calls do not stack
     * timers.
     */
    final void updateIcon() {
        int mode = DebugUtil.mode();
        if (!isBusy()) {
            button.setIcon(idleIcon);
            if (mode != 0) {
                button.repaint();
                button.revalidate();
                return;
            }
        }
        button.setIcon(busyIcon);
        if (Scheduler.getScheduled(iconTask) == null) {
            Scheduler.schedule(iconTask, (long) iconBlinkDelay, 0);
        }
        button.repaint();
        button.revalidate();
    }

    /**
     * Reschedules itself while busy; once busy is off it leaves the idle icon showing.
     */
    private void toggleIcon() {
        int mode = DebugUtil.mode();
        if (!isBusy() || button.getIcon() != idleIcon) {
            button.setIcon(idleIcon);
        } else {
            button.setIcon(busyIcon);
            if (mode == 0) button.setIcon(idleIcon);
        }
        if (isBusy()) {
            Scheduler.schedule(iconTask, (long)iconBlinkDelay, 0);
        }
    }

    /**
     * Alternates the highlight on the list panels of recently added items, one state per run.
     */
    private void blinkTabs() {
        int mode = DebugUtil.flag();
        // Iterates a snapshot, so changes to orderedIds during the pass do not affect it.
        List<Integer> copy = new CopyOnWriteArrayList<>(orderedIds);
        for (int id : copy) {
            DisplayItem item = items.get(id);
            // An id whose item is gone ends the pass early, without flipping highlightOn.
            if (item == null) return;
            Component label = items.get(id).getComponent(ViewMode2.LIST);
            if (!copy.isEmpty() && !highlightOn) {
                if (!(label instanceof JPanel)) continue;
                ((JPanel) label).setBackground(highlightColor);
                label.revalidate();
                label.repaint();
                if (mode == 0) continue;
            }
            if (label instanceof JPanel) {
                ((JPanel) label).setBackground(null);
                label.revalidate();
                label.repaint();
            }
        }
        highlightOn = !highlightOn;
        // blinkCount runs 0..5 while rescheduling, so up to six more runs follow the first. Past
        // that, or with nothing pending, every highlight is removed and the ids and count are
        // reset.
        if (!orderedIds.isEmpty() && blinkCount <= maxBlinks) {
            Scheduler.schedule(flashTask, (long)flashDelay, 0L);
            blinkCount++;
            if (mode == 0) return;
        }
        for (int id : copy) {
            Component label = items.get(id).getComponent(ViewMode2.LIST);
            if (label instanceof JPanel) {
                ((JPanel) label).setBackground(null);
            }
        }
        orderedIds.clear();
        blinkCount = 0;
    }

    public boolean isBusy() {
        return busy.get();
    }

    public void setBusy(boolean busy) {
        this.busy.set(busy);
        updateIcon();
    }

    /**
     * The first EntryKind that matches the arguments builds the item. With no arguments or no
     * match, the message is logged and null is returned.
     */
    @Override
    public DisplayItem createDefault(Object... args) {
        int mode = DebugUtil.mode();
        if (args.length != 0) {
            for (EntryKind entry : EntryKind.values()) {
                if (entry.matches(args)) return entry.create(owner, args);
            }
        }
        AppLog.logger.error(strings[2]);
        return null;
    }

    @Override
    public DisplayItem createInstance(Object... args) {
        return wrap(createDefault(args));
    }

    /**
     * The new item takes the old item's id, so wrap replaces it in place.
     */
    @Override
    public DisplayItem invoke(DisplayItem item, Object... args) {
        DisplayItem result = createDefault(args);
        result.setId(item.getId());
        return wrap(result);
    }

    /**
     * popupSize is static, so every instance reports the same size.
     */
    @Override
    public Dimension getSize() {
        return popupSize;
    }

    @Override
    public DisplayItem createFor(ContextInfo context, Options options) {
        return null;
    }

    @Override
    public DisplayItem combine(DisplayItem item, DisplayItem other) {
        return null;
    }

    @Override
    public DisplayItem createButton(String label, String tooltip, String description, ActionListener action) {
        return null;
    }

    @Override
    public void setVisible(DisplayItem item, boolean visible) {

    }
}
