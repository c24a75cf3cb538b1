package unnamed;

/**
 * One point of the default layout: coordinates, colour and the id of the scan it comes from.
 */
public record PointRecord(float x, float y, float z, int color, int sourceId) {
}
