package unnamed;

/**
 * This has no members; only its default constructor exists.
 */
class VrmlReaderFactory {
}
