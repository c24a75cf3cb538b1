package geometry2;

public interface Coordinate {
}
