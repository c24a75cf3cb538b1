package unnamed;

// a configuration known by its key and tag, with its options
public interface TaggedConfig {
	String getKey();

	String getTag();

	Options getOptions();
}
