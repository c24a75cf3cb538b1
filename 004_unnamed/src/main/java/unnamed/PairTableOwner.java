package unnamed;

/**
 * A marker with no members; only its type matters.
 */
interface PairTableOwner {
}
