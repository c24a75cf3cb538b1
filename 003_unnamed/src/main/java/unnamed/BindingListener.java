package unnamed;

/**
 * Told of a document binding after it changed, and handed that binding.
 */
public interface BindingListener {
	void bindingChanged(DocumentBinding binding);
}
