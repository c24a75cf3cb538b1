package unnamed;

/**
 * The kinds of stored value, including XYZ triples in float or signed forms.
 */
public enum DataType {
    GENERIC,
    UNDEFINED,
    UNSIGNED,
    XYZ_FLOAT_MOTOR,
    XYZ_MM_SIGNED
}
