package geometry;

/**
 * Three double coordinates of a value; geometry.Point32 is one implementer.
 */
public interface Bounded {
	double getX();

	double getY();

	double getZ();
}
