package unnamed;

import java.awt.Color;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.colorchooser.ColorSelectionModel;
import javax.swing.colorchooser.DefaultColorSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.text.DefaultFormatter;

class ColorLengthControl {
    private ColorSelectionModel colorModel;
    private SpinnerNumberModel lengthModel;
    private EventListenerList listeners;
    private ColorLengthControl parent;
    final ColorLengthEditor owner;
    private final ChangeListener changeHandler;
    private boolean firing;

    public void addChangeListener(ChangeListener listener) {
        listeners.add(ChangeListener.class, listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(ChangeListener.class, listener);
    }

    private void fireChange(ChangeEvent evt) {
        if (firing) return;
        try {
            firing = true;
            ComponentUtil.fireChangeEvent(java.util.Arrays.asList(listeners.getListeners(ChangeListener.class)), new ChangeEvent(this));
        } finally {
            firing = false;
        }
    }

    ColorLengthControl(ColorLengthEditor owner, Quantity<LengthUnit> length, Color clr, ColorLengthControl parent) {
        this.owner = owner;
        listeners = new EventListenerList();
        changeHandler = this::fireChange;
        this.colorModel = new DefaultColorSelectionModel(clr);
        this.lengthModel = new SpinnerNumberModel(1.0f, 1.0f, null, 1.0f);
        setValue(length);
        lengthModel.addChangeListener(changeHandler);
        this.colorModel.addChangeListener(changeHandler);
        setParent(parent);
    }

    public void setValue(Quantity<LengthUnit> length) {
        lengthModel.setValue(length.to(LengthUnit.MILLIMETER).floatValue());
    }

    private void setParent(ColorLengthControl parent) {
        if (this.parent != null) this.parent.removeChangeListener(changeHandler);
        this.parent = parent;
        if (this.parent != null) this.parent.addChangeListener(changeHandler);
    }

    public Color getColor() {
        return colorModel.getSelectedColor();
    }

    private Quantity<LengthUnit> getCumulativeValue() {
        Quantity<LengthUnit> local = getLocalValue();
        if (parent == null) return local;
        else {
            Quantity<LengthUnit> upstream = parent.getCumulativeValue();
            float value = upstream.floatValue() + local.floatValue();
            return LengthUnit.MILLIMETER.of(value);
        }
    }

    private Quantity<LengthUnit> getParentValue() {
        if (parent == null) return LengthUnit.MILLIMETER.of(0);
        else return parent.getCumulativeValue();
    }

    final Quantity<LengthUnit> getLocalValue() {
        float length = lengthModel.getNumber().floatValue();
        return LengthUnit.MILLIMETER.of(length);
    }

    public void buildPanel(JPanel line, Runnable apply) {
        JLabel populationPreview = new JLabel("");
        JSpinner lengthSpinner = new JSpinner(lengthModel);
        JComponent editor = lengthSpinner.getEditor();
        JFormattedTextField tf = (JFormattedTextField) editor.getComponent(0);
        DefaultFormatter formatter = (DefaultFormatter) tf.getFormatter();
        formatter.setCommitsOnValidEdit(true);
        line.add(lengthSpinner, labels[2]);
        line.add(populationPreview);
        JButton colorChange = new JButton(Messages.get(labels[4]));
        ColorButtonBinder.bindColorButton(colorChange, colorModel, ColorLengthEditor.getParentComponent(owner), null);
        updateLabel(populationPreview);
        addChangeListener(chEvt -> updateLabel(populationPreview));
        line.add(colorChange);
        JButton recompute = new JButton(Messages.get(labels[1]));
        if (apply != null) {
            recompute.addActionListener(x -> apply.run());
        } else {
            recompute.setEnabled(false);
        }
        line.add(recompute, labels[3]);
    }

    private void updateLabel(JLabel label) {
        Quantity<LengthUnit> thisLength = getLocalValue();
        Quantity<LengthUnit> parent = getParentValue();
        float sumL = thisLength.floatValue() + parent.floatValue();
        Quantity<LengthUnit> cumulative = new Quantity<>(LengthUnit.MILLIMETER, sumL);
        Object[] params = { thisLength.to(Channel.LENGTH_SMALL.unit()).format(0),
                parent.to(Channel.LENGTH_SMALL.unit()).format(0),
                cumulative.to(Channel.LENGTH_SMALL.unit()).format(0) };
        String populationLength = CollectionUtil.format(Messages.get(labels[0]), params);
        label.setText(populationLength);
    }

    // The constants are stored XOR-encoded in two packed strings; every chunk after
    // the first one of a packed string is preceded by a char holding its length.
    private static String[] decodeLabels() {
        String[] decoded = new String[5];
        int count = unpack("", '\u001f', 8, decoded, 0);
        unpack("", '\u0004', 26, decoded, count);
        return decoded;
    }

    private static int unpack(String packed, int firstLength, int key, String[] out, int count) {
        int length = packed.length();
        int chunkLength = firstLength;
        int pos = 0;
        while (true) {
            out[count++] = decode(packed.substring(pos, pos + chunkLength), key);
            pos += chunkLength;
            if (pos >= length) return count;
            chunkLength = packed.charAt(pos);
            pos++;
        }
    }

    private static String decode(String encoded, int key) {
        char[] chars = encoded.toCharArray();
        int i = 0;
        do {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 30;
                    break;
                case 1:
                    salt = 62;
                    break;
                case 2:
                    salt = 54;
                    break;
                case 3:
                    salt = 11;
                    break;
                case 4:
                    salt = 50;
                    break;
                case 5:
                    salt = 3;
                    break;
                default:
                    salt = 47;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ salt));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    private static final String[] labels = decodeLabels();
}
