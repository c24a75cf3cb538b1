package unnamed;

import app.fetch.CacheStrategy;
import app.fetch.ModelLoader;
import app.fetch.ModelRequest;
import app.fetch.RequestBuilder;

// a request for the data of a texture: it is loaded under the caller's cache strategy and never transformed
public class TextureData<K> extends ModelRequest<K> {

	public TextureData(ModelLoader<K> loader, K key) {
		super(loader, key);
	}

	@Override
	public boolean isTextureData() {
		// Marks this request as texture data for code that asks isTextureData.
		return true;
	}

	// the builder that loads this texture; the copy is a plain request, so it is not turned back into this one
	public RequestBuilder toRequest(CacheStrategy strategy) {
		return RequestBuilder.forRequestWith(copy(), strategy);
	}
}
