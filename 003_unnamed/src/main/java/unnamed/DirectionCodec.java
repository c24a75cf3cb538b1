package unnamed;

public class DirectionCodec {

	// the direction's code, as ImageRenderer codes a pixel's normal
	public static int encode(float x, float y, float z, int relativeError) {
		return ImageRenderer.encodePixel(x, y, z, relativeError);
	}
}
