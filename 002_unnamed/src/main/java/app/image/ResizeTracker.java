package app.image;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the loaded resources, one per source, and hands them out.
 */
public class ResizeTracker {
	public static final ResizeTracker INSTANCE = new ResizeTracker();

	private final Map<ResourceRef, StreamResource> streams = new ConcurrentHashMap<>();

	public StreamResource getStreamResource(ResourceRef source) {
		return streams.computeIfAbsent(source, s -> new StreamResource(s, this));
	}
}
