package geometry;

/**
 * Double-valued counterpart, with in-place and copy-from normalization.
 */
public interface Vector2Like {

    double getXAsDouble();

    double getYAsDouble();

    void setX(double newX);

    void setY(double newY);

    void setX(float newX);

    void setY(float newY);

    double getLength();

    double getLengthSquared();

    void normalizeInPlace();

    void normalizeFrom(Vector2Like vec);
}
