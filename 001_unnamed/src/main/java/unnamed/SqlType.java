package unnamed;

/**
 * Only INT and STRING exist; any other SQL type needs a new constant.
 */
public enum SqlType {
    INT, STRING
}
