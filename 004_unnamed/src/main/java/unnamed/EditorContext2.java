package unnamed;

public class EditorContext2 {
	public Object target;
	public Object centerKey;
	public ComponentType kind;
	public Host property;
	public Object label;
	public Object description;
	public Access access;
	public Binder store;
	public boolean type;
	public Object spec;
	public Object tooltips;

	public Object describe() {
		return null;
	}

	public Access getAccess() {
		return access;
	}

	public Object getDescription() {
		return description;
	}

	public ComponentType getKind() {
		return kind;
	}

	public Object getLabel() {
		return label;
	}

	public Host getProperty() {
		return property;
	}

	public Object getSpec() {
		return spec;
	}

	public Binder getStore() {
		return store;
	}

	public Object getTooltips() {
		return tooltips;
	}

	public boolean getType() {
		return type;
	}
}
