package unnamed;

public interface EditorContext2 {
	Object describe();

	Access getAccess();

	Object getDescription();

	ComponentType getKind();

	Object getLabel();

	Host getProperty();

	Object getSpec();

	Binder getStore();

	Object getTooltips();

	boolean getType();
}
