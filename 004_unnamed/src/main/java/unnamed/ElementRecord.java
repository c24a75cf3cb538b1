package unnamed;

public class ElementRecord {
}
