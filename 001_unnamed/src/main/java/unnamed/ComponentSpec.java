package unnamed;

import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

// how a text field of a settings row is made: its text, its tool tip, its edit state and its Swing class
public class ComponentSpec {
    // the plain field a row's button is given when it names none: no text, enabled
    public static final ComponentSpec DEFAULT_ACTION = new ComponentSpec(Messages.EMPTY, Messages.EMPTY, EditMode.ENABLED, JTextField.class);
    /**
     * DEFAULT is the same instance as DEFAULT_ACTION, so an identity check on either one matches
     * both.
     */
    public static final ComponentSpec DEFAULT = DEFAULT_ACTION;

    private final Object text;
    private final Object tooltip;
    private final Object state;
    private final Class<? extends JTextComponent> type;
    /**
     * These are optional extras: while one is null, install leaves that Swing property at its
     * default.
     */
    private Integer columns;
    private Boolean focusable;
    private Object action;
    private String name;

    public ComponentSpec(Object text, Object tooltip, Object state, Class<? extends JTextComponent> type) {
        this.text = text;
        this.tooltip = tooltip;
        this.state = state;
        this.type = type;
    }

    public ComponentSpec(Object text, Object tooltip, Object state, Class<? extends JTextComponent> type,
            Integer columns, Boolean focusable) {
        this(text, tooltip, state, type);
        this.columns = columns;
        this.focusable = focusable;
    }

    public ComponentSpec(Object text, Object tooltip, Object state, Class<? extends JTextComponent> type,
            Integer columns, Boolean focusable, Object action, String name) {
        this(text, tooltip, state, type, columns, focusable);
        this.action = action;
        this.name = name;
    }

    /**
     * Builds a new component of the spec's class. It falls back to a plain JTextField when the
     * class is null or its no-argument constructor cannot be used.
     */
    public JTextComponent createTextComponent() {
        JTextComponent component;
        try {
            component = (type == null ? JTextField.class : type).getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException
                | NoSuchMethodException e) {
            component = new JTextField();
        }
        String initial = ButtonFactory.text(text);
        // Empty text leaves the component's own starting text in place.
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
        // Any edit state other than enabled, of either enum, makes the component read-only.
        // install never sets it editable again, so installing onto a read-only component keeps it
        // read-only.
        if (state instanceof EditMode mode && mode != EditMode.ENABLED)
            component.setEditable(false);
        if (state instanceof ItemState itemState && itemState != ItemState.ENABLED)
            component.setEditable(false);
        // Columns apply only when positive, and only to a JTextField or JTextArea; other text
        // components ignore them.
        if (columns != null && columns > 0) {
            if (component instanceof JTextField field)
                field.setColumns(columns);
            else if (component instanceof JTextArea area)
                area.setColumns(columns);
        }
        if (focusable != null)
            component.setFocusable(focusable);
        // The listener is hooked only when the component is a JTextField, which fires it on Enter.
        // Each install call adds it once more.
        if (action instanceof ActionListener listener && component instanceof JTextField field)
            field.addActionListener(listener);
        if (name != null)
            component.setName(name);
    }
}
