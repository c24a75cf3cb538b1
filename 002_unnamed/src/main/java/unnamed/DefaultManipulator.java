package unnamed;

import java.awt.Component;
import java.awt.GridLayout;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// the manipulator registered for moves: three offset fields (x, y, z) whose edits are forwarded as a TRANSLATE change
// (GUESS: the offset goes under the TRANSLATE key as {x, y, z})
public class DefaultManipulator extends Manipulator {

    public DefaultManipulator(EventSource parent) {
        super(DebugTrace.TRANSLATE, parent);
    }

    @Override
    protected Component createComponent() {
        JPanel panel = new JPanel(new GridLayout(1, 3));
        JSpinner[] fields = new JSpinner[3];
        for (int i = 0; i < fields.length; i++) {
            // Double bounds and a double step keep the values Doubles, which the casts below rely
            // on.
            fields[i] = new JSpinner(new SpinnerNumberModel(0.0, -1e9, 1e9, 0.1));
            // A change to any field sends all three values, so the receiver always gets the full
            // offset.
            fields[i].addChangeListener(e -> {
                // A new store for each change, holding only the current offset.
                SettingsStore settings = new SettingsStore();
                settings.put(DebugTrace.TRANSLATE, new double[] {
                        (Double) fields[0].getValue(), (Double) fields[1].getValue(), (Double) fields[2].getValue() });
                forwardEvent(DebugTrace.TRANSLATE, settings);
            });
            panel.add(fields[i]);
        }
        return panel;
    }
}
