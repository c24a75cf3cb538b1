package unnamed;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

// a settings entry that shows the factory's value under a key in a text field made by its spec; an entry given
// an action shows the action's button beside the field
public class PropertyItem extends EditorConfig {
    public final CheckItem action;
    public final LayoutBuilder layout;
    public final ComponentSpec spec;
    public final ButtonFactory button;
    private final Object initialValue;

    public PropertyItem(Messages label, CheckItem key, CheckFactory factory) {
        this(label, key, factory, (Object) null);
    }

    public PropertyItem(Messages label, CheckItem key, CheckFactory factory, Object initialValue) {
        this(label, key, null, factory, null, null, null, initialValue);
    }

    public PropertyItem(Messages label, CheckItem key, CheckFactory factory, ComponentSpec spec, LayoutBuilder layout) {
        this(label, key, null, factory, layout, spec, null, null);
    }

    public PropertyItem(Messages label, CheckItem key, CheckItem action, CheckFactory factory, LayoutBuilder layout,
            ComponentSpec spec, ButtonFactory button) {
        this(label, key, action, factory, layout, spec, button, null);
    }

    private PropertyItem(Messages label, CheckItem key, CheckItem action, CheckFactory factory, LayoutBuilder layout,
            ComponentSpec spec, ButtonFactory button, Object initialValue) {
        super(label, key, factory);
        this.action = action;
        this.layout = layout;
        this.spec = spec;
        this.button = button;
        this.initialValue = initialValue;
    }

    @Override
    public Object getStoredValue() {
        Object value = super.getStoredValue();
        // A stored value wins; initialValue shows only while nothing is stored.
        return value != null ? value : initialValue;
    }

    // the field shows the stored value; Enter hands the typed text to the factory
    @Override
    public JComponent getRowComponent() {
        // Without a spec the field is a plain JTextField.
        JTextComponent field = spec != null ? spec.createTextComponent() : new javax.swing.JTextField();
        Object value = getStoredValue();
        // A null value shows as empty text.
        field.setText(value == null ? "" : value.toString());
        if (getEditMode() != EditMode.ENABLED)
            field.setEditable(false);
        // Only a JTextField fires on Enter, so other text components from the spec never hand
        // their text to the factory.
        if (field instanceof javax.swing.JTextField textField && factory != null)
            textField.addActionListener(e -> factory.setValue(key, textField.getText()));
        // Without a button the field stands alone and layout is not used.
        if (button == null)
            return field;
        // A given layout gets the field, then the button; without one the button sits at the east
        // edge.
        if (layout != null) {
            JPanel row = new JPanel(layout.build());
            row.add(field);
            row.add(button.build());
            return row;
        }
        JPanel row = new JPanel(new BorderLayout());
        row.add(field, BorderLayout.CENTER);
        row.add(button.build(), BorderLayout.EAST);
        return row;
    }
}
