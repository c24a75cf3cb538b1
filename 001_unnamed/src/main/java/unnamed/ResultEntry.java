package unnamed;

/**
 * a source and its result track
 */
class ResultEntry {

	Source source;
	GeoTrack result;

	public ResultEntry(Source source, GeoTrack result) {
		this.source = source;
		this.result = result;
	}

	public void setResult(GeoTrack result) {
		this.result = result;
	}
}
