package geometry;

/**
 * A 2-D vector read as floats; scale takes a double factor.
 */
public interface Vector2 {

	float getFloatX();

	float getFloatY();

	void setX(double x);

	void setY(double y);

	void setFloatX(float x);

	void setFloatY(float y);

	float getFloatLength();

	float getFloatLengthSquared();

	void normalizeFloatInPlace();

	void normalizeFloatFrom(Vector2 v);

	void scale(double alpha);
}
