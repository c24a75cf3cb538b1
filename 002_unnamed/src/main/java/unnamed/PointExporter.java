package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// what a shape scatters its surface points into (ShapeBase.scatter): the spacing of the points, how far they stray
// from the surface, the random source, and the points added (twin 004 PointWriter: scale, jitter, random, addPoint)
public class PointExporter {
	private final double step;
	private final double jitter;
	private final Random random;
	private final List<Pixel> pixels = new ArrayList<>();

	public PointExporter(double step, double jitter, Random random) {
		this.step = step;
		this.jitter = Math.abs(jitter);
		this.random = random;
	}

	public double getStep() {
		return step;
	}

	public double getJitter() {
		return jitter;
	}

	public Random getRandom() {
		return random;
	}

	public void addPixel(Pixel pixel) {
		pixels.add(pixel);
	}

	public List<Pixel> getPixels() {
		return pixels;
	}
}
