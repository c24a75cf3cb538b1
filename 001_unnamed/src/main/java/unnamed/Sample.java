package unnamed;

import geometry2.DoubleVector3;

/* A point of a generated mesh (Mesher.getResults): its position, the surface normal there and its weight
   (the local extent BatchBuildTask averages into a path's width) */
public class Sample {

	/**
	 * Public and mutable, unlike the final position and normal.
	 */
	public double weight;
	private final double x;
	private final double y;
	private final double z;
	private final Normal direction;

	public Sample(double x, double y, double z, DoubleVector3 normal, double weight) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.direction = new Normal(normal);
		this.weight = weight;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public Normal getDirection() {
		return direction;
	}

	/* The normal at the sample */
	public static class Normal {

		private final DoubleVector3 vector;

		public Normal(DoubleVector3 vector) {
			// A null normal becomes (0, 0, 1), pointing along +Z.
			this.vector = vector == null ? new DoubleVector3(0, 0, 1) : new DoubleVector3(vector);
		}

		public DoubleVector3 getVector() {
			// Hands back a new DoubleVector3 built from the stored one on every call.
			return new DoubleVector3(vector);
		}
	}
}
