package unnamed;

/**
 * Declares no members, so it has only the default constructor.
 */
class ParaReaderFactory {
}
