package app.image;

// what an image result stands for when it holds no location: a failure whose message it carries
public enum ResultKind {
	/**
	 * ImageResult.isError compares against this by identity.
	 */
	ERROR
}
