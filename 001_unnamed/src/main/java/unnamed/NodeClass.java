package unnamed;

public interface NodeClass {
	String getName();
}
