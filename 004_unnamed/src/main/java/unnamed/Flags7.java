package unnamed;

// the flag bits of a pixel walk (PixelIterator); bit values GUESS
public class Flags7 {
	/**
	 * Distinct powers of two, so flags can be combined with | and tested with &.
	 */
	public static final int DEFAULT = 0;
	public static final int USE_MATRIX = 1;
	public static final int INTERLACED = 2;
	public static final int CLIP = 4;
}
