package unnamed;

public class Attribute3 {
}
