package unnamed;

/**
 * An {@link AutoCloseable} without any mandate to execute logic nor throw checked exceptions.
 */
@FunctionalInterface public interface VoidCloseable extends AutoCloseable {
	
	@Override
	public void close();
}
