package unnamed;

// a settings entry for a value with a unit: the factory's value under the key, shown in the config of the key's kind
public class PickerContext extends EditorConfig {
    public final LayoutBuilder binding;

    public PickerContext(Messages label, CheckItem key, CheckFactory factory, LayoutBuilder binding) {
        super(label, key, factory);
        this.binding = binding;
    }

    /**
     * The config may be null; getModel maps that to DateModel.NONE.
     */
    public DateConfig getConfig() {
        return getType().getConfig();
    }

    public DateModel getModel() {
        DateConfig config = getConfig();
        return config != null ? config.getModel() : DateModel.NONE;
    }
}
