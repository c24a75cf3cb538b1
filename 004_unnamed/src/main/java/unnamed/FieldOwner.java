package unnamed;

public class FieldOwner {
}
