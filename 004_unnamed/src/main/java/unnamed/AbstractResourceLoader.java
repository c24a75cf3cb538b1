package unnamed;

import app.core.CacheFactory;
import app.core.LocalResource;
import java.io.IOException;

public class AbstractResourceLoader<T, U> {
	public LocalResource open(CacheFactory cache, T key, Object... optionalData) {
		return null;
	}

	public boolean exists(T key) {
		return false;
	}

	public U load(T key) throws IOException  {
		return null;
	}

	public String describe(T key) {
		return null;
	}
}
