package unnamed;

// a property-panel row that switches an option of its panel on and off
public class ToggleSpec extends PanelPropertySpec {
	/**
	 * The panel whose option is switched, kept beside the target that the base spec gets.
	 */
	public final Configurable panel;

	public ToggleSpec(Configurable panel, Messages label, PropertyKey3 key, Configurable target) {
		super(label, key, target);
		this.panel = panel;
	}
}
