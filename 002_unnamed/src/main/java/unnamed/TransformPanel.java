/*
 * Edits a box as two three-component inputs: the first moves the box so it keeps its size, and the
 * second resizes it around its current center. Every change replaces the model with a new box and
 * hands each registered listener its own copy. Toggling the option checkbox sends copies of the
 * unchanged box as well. Calling setVisible(true) registers the panel as a key handler and, when
 * an anchor is visible, shows the panel inside a fresh popup menu at that anchor;
 * setVisible(false) removes the handler and hides the popup.
 */
package unnamed;

import geometry.Point32;
import geometry.Vector3;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class TransformPanel extends JPanel implements KeyHandler {

    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    // With a null anchor, setVisible only registers the key handler and returns
                    // before creating any popup.
                    TransformPanel panel = new TransformPanel(null, null, true);
                    panel.setVisible(true);
                } catch (Exception e) {
                    ErrorIcon.alert(e);
                }
            }
        });
    }

    /**
     * Replaced rather than mutated by each edit; listeners only ever see copies.
     */
    private BoundingBox model = new BoundingBox();
    /**
     * Copy-on-write, so a listener may add or remove listeners during notification without a
     * ConcurrentModificationException.
     */
    private final List<Consumer<BoundingBox>> listeners;
    private JCheckBox optionCheckBox;
    private Component anchor;
    private JPopupMenu popupMenu;
    private JTextField textField;

    public TransformPanel(Component anchor, BoundingBox model, boolean selectOption) {
        // Uses a table entry as the default border title.
        this(anchor, texts[4], model, selectOption);
    }

    private static final String[] texts;

    // Unpacks the encoded text table, stored in two parts.
    static {
        // Sized for exactly thirteen entries, used as the title, layout constraints, labels and
        // the initial text.
        String[] preTexts = new String[13];
        int cnt = 0;
        String txt = "";
        int len = txt.length();
        char chr = 4;
        int i = -1;
        int salt = 96;
        boolean lastPart = false;
        for (;;) {
            i++;
            // Each entry's length comes from the character before it; chr holds the first length
            // of each part.
            char[] cs = txt.substring(i, i + chr).toCharArray();
            int pos = 0;
            do {
                int key;
                switch (pos % 7) {
                    case 0:
                        key = 106;
                        break;
                    case 1:
                        key = 21;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 118;
                        break;
                    case 4:
                        key = 52;
                        break;
                    case 5:
                        key = 9;
                        break;
                    default:
                        key = 35;
                        break;
                }
                // XORs each character with the salt combined with a key that repeats every seven
                // positions.
                cs[pos] = (char) (cs[pos] ^ (salt ^ key));
                pos++;
            } while (pos < cs.length);
            preTexts[cnt++] = new String(cs).intern();
            if ((i += chr) < len) {
                chr = txt.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            // Resets to the second part with its own first length and salt; the lastPart flag ends
            // the loop after it.
            txt = "";
            len = txt.length();
            chr = 6;
            i = -1;
            salt = 18;
            lastPart = true;
        }
        texts = preTexts;
    }

    public TransformPanel(Component anchor, String title,
            BoundingBox model, boolean selectOption) {
        super();
        // Must come before setModel, because setModel notifies through this list.
        listeners = new CopyOnWriteArrayList<Consumer<BoundingBox>>();
        this.anchor = anchor;
        if (model == null) {
            // A null model becomes the box spanning -1 to 1 on each axis, centred at the origin
            // with size 2.
            this.model.addCoords(-1, -1, -1);
            this.model.addCoords(1, 1, 1);
        } else {
            setModel(model);
        }
        setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEmptyBorder(5, 5, 5, 5), title));
        setLayout(new MigLayout("", texts[11], texts[10]));
        Vector3Panel2 corner1Panel = new Vector3Panel2(texts[8]);
        // The first input starts at the box center, the second at its size; each edit is applied
        // against the current model.
        corner1Panel.setValue(this.model.getCenter());
        corner1Panel.addListener(this::applyFirstCombination);
        add(corner1Panel, texts[1]);
        Vector3Panel2 corner2Panel = new Vector3Panel2(texts[9], false);
        corner2Panel.addListener(this::applyScaledCombination);
        corner2Panel.setValue(this.model.getSize());
        add(corner2Panel, texts[6]);
        JCheckBox checkBox = new JCheckBox(texts[3]);
        // Added disabled, and no listener is attached to it.
        checkBox.setEnabled(false);
        add(checkBox, texts[2]);
        optionCheckBox = new JCheckBox(texts[7],
                selectOption);
        add(optionCheckBox, texts[12]);
        textField = new JTextField();
        textField.setText(texts[0]);
        add(textField, texts[5]);
        textField.setColumns(10);
        // Attached last, so the checkbox does not notify listeners during construction.
        optionCheckBox.addActionListener(this::onOptionToggled);
    }

    /**
     * Synchronized so that replacing the model and notifying listeners happen as one step with
     * respect to other setModel calls.
     */
    private synchronized void setModel(BoundingBox b) {
        this.model = b;
        notifyListeners();
    }

    private void onOptionToggled(ActionEvent event) {
        notifyListeners();
    }

    private void notifyListeners() {
        for (Consumer<BoundingBox> s : listeners) {
            // A new copy per listener, so one listener's changes cannot reach another or the
            // stored model.
            BoundingBox box = model.copy();
            s.accept(box);
        }
    }

    public boolean addListener(Consumer<BoundingBox> listener) {
        return listeners.add(listener);
    }

    public boolean removeListener(Consumer<BoundingBox> listener) {
        return listeners.remove(listener);
    }

    private void applyFirstCombination(Point32 selectedPoint) {
        BoundingBox newCube = new BoundingBox();
        // Both corners get the same offset, so the new box keeps the old size and only changes
        // position.
        Vector3 offset = VectorMath.difference(model.getCenter(),
                selectedPoint);
        Point32 max = model.getMax();
        newCube.addPoint(VectorMath.plus(model.getMin(), offset));
        newCube.addPoint(VectorMath.plus(max, offset));
        setModel(newCube);
    }

    private void applyScaledCombination(Point32 selectedPoint) {
        BoundingBox newCube = new BoundingBox();
        Point32 min = model.getCenter();
        // The selected values are treated as the full size. Half of each is placed on either side
        // of the current center, so a size component of 4 spans 2 each way.
        Vector3 widthInners = new Vector3(selectedPoint);
        widthInners.scale(0.5);
        Point32 offset = VectorMath.plus(min, widthInners);
        newCube.addPoint(VectorMath.minus(min, widthInners));
        newCube.addPoint(offset);
        setModel(newCube);
    }

    // the panel pops up at the button that shows it
    public void bind(JRadioButton button) {
        this.anchor = button;
    }

    public boolean isOptionSelected() {
        boolean selected = optionCheckBox.isSelected();
        return selected;
    }

    @Override
    public void setVisible(boolean aFlag) {
        AppContext3 appCtx = AppContext3.getInstance();
        if (aFlag) {
            if (appCtx != null) {
                appCtx.addKeyHandler(this);
            }
            // The key handler stays registered even when no popup is shown.
            if (anchor == null || !anchor.isVisible()) {
                return;
            }
            Point anchorScreenPos = anchor.getLocationOnScreen();
            // A new popup is built on each show, and this panel is moved into it.
            popupMenu = new JPopupMenu();
            popupMenu.add(this);
            popupMenu.show(anchor, anchorScreenPos.x + 5, anchorScreenPos.y + 5);
            popupMenu.addPopupMenuListener(new PopupCloseListener(TransformPanel.this));
        } else {
            if (appCtx != null) {
                appCtx.removeKeyHandler(this);
            }
            if (popupMenu != null) {
                popupMenu.setVisible(false);
            }
        }
    }

    @Override
    public boolean handleKey(KeyEvent key) {
        switch (key.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                // Returns false only for Escape and true for every other key; AppContext3 decides
                // what each result means.
                return false;
            default:
                return true;
        }
    }
}
