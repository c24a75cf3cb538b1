package unnamed;

// a point record of the octree encoder as its attribute readers fill it: Point2's x and y, its z, and the value of each
// further field of the layout (colour, intensity, source id, flags, normal, quality) by its semantic
public class OctreePoint extends Point2 {
	private static final long serialVersionUID = 1L;

	public double z;
	/**
	 * One slot per FieldSemantic, indexed by ordinal, so a new constant grows the array; an unset
	 * field reads as 0.
	 */
	private final long[] attributes = new long[FieldSemantic.values().length];

	public long get(FieldSemantic field) {
		return attributes[field.ordinal()];
	}

	public void set(FieldSemantic field, long value) {
		attributes[field.ordinal()] = value;
	}

	public double getZ() {
		return z;
	}

	// the packed RGB colour
	public int getColor() {
		// Only the low 32 bits of the stored long are kept.
		return (int) get(FieldSemantic.COLOR_RGB);
	}

	// the depth an exported record shows (GUESS: its intensity, as ColorSettingsPanel shows a depth as the intensity)
	public int getDepth() {
		return (int) get(FieldSemantic.COLOR_INTENSITY);
	}

	// the number of the file the point was read from
	public int getId() {
		return (int) get(FieldSemantic.SOURCE_ID);
	}
}
