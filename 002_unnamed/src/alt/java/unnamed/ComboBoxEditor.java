/*
 * Edits a value picked from a fixed option set through a JComboBox that is built on the first
 * getEditorComponent call, given the display text as its tooltip and disabled unless the state is
 * ENABLED. Selection changes made in the combo trigger refresh. updateFromModel rebuilds the combo
 * from the model's current options, picks a renderer, reselects the current value and then runs
 * the superclass update.
 */
package unnamed;

import java.io.Serializable;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.ListCellRenderer;

import org.jdesktop.swingx.renderer.DefaultListRenderer;
import org.jdesktop.swingx.renderer.StringValue;

public class ComboBoxEditor<T> extends TypedEditor<T> {
    private JComboBox<T> comboBox;

    public ComboBoxEditor(EnumOption<T> type) {
        super(type);
    }

    @Override
    public JComboBox<T> getEditorComponent() {
        if (comboBox == null) {
            comboBox = new JComboBox<>();
            comboBox.setToolTipText(getDisplayText());
            comboBox.addActionListener(
                    e -> { if (e.getSource() == comboBox) refresh(); });
            if (getState() != EnableState.ENABLED) comboBox.setEnabled(false);
            installListener(comboBox);
        }
        return comboBox;
    }

    @Override
    public T getEditorValue() {
        return (T) getEditorComponent().getSelectedItem();
    }

    @Override
    protected void setValue(T t) {
        // The argument is ignored; the combo is re-synced from the model instead.
        updateFromModel(null);
    }

    @Override
    protected T readValue() {
        return (T) super.getRawValue();
    }

    @Override
    protected EnumOption<T> getModel() {
        return (EnumOption<T>) super.getModel();
    }

    @Override
    protected void updateFromModel(ChangeEvent2 chg) {
        T[] values = getModel().getOptions();
        JComboBox<T> comboBox = getEditorComponent();
        // A fresh model each update makes changed option lists show up; the selection set before
        // it is dropped.
        comboBox.setModel(new DefaultComboBoxModel<>(values));
        ListCellRenderer<T> renderer;
        // Only the first option is checked: 150 options starting with a Document3 use
        // ComboItemRenderer, while 250 options fall back to the string renderer.
        if (values.length > 0 && values.length < 200 &&
            values[0] instanceof Document3) {
            renderer = new ComboItemRenderer<>(this, true);
        }
        else {
            renderer = new DefaultListRenderer(
                    (StringValue & Serializable) v -> getModel().toDisplayString((T) v));
        }
        comboBox.setRenderer(renderer);
        // The current value is reselected after the model swap.
        comboBox.setSelectedItem(get());
        super.updateFromModel(chg);
    }
}
