package unnamed;

import java.awt.Insets;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

import net.miginfocom.swing.MigLayout;

public class VectorEditorPanel
extends JPanel {
    private static final long serialVersionUID = 1L;
    private static float spinnerStep;
    private String title = "";
    private SpinnerNumberModel createModel() {
        SpinnerNumberModel spinnerNumberModel = new SpinnerNumberModel(Float.valueOf(0.0f), null, null, Float.valueOf(spinnerStep));
        spinnerNumberModel.addChangeListener(this::onChange);
        return spinnerNumberModel;
    }

    private EmptyBorder labelPadding = new EmptyBorder(0, 5, 0, 0);
    private TitledBorder titledBorder = new TitledBorder(null, strings[17], 4, 2, null, null);
    private JSpinner xSpinner;
    private JSpinner ySpinner;
    private JSpinner zSpinner;
    private JToggleButton toggleButton;
    private JPanel spinnerPanel;
    private final List<Consumer<geometry2.DoublePoint3>> listeners = new CopyOnWriteArrayList<>();
    private static final String[] strings;

    static {
        // Decodes the string table used by this panel.
        String[] decoded = new String[19];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char segmentLength = '\r';
        int pos = -1;
        int mask = 49;
        boolean secondPart = false;
        while (true) {
            char[] chars = data.substring(++pos, pos + segmentLength).toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 117;
                        break;
                    case 2:
                        key = 11;
                        break;
                    case 3:
                        key = 99;
                        break;
                    case 4:
                        key = 36;
                        break;
                    case 5:
                        key = 36;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (mask ^ key));
                ++index;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((pos += segmentLength) < dataLength) {
                segmentLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            segmentLength = '\u0005';
            pos = -1;
            mask = 73;
            secondPart = true;
        }
        strings = decoded;
        spinnerStep = 0.5f;
    }

    public VectorEditorPanel(String string) {
        this(string, true);
    }

    public VectorEditorPanel(String string, boolean bl) {
        String string2 = strings[5];
        String string3 = strings[18];
        this.setTitleText(string);
        this.setLayout(new MigLayout(string2, string3, ""));
        this.spinnerPanel = new JPanel();
        String flag = ComponentUtil.getFlag();
        this.spinnerPanel.setLayout(new MigLayout(strings[8], strings[12], strings[11]));
        this.add(this.spinnerPanel, strings[3]);
        JLabel jLabel = new JLabel("");
        this.spinnerPanel.add(jLabel, strings[14]);
        jLabel.setBorder(new CompoundBorder(jLabel.getBorder(), this.labelPadding));
        this.xSpinner = new JSpinner();
        this.spinnerPanel.add(this.xSpinner, strings[1]);
        this.xSpinner.setModel(this.createModel());
        JLabel jLabel2 = new JLabel("");
        jLabel2.setBorder(new CompoundBorder(jLabel2.getBorder(), this.labelPadding));
        this.spinnerPanel.add(jLabel2, strings[10]);
        this.ySpinner = new JSpinner();
        this.spinnerPanel.add(this.ySpinner, strings[4]);
        this.ySpinner.setModel(this.createModel());
        JLabel jLabel3 = new JLabel("");
        jLabel3.setBorder(new CompoundBorder(jLabel3.getBorder(), this.labelPadding));
        this.spinnerPanel.add(jLabel3, strings[9]);
        this.zSpinner = new JSpinner();
        this.spinnerPanel.add(this.zSpinner, strings[0]);
        this.zSpinner.setModel(this.createModel());
        this.toggleButton = new JToggleButton("");
        if (bl) {
            this.toggleButton.setToolTipText(strings[15]);
            int n = 16;
            String string4 = strings[6];
            String string5 = string4 + strings[13];
            URL uRL = ResourceLocator.toUrl(string5);
            this.toggleButton.setIcon(IconLoader2.load(uRL, n));
            string4 = strings[6];
            string5 = string4 + strings[2];
            uRL = ResourceLocator.toUrl(string5);
            this.toggleButton.setSelectedIcon(IconLoader2.load(uRL, n));
            string4 = strings[6];
            string5 = string4 + strings[7];
            uRL = ResourceLocator.toUrl(string5);
            this.toggleButton.setRolloverIcon(IconLoader2.load(uRL, n));
            this.toggleButton.setMargin(new Insets(-2, 0, -2, 0));
            this.spinnerPanel.add(this.toggleButton, strings[16]);
        }
        if (flag == null) {
            Settings4.update("");
        }
    }

    public boolean addListener(Consumer<geometry2.DoublePoint3> consumer) {
        return this.listeners.add(consumer);
    }

    public boolean removeListener(Consumer<geometry2.DoublePoint3> consumer) {
        return this.listeners.remove(consumer);
    }

    private void onChange(ChangeEvent changeEvent) {
        String flag = ComponentUtil.getFlag();
        Iterator<Consumer<geometry2.DoublePoint3>> iterator = this.listeners.iterator();
        boolean bl2 = flag != null;
        while (true) {
            if (bl2) {
                if (!iterator.hasNext()) return;
                bl2 = false;
                continue;
            }
            iterator.next().accept(this.getValue());
            bl2 = true;
        }
    }

    private void setTitleText(String string) {
        String flag = ComponentUtil.getFlag();
        this.title = string == null ? "" : string;
        if (this.title.equals("")) {
            this.title = "";
            this.setBorder(null);
            if (flag == null) {
                this.titledBorder.setTitle(this.title);
                this.setBorder(this.titledBorder);
            }
        } else {
            this.titledBorder.setTitle(this.title);
            this.setBorder(this.titledBorder);
        }
        this.revalidate();
    }

    private float getSpinnerValue(JSpinner jSpinner) {
        if (jSpinner != null) return ((Number)jSpinner.getValue()).floatValue();
        return 0.0f;
    }

    public geometry2.DoublePoint3 getValue() {
        float f = this.getSpinnerValue(this.xSpinner);
        float f2 = this.getSpinnerValue(this.ySpinner);
        float f3 = this.getSpinnerValue(this.zSpinner);
        return new geometry2.DoublePoint3(f, f2, f3);
    }

    public void setValue(geometry2.DoublePoint3 doublePoint3) {
        if (doublePoint3 == null) {
            doublePoint3 = new geometry2.DoublePoint3(0.0, 0.0, 0.0);
        }
        this.xSpinner.setValue(doublePoint3.getX());
        this.ySpinner.setValue(doublePoint3.getY());
        this.zSpinner.setValue(doublePoint3.getZ());
    }
}
