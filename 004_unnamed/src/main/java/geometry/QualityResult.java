package geometry;

/**
 * No members.
 */
public interface QualityResult {
}
