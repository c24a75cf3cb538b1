/*
 * Declares an empty class whose private constructor keeps it from being instantiated.
 */
package unnamed;

public class UtilHolder {
    private UtilHolder() {}
}
