package unnamed;

// A point record the encoder's validator tests: its index in the source (-1 when it has none), the position as read
// (x1, y1, z1) and as placed in the volume (x2, y2, z2).
public record IndexedPoint(long id, double x1, double y1, double z1, double x2, double y2, double z2) {

	public long getIndex() {
		return id;
	}
}
