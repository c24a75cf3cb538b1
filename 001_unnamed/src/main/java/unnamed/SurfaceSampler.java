package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// the target of a shape's surface sampling (BaseShape2.scatterPoints): the grid spacing of the samples, how far a sample may
// stray across the surface, the random source, and the sampled points it collects
public class SurfaceSampler {
	private final double stepX;
	private final double stepY;
	private final Random random;
	private final List<Intersection> points = new ArrayList<>();

	public SurfaceSampler(double stepX, double stepY, long seed) {
		this.stepX = stepX;
		this.stepY = stepY;
		// The same seed gives the same random sequence, so a sampling run repeats exactly.
		this.random = new Random(seed);
	}

	public double getStepX() {
		return stepX;
	}

	public double getStepY() {
		return stepY;
	}

	public Random getRandom() {
		return random;
	}

	public void add(Intersection point) {
		points.add(point);
	}

	public List<Intersection> getPoints() {
		// The live list, not a copy; later adds show in it.
		return points;
	}
}
