package app.fetch;

import java.awt.Image;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// keeps one resource for each request, made by the request's loader the first time it is asked for
public class PageLoader extends Factory {

	private final Map<ModelRequest<?>, Resource> resources = new ConcurrentHashMap<>();
	private final Map<RequestBuilder, AbstractPage> pages = new ConcurrentHashMap<>();
	private final Map<RequestBuilder, LoadedTexture> textures = new ConcurrentHashMap<>();

	public Resource find(ModelRequest<?> request) {
		return resources.get(request);
	}

	public Resource getOrCreate(ModelRequest<?> request) {
		// At most one resource is made for equal requests. The loader runs inside computeIfAbsent,
		// so it must not use this map.
		return resources.computeIfAbsent(request, this::create);
	}

	// one page for each request: a region of an image is read through the page of the whole image
	public AbstractPage getPage(RequestBuilder request) {
		// The region page is given the request without its transformation.
		return pages.computeIfAbsent(request, r -> r.transformation != null
				? new RegionPage(r.withoutTransform(), r.transformation, this)
				: new ImageResource(r, r.strategy, this));
	}

	// one texture for each request, read from the request's page; the shapes that want it bind to it
	public LoadedTexture request(RequestBuilder request) {
		// getPage updates another map, so this computeIfAbsent does not update its own map
		// recursively.
		return textures.computeIfAbsent(request, r -> ImageLoader.load(getPage(r)));
	}

	// the page of an image held in memory, kept under its request as the loaded pages are
	public AbstractPage createPage(RequestBuilder request, Image image) {
		// When the request already has a page, that page is returned and the given image is
		// ignored.
		return pages.computeIfAbsent(request, r -> new MemoryImagePage(r, image, this));
	}

	// whether a page of the requested model is being loaded
	@Override
	public boolean isQueued(Object request) {
		for (Map.Entry<RequestBuilder, AbstractPage> entry : pages.entrySet()) {
			// A page counts only while its load is running; each key's source is compared with
			// equals.
			if (entry.getKey().source.equals(request) && entry.getValue().isLoadedInProgress())
				return true;
		}
		return false;
	}

	private <K> Resource create(ModelRequest<K> request) {
		// No extra arguments are passed, so the memory loader gets an empty argument array.
		return request.loader.newFetcher(this, request.getKey());
	}
}
