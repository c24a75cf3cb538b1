package unnamed;

/**
 * What a wrapped tree item links to: an index or a change request.
 */
public interface ItemLink {
}
