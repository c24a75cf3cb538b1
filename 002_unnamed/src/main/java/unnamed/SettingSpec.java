package unnamed;

import java.awt.Component;

import javax.swing.JTextField;

// how the field that edits a value is set up: its label and tooltip, whether it can be edited,
// the component class that shows it, its width in columns, whether it takes the focus, and its name
public class SettingSpec {

    private final Messages label;
    private final Messages tooltip;
    /**
     * Public and read directly; the other settings are private.
     */
    public final EnableState enableState;
    private final Class<? extends Component> type;
    private final Integer columns;
    private final Boolean focusable;
    private final Object action;
    private final String name;

    public SettingSpec(Messages label, Messages tooltip, EnableState enableState, Class<? extends Component> type) {
        // Null columns and focusable leave the field's own defaults untouched.
        this(label, tooltip, enableState, type, null, null);
    }

    public SettingSpec(Messages label, Messages tooltip, EnableState enableState, Class<? extends Component> type,
            Integer columns, Boolean focusable) {
        this(label, tooltip, enableState, type, columns, focusable, null, null);
    }

    public SettingSpec(Messages label, Messages tooltip, EnableState enableState, Class<? extends Component> type,
            Integer columns, Boolean focusable, Object action, String name) {
        this.label = label;
        this.tooltip = tooltip;
        this.enableState = enableState;
        this.type = type;
        this.columns = columns;
        this.focusable = focusable;
        this.action = action;
        this.name = name;
    }

    public Messages getLabel() {
        return label;
    }

    // gives the field the tooltip, width, focus behaviour and name of this setting
    public void applyTo(JTextField field) {
        // A missing tooltip or empty text leaves the field's tooltip as it is; it is never
        // cleared.
        String tip = tooltip == null ? "" : tooltip.getText();
        if (tip != null && !tip.isEmpty())
            field.setToolTipText(tip);
        // Zero or negative counts are skipped; setColumns rejects a negative one.
        if (columns != null && columns > 0)
            field.setColumns(columns);
        // Null leaves the field's focus behaviour unchanged.
        if (focusable != null)
            field.setFocusable(focusable);
        if (name != null)
            field.setName(name);
    }
}
