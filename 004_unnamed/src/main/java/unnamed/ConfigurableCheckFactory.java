package unnamed;

// 001's option rows (OptionsModel) read and write a CheckFactory by CheckItem; this one hands them on to a
// Configurable by its PropertyKey3 of the same name (Configurable and CheckFactory cannot share one class).
public class ConfigurableCheckFactory implements CheckFactory {
	private final Configurable owner;

	public ConfigurableCheckFactory(Configurable owner) {
		this.owner = owner;
	}

	public static CheckItem itemOf(PropertyKey3 key) {
		return new CheckItem.Custom(key.getName());
	}

	@Override
	public String getTitle() {
		Object title = owner.getTitle();
		// Without a title from the owner, the identifier is shown instead.
		return title == null ? getIdentifier() : title.toString();
	}

	@Override
	public Object getValue(CheckItem item) {
		// Each call looks the key up again by the item's name, so an unknown name reaches the
		// owner's lookup fallback.
		return owner.getValue(PropertyKey3.find(item.getKey(), owner));
	}

	@Override
	public boolean setValue(CheckItem item, Object value, boolean notify) {
		return owner.setValue(PropertyKey3.find(item.getKey(), owner), value, notify);
	}
}
