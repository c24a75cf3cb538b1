package unnamed;

// a row of a property editor that shows one attribute of its target in a field: the label, the attribute, the
// action its extra button stands for (none for a plain field), the field's setting, the label's layout and the
// extra button (as 001 PropertyItem)
public class FieldItem extends ActionItem {

	public final Attr key;
	public final Enum<?> action;
	public final Component2 target;
	public final ChoiceGroupInfo labelInfo;
	public final SettingSpec setting;
	public final ButtonFactory extras;

	public FieldItem(Messages label, Attr key, Enum<?> action, Component2 target, ChoiceGroupInfo labelInfo,
			SettingSpec setting, ButtonFactory extras) {
		super(label, false, (String) null, null);
		this.key = key;
		this.action = action;
		this.target = target;
		this.labelInfo = labelInfo;
		this.setting = setting;
		this.extras = extras;
	}

	public FieldItem(Messages label, Attr key, Component2 target, SettingSpec setting, ChoiceGroupInfo labelInfo) {
		// There is no action and no extra button; this form takes setting before labelInfo, the
		// other order from the full constructor.
		this(label, key, null, target, labelInfo, setting, null);
	}
}
