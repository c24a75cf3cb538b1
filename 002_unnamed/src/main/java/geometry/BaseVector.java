package geometry;

public class BaseVector {
}
