package unnamed;

public class Entity {
}
