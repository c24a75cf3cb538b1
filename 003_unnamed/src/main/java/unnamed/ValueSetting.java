package unnamed;

// a setting that shows the value its source holds under a key, laid out by an optional group spec
public class ValueSetting extends Setting2 {
    protected final PropertyKey key;
    protected final ActionSource source;
    /**
     * May be null, meaning no group layout.
     */
    protected final GroupInfo spec;

    public ValueSetting(Messages label, PropertyKey key, ActionSource source) {
        // Builds the setting with no group spec.
        this(label, key, source, null);
    }

    public ValueSetting(Messages label, PropertyKey key, ActionSource source, GroupInfo spec) {
        super(label);
        this.key = key;
        this.source = source;
        this.spec = spec;
    }
}
