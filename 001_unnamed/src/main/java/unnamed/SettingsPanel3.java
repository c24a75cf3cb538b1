package unnamed;

import geometry2.DoublePoint3;
import geometry2.DoubleVector3;
import geometry2.Geometry2;
import geometry2.Vector3;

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
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Popup panel that edits a BoundingBox by its center and size.
 */
public class SettingsPanel3 extends JPanel implements KeyFilter2 {

    private Component owner;
    private JPopupMenu popup;
    private BoundingBox model = new BoundingBox();
    private final List<Consumer<BoundingBox>> listeners;
    private JCheckBox checkBox;
    private JTextField textField;
    private static final String[] strings;

    // Decodes the packed string table.
    static {
        String[] decoded = new String[13];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u000f';
        int key = 13;
        int position = -1;
        boolean lastPart = false;
        while (true) {
            position++;
            char[] chars = packed.substring(position, position + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 76;
                        break;
                    case 1:
                        mask = 100;
                        break;
                    case 2:
                        mask = 40;
                        break;
                    case 3:
                        mask = 57;
                        break;
                    case 4:
                        mask = 47;
                        break;
                    case 5:
                        mask = 74;
                        break;
                    default:
                        mask = 113;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < packedLength) {
                chunkLength = packed.charAt(position);
                continue;
            }
            if (lastPart) {
                break;
            }
            packed = "";
            packedLength = packed.length();
            chunkLength = '\r';
            key = 47;
            position = -1;
            lastPart = true;
        }
        strings = decoded;
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new SettingsLauncher());
    }

    public SettingsPanel3(
            Component owner,
            BoundingBox model, boolean isChecked) {
        this(owner, strings[3], model, isChecked);
    }

    /**
     *
     * @param owner
     * @param title
     * @param model Can be null to use default model.
     * @param isChecked
     */
    public SettingsPanel3(Component owner, String title, BoundingBox model, boolean isChecked) {
        listeners = new CopyOnWriteArrayList<>();
        this.owner = owner;
        if (model == null) {
            this.model.addCoords(-1.0, -1.0, -1.0);
            this.model.addCoords(1.0, 1.0, 1.0);
        } else {
            setModel(model);
        }
        setBorder(BorderFactory.createTitledBorder(
                BorderFactory.createEmptyBorder(5, 5, 5, 5),
                title));
        setLayout(new MigLayout("", SettingsPanel3.strings[1], SettingsPanel3.strings[7]));
        VectorEditorPanel vep = new VectorEditorPanel(strings[8]);
        vep.setValue(new DoublePoint3(this.model.getCenter()));
        vep.addListener(this::reflect);
        add(vep, SettingsPanel3.strings[11]);

        VectorEditorPanel vep2 = new VectorEditorPanel(strings[5], false);
        vep2.addListener(this::bisect);
        vep2.setValue(new DoublePoint3(this.model.getSize()));
        add(vep2, SettingsPanel3.strings[12]);

        JCheckBox cb = new JCheckBox(strings[6]);
        cb.setEnabled(false);
        add(cb, SettingsPanel3.strings[9]);

        checkBox = new JCheckBox(strings[0], isChecked);
        add(checkBox, SettingsPanel3.strings[4]);

        textField = new JTextField();
        textField.setText(strings[2]);
        add(textField, SettingsPanel3.strings[10]);
        textField.setColumns(10);
        checkBox.addActionListener(this::refresh);
    }

    private synchronized void setModel(BoundingBox model) {
        this.model = model;
        notifyListeners();
    }

    private void refresh(ActionEvent evt) {
        notifyListeners();
    }

    private void notifyListeners() {
        for (Consumer<BoundingBox> l : listeners) {
            l.accept(model.copy());
        }
    }

    public boolean addListener(Consumer<BoundingBox> l) {
        return listeners.add(l);
    }

    public boolean removeListener(Consumer<BoundingBox> l) {
        return listeners.remove(l);
    }

    private void reflect(DoublePoint3 plane) {
        BoundingBox reflect = new BoundingBox();
        DoubleVector3 vVec = new DoubleVector3(VectorMath.difference((Geometry2) model.getCenter(), (Geometry2) plane));
        DoublePoint3 corner = new DoublePoint3(model.getMax());
        reflect.add(VectorMath.add((Geometry2) model.getMin(), (Vector3) vVec));
        reflect.add(VectorMath.add((Geometry2) corner, (Vector3) vVec));
        setModel(reflect);
    }

    private void bisect(DoublePoint3 p3) {
        BoundingBox bisect = new BoundingBox();
        DoublePoint3 pa = new DoublePoint3(model.getCenter());
        DoubleVector3 v = new DoubleVector3(p3);
        v.scale(0.5);
        DoublePoint3 pb = new DoublePoint3(VectorMath.add((Geometry2) pa, (Vector3) v));
        bisect.add(VectorMath.subtract((Geometry2) pa, (Vector3) v));
        bisect.add(pb);
        setModel(bisect);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    @Override
    public void setVisible(boolean visible) {
        AppContext3 appContext = AppContext3.getInstance();
        if (visible) {
            if (appContext != null) {
                appContext.register(this);
            }
            if (owner != null && owner.isVisible()) {
                Point location = owner.getLocationOnScreen();
                popup = new JPopupMenu();
                popup.add(this);
                popup.show(owner, location.x + 5, location.y + 5);
                popup.addPopupMenuListener(new PopupCloser(this));
            }
        } else {
            if (appContext != null) {
                appContext.unregister(this);
            }
            if (popup != null) {
                popup.setVisible(false);
            }
        }
    }

    @Override
    public boolean accepts(KeyEvent e) {
        switch (e.getKeyCode()) {
            case KeyEvent.VK_ESCAPE:
                return false;
        }
        return true;
    }
}
