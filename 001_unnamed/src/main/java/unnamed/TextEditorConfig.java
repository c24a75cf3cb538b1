package unnamed;

// a settings entry edited in a text component: the spec the component is made from, its tool tip and its starting value
public class TextEditorConfig extends EditorConfig {
    public final ComponentSpec componentSpec;
    private final String toolTip;
    private final Object initialValue;

    public TextEditorConfig(CheckItem key, Messages label, String toolTip, ComponentSpec componentSpec, Object initialValue) {
        super(label, key, null);
        this.toolTip = toolTip;
        this.componentSpec = componentSpec;
        this.initialValue = initialValue;
    }

    @Override
    public String getToolTip() {
        // A null tool tip falls back to the base class's.
        return toolTip == null ? super.getToolTip() : toolTip;
    }

    @Override
    public Object getStoredValue() {
        // Always the value given at construction.
        return initialValue;
    }
}
