package unnamed;

/**
 * Point quality used to filter points when loading, drawing or picking.
 */
public interface QualityFilter {
}
