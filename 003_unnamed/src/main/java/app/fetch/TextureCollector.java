package app.fetch;

import java.util.concurrent.atomic.AtomicLong;

// the loader of textures still being made elsewhere; each gets a request of its own, so none shares a cached page
final class TextureCollector {

	static final PageLoader LOADER = new PageLoader();
	private static final AtomicLong counter = new AtomicLong();

	private TextureCollector() {
	}

	static RequestBuilder newRequest() {
		// The counter starts at 1 and does not repeat within a run, so keys read pending:1,
		// pending:2 and so on.
		return RequestBuilder.forModel(ModelLoader.DEFAULT, "pending:" + counter.incrementAndGet());
	}
}
