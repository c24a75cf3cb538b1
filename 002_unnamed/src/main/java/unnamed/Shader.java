package unnamed;

public final class Shader {

	private Shader() {
	}

	// packs the four channels, each 0..255, into one ARGB pixel
	public static int argb(int alpha, int red, int green, int blue) {
		// Each channel is clamped first so no bits spill into its neighbour; argb(255, 300, -5, 0)
		// gives 0xFFFF0000.
		return (clamp(alpha) << 24) | (clamp(red) << 16) | (clamp(green) << 8) | clamp(blue);
	}

	private static int clamp(int channel) {
		return Math.max(0, Math.min(255, channel));
	}
}
