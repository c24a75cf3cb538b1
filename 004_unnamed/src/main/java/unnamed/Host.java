package unnamed;

// the key of a value that a binder reads and writes: a property of the bound object
public interface Host {
	String name();
}
