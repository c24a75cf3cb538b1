package unnamed;

/**
 * Has no members, so instances differ only by identity.
 */
public class ExportEvent {
}
