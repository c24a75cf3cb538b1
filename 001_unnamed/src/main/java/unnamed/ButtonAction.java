package unnamed;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

// a settings entry that shows the button its factory builds; a check or toggle button shows and switches the
// yes/no value stored under the key; a layout, where one is given, places the button in its row
public class ButtonAction extends EditorConfig {
    public final ButtonFactory button;
    public final LayoutBuilder layout;

    public ButtonAction(Messages label, CheckItem key, CheckFactory factory, ButtonFactory button, LayoutBuilder layout) {
        super(label, key, factory);
        this.button = button;
        this.layout = layout;
    }

    @Override
    public JComponent getRowComponent() {
        // Without a factory, a plain JButton stands in. It is not a toggle, so the stored value is
        // neither shown nor written.
        JComponent component = button != null ? button.build() : new javax.swing.JButton();
        if (component instanceof JToggleButton toggle) {
            // Only a stored Boolean TRUE selects the toggle; null or any other value leaves it
            // off.
            toggle.setSelected(Boolean.TRUE.equals(getStoredValue()));
            if (factory != null)
                toggle.addActionListener(e -> factory.setValue(key, toggle.isSelected()));
        }
        // Any edit mode but ENABLED greys the button out, whatever its stored value.
        if (getEditMode() != EditMode.ENABLED && component instanceof AbstractButton b)
            b.setEnabled(false);
        if (layout == null)
            return component;
        JPanel row = new JPanel(layout.build());
        row.add(component);
        return row;
    }
}
