package app.fetch;

public class Factory {

	// threads that load pages at the same time: one per processor, at least two
	static int threadLimit() {
		return Math.max(2, Runtime.getRuntime().availableProcessors());
	}
}
