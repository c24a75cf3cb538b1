package unnamed;

import java.util.List;

import javax.swing.JComponent;

public abstract class ComponentContext {
    private final Messages label;
    private final PropertyKey subject;
    private final Component2 model;
    protected Messages description;

    protected ComponentContext(Messages label, PropertyKey subject, Component2 model) {
        this.label = label;
        this.subject = subject;
        this.model = model;
    }

    public abstract JComponent getComponent();

    public abstract boolean addEntry(List<String> list, int index);

    public Component2 getModel() {
        return model;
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

    public EnableState getState() {
        return model == null ? EnableState.ENABLED : model.getEnableState(subject, null);
    }

    public EnableState getEnableState() {
        return getState();
    }
}
