package streams;

/**
 * Only one kind; StreamSource opens every kind the same way.
 */
public enum StreamKind {
    GENERIC
}
