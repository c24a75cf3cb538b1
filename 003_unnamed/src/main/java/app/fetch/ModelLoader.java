package app.fetch;

// finds the model a key names and makes the resource that fetches it
public interface ModelLoader<K> {

	// the loader of models kept in memory; they are not files, so none of them exists on disk
	ModelLoader<String> DEFAULT = new ModelLoader<>() {
		@Override
		public Resource newFetcher(Factory factory, String key, Object... args) {
			// The key is not used; the extra arguments go to the memory resource.
			return new MemoryResource(factory, args);
		}

		@Override
		public boolean exists(String key) {
			return false;
		}
	};

	Resource newFetcher(Factory factory, K key, Object... args);

	boolean exists(K key);
}
