package unnamed;

public interface PropertyKey {

    PropertyKey ALL = Common.ALL;
    PropertyKey NAME = Common.NAME;
    PropertyKey PATH = Common.PATH;
    PropertyKey EXPORT_PATH = Common.EXPORT_PATH;
    PropertyKey DATE = Common.DATE;
    PropertyKey HEIGHT = Common.HEIGHT;
    PropertyKey AREA = Common.AREA;
    PropertyKey RADIUS = Common.RADIUS;

    String name();

    enum Common implements PropertyKey {
        ALL,
        NAME,
        PATH,
        EXPORT_PATH,
        DATE,
        HEIGHT,
        AREA,
        RADIUS
    }

    static PropertyKey[] values() {
        return Common.values();
    }

    static PropertyKey find(String name, Object owner) {
        for (PropertyKey key : values()) {
            if (key.name().equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    // this key as the more specific key type, or null where it is of another type
    default <T> T as(Class<T> type) {
        return type.isInstance(this) ? type.cast(this) : null;
    }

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
