package unnamed;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

import org.jogamp.vecmath.Tuple3d;

// an editor of one vector settings value (a direction) shown in a tool panel: the vector the panel reports is stored
public abstract class ItemFieldEditor extends Attachable<String> {
    protected JComponent editorComponent;

    protected ItemFieldEditor(EditorConfig descriptor) {
        super(descriptor);
    }

    protected Messages getLabel() {
        return descriptor.getLabel();
    }

    // the stored value as a vector, none when it is no vector
    protected Tuple3d getVectorValue() {
        Object value = getRawValue();
        return value instanceof Tuple3d ? (Tuple3d) value : null;
    }

    protected String formatValue(String value) {
        return value == null ? "" : value;
    }

    // the panel's new direction is stored
    protected void handleEvent(PropertyChangeEvent event) {
        if (getMode() == EditMode.ENABLED && event.getNewValue() instanceof Tuple3d) {
            descriptor.factory.setValue(descriptor.key, event.getNewValue());
        }
    }

    @Override
    public void applyValue(String value) {
        if (editorComponent instanceof ToolPanel2) {
            ((ToolPanel2) editorComponent).setValueText(formatValue(value));
        }
    }

    @Override
    protected String getStringValue() {
        Object current = getRawValue();
        return current == null ? null : current.toString();
    }

    // the panel stores each edit at once, so it holds the stored value
    @Override
    public String getValue() {
        return getStringValue();
    }
}
