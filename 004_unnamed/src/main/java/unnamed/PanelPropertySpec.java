package unnamed;

/**
 * A row of a property panel: its label, the key of the value it shows, the object it edits and how the row is laid out.
 */
public class PanelPropertySpec extends ActionEntry {
	public final Messages label;
	/**
	 * Typed Object because the constructors take either a plain key or a PropertyKey3.
	 */
	public final Object key;
	public final Object target;
	public final LayoutBuilder layout;

	public PanelPropertySpec(Messages label, Object key, Configurable target, LayoutBuilder layout) {
		// The entry gets the label but no command text and no action. The row works through its
		// key and target.
		super(label, (String) null, (Runnable) null);
		this.label = label;
		this.key = key;
		this.target = target;
		this.layout = layout;
	}

	public PanelPropertySpec(Messages label, Object key, Configurable target) {
		// The layout stays null.
		this(label, key, target, null);
	}

	// a row bound to a plain value model rather than a configurable object (the empty row)
	public PanelPropertySpec(Messages label, PropertyKey3 key, BindingModel target, LayoutBuilder layout) {
		super(label, (String) null, (Runnable) null);
		this.label = label;
		this.key = key;
		this.target = target;
		this.layout = layout;
	}

	// the key of the row's value (a property, a property key or a draw mode)
	public Object getType() {
		return key;
	}
}
