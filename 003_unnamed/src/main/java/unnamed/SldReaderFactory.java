package unnamed;

/**
 * It has no members, only the implicit constructor, package-private like the class.
 */
class SldReaderFactory {
}
