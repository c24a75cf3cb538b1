package unnamed;

// a setting for a value with a unit: the source's value under the key, edited in the unit the key's type measures in
public class BoundValue extends ValueSetting {

    public BoundValue(Messages label, PropertyKey key, ActionSource source, GroupInfo spec) {
        super(label, key, source, spec);
    }

    public UnitKind getUnitKind() {
        // Only Field keys carry a unit kind; any other key counts as NONE.
        return key instanceof ActionSource.Field<?, ?> field ? field.kind().getUnitKind() : UnitKind.NONE;
    }

    // the format the value is shown in: the one of the key's type, else the first of its unit kind
    public ValueFormat getValueFormat() {
        return key instanceof ActionSource.Field<?, ?> field ? field.kind().getFormat() : getUnitKind().getDefaultFormat();
    }

    // tells the source's observers of the value now held under the key
    public void fireChange(ValueContext context, Object value, boolean notify) {
        // Nothing is sent unless notify is set and both source and key exist. The context is not
        // read.
        if (notify && source != null && key != null) {
            source.notifyValue(key, value);
        }
    }
}
