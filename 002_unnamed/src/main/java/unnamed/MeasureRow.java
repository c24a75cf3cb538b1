package unnamed;

import geometry.Matrix4;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class MeasureRow {
    JLabel label;
    String prefix;
    boolean showDelta;
    Matrix4 baseOffset;
    JTextField fieldX;
    JTextField fieldY;
    JTextField fieldZ;
    JLabel deltaLabelX;
    JLabel deltaLabelY;
    JLabel deltaLabelZ;
    private MeasureRow parent;
    private MeasureRow base;

    /**
     * Links both ways: this row becomes the parent's base, so the parent's deltas are measured
     * against this row's fields.
     */
    public void setParent(MeasureRow parent) {
        this.parent = parent;
        if (parent != null) {
            // A parent has one base, so a later child replaces the earlier one.
            parent.base = this;
            parent.updateDeltas();
        }
    }

    public void bindListeners() {
        DocumentListener listener = new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                changed();
            }

            @Override
            public void changedUpdate(DocumentEvent e) {
                changed();
            }
        };
        fieldX.getDocument().addDocumentListener(listener);
        fieldY.getDocument().addDocumentListener(listener);
        fieldZ.getDocument().addDocumentListener(listener);
    }

    public void setControlsVisible(boolean visible) {
        for (javax.swing.JComponent c : controls())
            if (c != null)
                c.setVisible(visible);
    }

    public void setControlsEnabled(boolean enabled) {
        for (javax.swing.JComponent c : controls())
            if (c != null)
                c.setEnabled(enabled);
    }

    private javax.swing.JComponent[] controls() {
        return new javax.swing.JComponent[] { label, fieldX, fieldY, fieldZ, deltaLabelX, deltaLabelY, deltaLabelZ };
    }

    private void changed() {
        updateDeltas();
        // An edit here changes the parent's reference, so the parent is refreshed too.
        if (parent != null)
            parent.updateDeltas();
    }

    private void updateDeltas() {
        if (!showDelta || deltaLabelX == null)
            return;
        double[] reference = reference();
        setDelta(deltaLabelX, fieldX, reference[0]);
        setDelta(deltaLabelY, fieldY, reference[1]);
        setDelta(deltaLabelZ, fieldZ, reference[2]);
    }

    /**
     * Example: a base field of 1.5 and a value of 2 give prefix + "+0.5".
     */
    private double[] reference() {
        if (base != null)
            return new double[] { value(base.fieldX), value(base.fieldY), value(base.fieldZ) };
        if (baseOffset != null)
            return new double[] { baseOffset.m03, baseOffset.m13, baseOffset.m23 };
        return new double[3];
    }

    private void setDelta(JLabel deltaLabel, JTextField field, double reference) {
        double value = value(field);
        // An unparsable field or reference leaves only the prefix, with no number.
        if (Double.isNaN(value) || Double.isNaN(reference)) {
            deltaLabel.setText(prefix);
            return;
        }
        double delta = value - reference;
        // A sign is added for zero and positive deltas; negatives carry their own '-'.
        deltaLabel.setText(prefix + (delta >= 0 ? "+" : "") + DurationFormatter.truncate3(delta));
    }

    private static double value(JTextField field) {
        try {
            // Parsed as float and then widened, so "0.1" becomes 0.10000000149; the delta can
            // carry that rounding.
            return Float.parseFloat(field.getText());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
