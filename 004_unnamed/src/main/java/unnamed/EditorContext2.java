package unnamed;

public interface EditorContext2 {
	Object describe();

	Access getAccess();

	Messages getDescription();

	ComponentType getKind();

	Messages getLabel();

	Host getProperty();

	Object getSpec();

	Binder getStore();

	Messages getTooltips();

	/**
	 * This answers a boolean, not a kind; getKind gives the kind.
	 */
	boolean getType();
}
