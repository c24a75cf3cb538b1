package fetch;

import app.fetch.Factory;
import app.fetch.ModelLoader;
import app.fetch.Resource;

// where an image comes from when there is no file for it: a blank in-memory model, named by its message
public enum SourceKind implements ModelLoader<String> {
	BLANK;

	@Override
	public Resource newFetcher(Factory factory, String key, Object... args) {
		// The key and arguments go to ModelLoader.DEFAULT unchanged.
		return ModelLoader.DEFAULT.newFetcher(factory, key, args);
	}

	@Override
	public boolean exists(String key) {
		// Every key counts as absent.
		return false;
	}
}
