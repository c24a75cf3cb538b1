package unnamed;

public interface NodeClass {
}
