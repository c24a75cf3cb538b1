package unnamed;

public class AttributeResolver {
	public Object value;
	public String text;

	public AttributeResolver(String text, Object value) {
		this.text = text;
		this.value = value;
	}

	public Object getEntries(ClickContext clickContext) {
		return null;
	}

	public Object getValue() {
		return value;
	}

	public Object invoke(ClickContext clickContext) {
		return null;
	}

	public Object lookup(Object value) {
		return null;
	}

	public Object lookupWithContext(Object value, ClickContext clickContext) {
		return null;
	}

	public Object resolve() {
		return null;
	}

	public Object resolve(MenuProvider menuProvider, ClickContext clickContext) {
		return null;
	}

	public static Object resolve(String text, BaseSelection baseSelection) {
		return null;
	}

	public static Object resolve(String text, TreeElement evaluable) {
		return null;
	}

	public static Object resolve(String text, ExportRecord exportRecord) {
		return null;
	}

	public static Object resolve(String text, ItemModel itemModel) {
		return null;
	}

	public static Object resolve(String text, Layer2 layer2) {
		return null;
	}

	public static Object resolve(String text, OverlapGroup overlapGroup) {
		return null;
	}

	public static Object resolve(String text, Schedule schedule) {
		return null;
	}
}
