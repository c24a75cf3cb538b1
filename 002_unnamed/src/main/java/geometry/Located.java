package geometry;

public class Located {
}
