package unnamed;

import java.util.List;

import javax.swing.JComponent;

/**
 * Base for the editor of one property row; the label, property key and model are fixed once built,
 * while options and description may change.
 */
public abstract class ComponentContext {
    private final Messages label;
    private final PropertyKey subject;
    // the model the row's property belongs to, as the option renderers (ComponentUtils) name it
    public final Component2 owner;
    // further options of the row's renderer; GUESS: none unless one is set
    public Object options;
    protected Messages description;

    protected ComponentContext(Messages label, PropertyKey subject, Component2 model) {
        this.label = label;
        this.subject = subject;
        this.owner = model;
    }

    public abstract JComponent getComponent();

    public abstract boolean addEntry(List<String> list, int index);

    public Component2 getModel() {
        return owner;
    }

    // the kind of the row's property, which picks its renderer
    public ActionKind2 getKind() {
        return subject.getKind();
    }

    public String getName() {
        // A row without a label shows an empty name, never null.
        return label == null ? "" : label.getText();
    }

    // the property's value in the model, none without a model
    public Object getValue() {
        return owner == null ? null : owner.getValue(subject);
    }

    public PropertyKey getSubject() {
        return subject;
    }

    // the value type the editor takes: that of its property
    public ValueType getMode() {
        return subject.getValueType();
    }

    public Messages getLabel() {
        return label;
    }

    public Messages getDescription() {
        return description;
    }

    /**
     * With no model the row stays enabled; otherwise the model decides, asked with no second
     * argument.
     */
    public EnableState getState() {
        return owner == null ? EnableState.ENABLED : owner.getEnableState(subject, null);
    }

    /**
     * Delegates to getState, so a subclass that overrides getState changes both.
     */
    public EnableState getEnableState() {
        return getState();
    }
}
