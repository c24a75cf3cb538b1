package unnamed;

public class Circle2 {
}
