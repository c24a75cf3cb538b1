package geometry;

// the common type of the 3-D vectors, double (Vector3) and float (FloatVector3), where code takes either
public interface Vector3Base {
}
