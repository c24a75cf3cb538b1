package unnamed;

public class CircleAnnotation {
}
