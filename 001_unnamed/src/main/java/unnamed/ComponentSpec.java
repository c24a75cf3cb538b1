package unnamed;

import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

// how a text field of a settings row is made: its text, its tool tip, its edit state and its Swing class
public class ComponentSpec {
    private final Object text;
    private final Object tooltip;
    private final Object state;
    private final Class<? extends JTextComponent> type;

    public ComponentSpec(Object text, Object tooltip, Object state, Class<? extends JTextComponent> type) {
        this.text = text;
        this.tooltip = tooltip;
        this.state = state;
        this.type = type;
    }

    public JTextComponent createTextComponent() {
        JTextComponent component;
        try {
            component = (type == null ? JTextField.class : type).getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            component = new JTextField();
        }
        String initial = ButtonFactory.text(text);
        if (!initial.isEmpty())
            component.setText(initial);
        install(component);
        return component;
    }

    // gives a text component the spec's tool tip and edit state
    public void install(JTextComponent component) {
        String tip = ButtonFactory.text(tooltip);
        if (!tip.isEmpty())
            component.setToolTipText(tip);
        if (state instanceof EditMode mode && mode != EditMode.ENABLED)
            component.setEditable(false);
    }
}
