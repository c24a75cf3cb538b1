package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * A settings entry that edits one value of a {@link CheckFactory}: its label, its key and the value it starts from.
 */
public class EditorConfig extends ActionEntry {
    private final Messages label;
    public final CheckItem key;
    public final CheckFactory factory;
    public final Object defaultValue;
    // the style of the row's label, none for the default one
    public final LayoutBuilder layout;

    public EditorConfig(Messages label, CheckItem key, CheckFactory factory) {
        this(label, key, factory, null);
    }

    public EditorConfig(Messages label, CheckItem key, CheckFactory factory, LayoutBuilder layout) {
        // The base entry gets no command text and no action, since this entry edits a value rather
        // than running something.
        super(label, (String) null, (Runnable) null);
        this.label = label;
        this.key = key;
        this.factory = factory;
        // Taken once, when the entry is made; later changes in the factory do not move it.
        this.defaultValue = factory != null ? factory.getValue(key) : null;
        this.layout = layout;
    }

    public Messages getLabel() {
        return label;
    }

    public String getName() {
        return key == null ? "" : key.getKey();
    }

    public String getToolTip() {
        return label == null ? "" : label.toString();
    }

    public ItemKind2 getType() {
        // Only a CheckFactory.Field key carries a kind; any other key, or none, reads as NULL.
        return key instanceof CheckFactory.Field<?, ?> field ? field.kind() : ItemKind2.NULL;
    }

    public Object getStoredValue() {
        return factory != null ? factory.getValue(key) : defaultValue;
    }

    public EditMode getEditMode() {
        // Without a factory the row stays editable.
        return factory != null ? factory.getState(key, getStoredValue()) : EditMode.ENABLED;
    }

    // the component an entry hosts in its row; plain entries host none
    public JComponent getRowComponent() {
        return null;
    }

    /**
     * The row position y is not used; the result is what List.add gives.
     */
    public boolean addLabel(List<String> labels, int y) {
        return labels.add(getToolTip());
    }
}
