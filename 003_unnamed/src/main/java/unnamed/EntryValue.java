package unnamed;

/**
 * Has no fields or methods, so instances differ only by identity.
 */
public class EntryValue {
}
