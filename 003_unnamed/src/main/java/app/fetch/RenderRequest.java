package app.fetch;

import java.util.Objects;

// the request to render the texture of one image entry, under the cache strategy it is kept by (TextureTask submits it
// to the renderer of the cells)
public final class RenderRequest {

	private final Object entry;
	private final CacheStrategy strategy;

	private RenderRequest(Object entry, CacheStrategy strategy) {
		this.entry = entry;
		this.strategy = strategy;
	}

	public static RenderRequest of(Object entry, CacheStrategy strategy) {
		return new RenderRequest(entry, strategy);
	}

	public Object getEntry() {
		return entry;
	}

	public CacheStrategy getStrategy() {
		return strategy;
	}

	@Override
	public boolean equals(Object o) {
		// Equal when entry and strategy are equal by equals, nulls included. hashCode uses the
		// same two fields, so requests can key a hash map.
		return o instanceof RenderRequest other && Objects.equals(entry, other.entry) && Objects.equals(strategy, other.strategy);
	}

	@Override
	public int hashCode() {
		return Objects.hash(entry, strategy);
	}
}
