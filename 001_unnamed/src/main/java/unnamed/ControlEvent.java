/*
 * Carries the PropertyMap an event concerns, exactly as the constructor received it.
 */
package unnamed;

public class ControlEvent {

	private PropertyMap group = null;

	public ControlEvent(PropertyMap group) {
		this.group = group;
	}

	public PropertyMap getGroup() {
		return this.group;
	}
}
