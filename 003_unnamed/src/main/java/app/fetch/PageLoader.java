package app.fetch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// keeps one resource for each request, made by the request's loader the first time it is asked for
public class PageLoader extends Factory {

	private final Map<ModelRequest<?>, Resource> resources = new ConcurrentHashMap<>();

	public Resource find(ModelRequest<?> request) {
		return resources.get(request);
	}

	public Resource getOrCreate(ModelRequest<?> request) {
		return resources.computeIfAbsent(request, this::create);
	}

	private <K> Resource create(ModelRequest<K> request) {
		return request.loader.newFetcher(this, request.getKey());
	}
}
