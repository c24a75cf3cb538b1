package unnamed;

// the fields a scan file describes itself by, offered as property keys
public enum AttributeField implements PropertyKey {
    /**
     * The declared order gives each field its ordinal and the order values() lists them in.
     */
    TYPE,
    PATH,
    FILENAME,
    EXTENSION,
    LEVEL,
    X,
    Y,
    Z,
    NORTH_ANGLE,
    LINKED_LOCATOR,
    COLOR,
    HANDPICKED,
    PIXEL_X,
    PIXEL_Y
}
