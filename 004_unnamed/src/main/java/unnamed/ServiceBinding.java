/*
 * Holds a list of PickItem handler classes together with a Messages options object and an optional
 * label. Every constructor goes through configure; the single-class constructor first wraps its
 * class in a new one-element list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups handler classes with their options and an optional label.
 */
class ServiceBinding {

	protected List<Class<? extends PickItem>> handlerClasses;

	protected Messages options;

	protected String label;

	ServiceBinding(List<Class<? extends PickItem>> handlerClasses, Messages options, String label) {
		configure(handlerClasses, options, label);
	}

	ServiceBinding(Class<? extends PickItem> handlerClass, Messages options, String label) {
		List<Class<? extends PickItem>> handlerClasses = new ArrayList<Class<? extends PickItem>>();
		handlerClasses.add(handlerClass);

		configure(handlerClasses, options, label);
	}

	ServiceBinding(List<Class<? extends PickItem>> handlerClasses, Messages options) {
		configure(handlerClasses, options, null);
	}

	/**
	 * Stores the given references as they are, so the caller's list is shared rather than copied;
	 * a null label is allowed.
	 */
	public void configure(List<Class<? extends PickItem>> handlerClasses, Messages options, String label) {
		this.handlerClasses = handlerClasses;
		this.options = options;
		this.label = label;
	}

	public List<Class<? extends PickItem>> getHandlerClasses() {
		return handlerClasses;
	}

	public void setHandlerClasses(List<Class<? extends PickItem>> handlerClasses) {
		this.handlerClasses = handlerClasses;
	}

	public Messages getOptions() {
		return options;
	}

	public void setOptions(Messages options) {
		this.options = options;
	}

}
