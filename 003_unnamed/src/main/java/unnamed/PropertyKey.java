package unnamed;

public interface PropertyKey {

    /**
     * Each constant here is the same object as the Common value of that name.
     */
    PropertyKey ALL = Common.ALL;
    PropertyKey NAME = Common.NAME;
    PropertyKey PATH = Common.PATH;
    PropertyKey EXPORT_PATH = Common.EXPORT_PATH;
    PropertyKey DATE = Common.DATE;
    PropertyKey HEIGHT = Common.HEIGHT;
    PropertyKey AREA = Common.AREA;
    PropertyKey RADIUS = Common.RADIUS;
    PropertyKey CONFIGURATION = Common.CONFIGURATION;

    /**
     * Any enum fulfills this with its constant's name.
     */
    String name();

    // the kind of value kept under this key; keys that do not say are of no known kind
    default ActionKind2 getKind() {
        return ActionKind2.UNKNOWN;
    }

    // the key's label: the message kept under its name
    default Messages getLabel() {
        return new Messages(name());
    }

    /**
     * Case-sensitive, unlike find, which ignores case.
     */
    default boolean matches(String key) {
        return name().equals(key);
    }

    // the editor's value type of this key: the one of the same name as its kind, else a plain string
    default ValueType getValueType() {
        String kind = getKind().name();
        for (ValueType type : ValueType.values()) {
            if (type.name().equals(kind)) {
                return type;
            }
        }
        return ValueType.STRING;
    }

    // the value type of this key: the one of the same name as its kind, else a plain string
    default Position2 getPosition() {
        // The kind's name is looked up among Position2's names. HEIGHT (LENGTH) gives LENGTH and
        // PATH gives PATH. DATE (TIME) and AREA (SURFACE) have no match and give STRING.
        String kind = getKind().name();
        for (Position2 position : Position2.values()) {
            if (position.name().equals(kind)) {
                return position;
            }
        }
        return Position2.STRING;
    }

    enum Common implements PropertyKey {
        ALL,
        NAME,
        PATH,
        EXPORT_PATH,
        DATE,
        HEIGHT,
        AREA,
        RADIUS,
        CONFIGURATION;

        @Override
        public ActionKind2 getKind() {
            // ALL and CONFIGURATION fall through to UNKNOWN.
            switch (this) {
            case NAME:
                return ActionKind2.STRING;
            case PATH:
            case EXPORT_PATH:
                return ActionKind2.PATH;
            case DATE:
                return ActionKind2.TIME;
            case HEIGHT:
            case RADIUS:
                return ActionKind2.LENGTH;
            case AREA:
                return ActionKind2.SURFACE;
            default:
                return ActionKind2.UNKNOWN;
            }
        }
    }

    /**
     * Only Common keys are listed, so find never returns a key from another enum such as
     * PropagateKind.
     */
    static PropertyKey[] values() {
        return Common.values();
    }

    // sets the owner's value of the property of that name from its text, where the owner keeps such values
    static void apply(Object owner, String name, String value) {
        // Does nothing when no key has that name or the owner is not an ActionSource.
        PropertyKey key = find(name, owner);
        if (key != null && owner instanceof ActionSource source) {
            source.setValue(key, value, true);
        }
    }

    static PropertyKey find(String name, Object owner) {
        for (PropertyKey key : values()) {
            // Ignores case, so "export_path" finds EXPORT_PATH.
            if (key.name().equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    // this key as the more specific key type, or null where it is of another type
    default <T> T as(Class<T> type) {
        // A key of another type gives null rather than an exception.
        return type.isInstance(this) ? type.cast(this) : null;
    }

    /**
     * This and each method below give exactly what as(type) gives.
     */
    default <T> T get(Class<T> type) {
        return as(type);
    }

    default <T> T getAs(Class<T> type) {
        return as(type);
    }

    default <T> T asType(Class<T> type) {
        return as(type);
    }

    default <T> T unwrap(Class<T> type) {
        return as(type);
    }

    default <T> T extract(Class<T> type) {
        return as(type);
    }

    default <T> T attribute(Class<T> type) {
        return as(type);
    }

    default <T> T attributeOf(Class<T> type) {
        return as(type);
    }
}
