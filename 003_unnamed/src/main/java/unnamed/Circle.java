package unnamed;

public class Circle {
}
