package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * a source of tracks: each track under the path it was read from, in the order they were added
 */
public class TrackSource {
	private final Map<String, GeoTrack> tracks = new LinkedHashMap<>();

	public Map<String, GeoTrack> getTracks() {
		// Returns the live map, so entries that callers add keep insertion order.
		return tracks;
	}
}
