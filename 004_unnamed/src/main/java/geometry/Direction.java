package geometry;

public interface Direction {
}
