package unnamed;

/**
 * a source and its result track
 */
class ResultEntry {

	TrackSource source;
	GeoTrack result;

	public ResultEntry(TrackSource source, GeoTrack result) {
		this.source = source;
		this.result = result;
	}

	public void setResult(GeoTrack result) {
		this.result = result;
	}
}
