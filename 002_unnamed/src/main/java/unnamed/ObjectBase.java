package unnamed;

public class ObjectBase {
}
