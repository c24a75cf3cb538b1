package unnamed;

/**
 * Declares no members, so an instance carries nothing but its type.
 */
public class BusListener {
}
