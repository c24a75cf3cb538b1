package unnamed;

/**
 * Holds one value in a public field that callers may replace.
 */
public class BindingModel {
	public Object value;
	public BindingModel(Object value) {
		this.value = value;
	}
}
