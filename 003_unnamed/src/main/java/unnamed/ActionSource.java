package unnamed;

// a holder of values under property keys that actions and settings read and write
public interface ActionSource {

    // a source holds no value for a key it does not know
    default Object getValue(PropertyKey key) {
        return null;
    }

    boolean setValue(PropertyKey key, Object value, boolean notify);
}
