package unnamed;

public class JobMessage {
	public Object text;
	public boolean finalValue;
	public PropertyBag propertyBag;

	/**
	 * Only the bag is set, so text stays null and finalValue false until assigned.
	 */
	public JobMessage(PropertyBag propertyBag) {
		this.propertyBag = propertyBag;
	}

	public PropertyBag getData() {
		return propertyBag;
	}

	public Object getText() {
		return text;
	}

	public boolean isFinal() {
		return finalValue;
	}
}
