package unnamed;

// the columns a locator shows about its image: its kind, file, place in the tree, position, bearing, link, colour and pick
public enum DataField implements PropertyKey {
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
    /**
     * PIXEL_X and PIXEL_Y are separate keys from the X, Y and Z position keys.
     */
    PIXEL_X,
    PIXEL_Y
}
