package unnamed;

// a document filter could not load or write a document
public class FilterException extends RuntimeException {
	private static final long serialVersionUID = 1L;
}
