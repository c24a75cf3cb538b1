package unnamed;

import geometry.Vector3;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
    The x, y and z fields of one axis vector of a {@link MatrixAxisEditor}: an edit
    sets the vector on the row's property of the model.
 */
public class AxisControlRow
{
    private final ActionPanel actions;
    private final Fields fields = new Fields();
    /**
     * Set while setRow fills the fields, so those changes are not sent back to the model.
     */
    private boolean updating;

    // GUESS: the editor's axis line is handed in but the row draws nothing with it
    public AxisControlRow(ActionPanel actions, AxisLine axisModel, JPanel row)
    {
        this.actions = actions;
        for (JSpinner spinner : fields.spinners) {
            // A change to any one field sends all three values as a new vector.
            spinner.addChangeListener(e -> {
                if (!updating)
                    actions.getModel().setValue(actions.getSubject(), new Vector3(fields.getValues()), false);
            });
        }
        // Sets the starting enable state; the event is not read, so null is allowed.
        refreshToolTip(null);
    }

    public Fields getComponent() {
        return fields;
    }

    public double[] toRow(Vector3 vector) {
        return new double[] { vector.x, vector.y, vector.z };
    }

    // shows the values without handing them back to the model
    public void setRow(double[] values) {
        updating = true;
        // The finally clears the flag even when a spinner refuses a value, so later edits still
        // reach the model.
        try {
            // values needs at least three entries; any beyond the third are ignored.
            for (int i = 0; i < 3; i++)
                fields.spinners[i].setValue(values[i]);
        } finally {
            updating = false;
        }
    }

    public void assign(Vector3 vector) {
        setRow(toRow(vector));
    }

    // the fields follow the enable state of the row's property
    public void refreshToolTip(ChangeEvent2 event) {
        // Only ENABLED enables the fields; any other state disables all three.
        boolean enabled = actions.getState() == EnableState.ENABLED;
        for (JSpinner spinner : fields.spinners)
            spinner.setEnabled(enabled);
    }

    public static class Fields extends JPanel
    {
        private final JSpinner[] spinners = new JSpinner[3];

        Fields() {
            for (int i = 0; i < 3; i++) {
                // Each field starts at 0 and takes values from -1e9 to 1e9 in steps of 0.1.
                spinners[i] = new JSpinner(new SpinnerNumberModel(0.0, -1.0e9, 1.0e9, 0.1));
                add(spinners[i]);
            }
        }

        public double[] getValues() {
            double[] values = new double[3];
            for (int i = 0; i < 3; i++)
                values[i] = ((Number) spinners[i].getValue()).doubleValue();
            return values;
        }
    }
}
