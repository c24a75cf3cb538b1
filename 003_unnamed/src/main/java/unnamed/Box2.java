package unnamed;

public class Box2 {
}
