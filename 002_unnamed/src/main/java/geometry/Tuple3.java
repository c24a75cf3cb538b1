package geometry;

/**
 * Float and double views of three components; Point3f stores floats, so its double setters narrow.
 */
public interface Tuple3 {

	double getXAsDouble();

	double getYAsDouble();

	double getZAsDouble();

	float getX();

	float getY();

	float getZ();

	void setX(double newX);

	void setY(double newY);

	void setZ(double newZ);

	void setX(float newX);

	void setY(float newY);

	void setZ(float newZ);

	float getLength();

	float getLengthSquared();

	void normalizeFrom(Tuple3 vec);

	boolean isEquivalentTo(ClipItem sea);
}
