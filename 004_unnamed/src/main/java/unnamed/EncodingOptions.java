package unnamed;

public class EncodingOptions {
	public static PropertyBag optionsFor(ContentEncoding contentEncoding) {
		return null;
	}
}
